/*
 * Rewrites the bytecode of a fixed set of client classes, picked by internal name, so that chosen
 * calls, constants, field reads and method entries or exits go through static methods of MplHooks.
 * transform filters classes by name and parses each match into an ASM tree with expanded frames.
 * It hands every method to hookMethod, which chains the name-tag pass, the class edits in
 * hookClass, the facing swap and, while OPTIFINE_LOADED is false, the color edits in hookRender.
 * The class is then written back with one log label per edited method. The helpers at the end do
 * the node surgery and keep each replaced instruction's stack shape, and on any failure the
 * untouched input bytes are returned.
 */
package net.minecraftforge.mplboot.asm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Transformador que insere, nas classes do cliente (nomes ofuscados), as chamadas aos
 * ganchos de {@link net.minecraftforge.mplboot.MplHooks}.
 *
 * <p>Opção de dump: {@code -Dmplboot.dump=<pasta>} grava a classe modificada em disco.
 */
public class HookTransformer implements IClassTransformer, Opcodes
{
    /**
     * Owner of every call that hookCall builds. Each hook name and descriptor used below has to
     * match a public static method of this class, or the patched method fails with a linkage error
     * such as NoSuchMethodError the first time it reaches that call.
     */
    private static final String MPL_HOOKS = "net/minecraftforge/mplboot/MplHooks";

    private static final String MINECRAFT = "net/minecraft/client/Minecraft";
    private static final String GUI_SCREEN = "net/minecraft/client/gui/GuiScreen";
    private static final String ABSTRACT_CLIENT_PLAYER = "net/minecraft/client/entity/AbstractClientPlayer";
    private static final String ENTITY_RENDERER = "net/minecraft/client/renderer/EntityRenderer";
    private static final String GUI_INGAME = "net/minecraft/client/gui/GuiIngame";
    private static final String NET_HANDLER_PLAY_CLIENT = "net/minecraft/client/network/NetHandlerPlayClient";
    private static final String WORLD = "net/minecraft/world/World";
    /**
     * Only this class is matched by a slashed package name rather than a short one. The filter in
     * transform and the final brand branch of hookClass both compare against it.
     */
    private static final String CLIENT_BRAND_RETRIEVER = "net/minecraft/client/ClientBrandRetriever";
    private static final String NETWORK_MANAGER = "net/minecraft/network/NetworkManager";
    private static final String GUI_CONTAINER = "net/minecraft/client/gui/inventory/GuiContainer";
    private static final String SIMPLE_RELOADABLE_RESOURCE_MANAGER = "net/minecraft/client/resources/SimpleReloadableResourceManager";
    private static final String RENDER_GLOBAL = "net/minecraft/client/renderer/RenderGlobal";
    private static final String TILE_ENTITY_SIGN_RENDERER = "net/minecraft/client/renderer/tileentity/TileEntitySignRenderer";
    private static final String THREAD_DOWNLOAD_IMAGE_DATA = "net/minecraft/client/renderer/ThreadDownloadImageData";
    private static final String SIMPLE_TEXTURE = "net/minecraft/client/renderer/texture/SimpleTexture";
    private static final String VERTEX_BUFFER = "net/minecraft/client/renderer/vertex/VertexBuffer";
    private static final String VBO_RENDER_LIST = "net/minecraft/client/renderer/VboRenderList";
    private static final String OPENGL_HELPER = "net/minecraft/client/renderer/OpenGlHelper";
    private static final String FONT_RENDERER = "net/minecraft/client/gui/FontRenderer";
    private static final String FONT_RENDERER_DESC = "Lnet/minecraft/client/gui/FontRenderer;";
    /**
     * Owner of the direct static GL calls that the avn glyph methods have redirected to the
     * same-descriptor font hooks.
     */
    private static final String GL11 = "org/lwjgl/opengl/GL11";
    private static final String CHUNK_RENDER_DISPATCHER = "net/minecraft/client/renderer/chunk/ChunkRenderDispatcher";
    private static final String EFFECT_RENDERER = "net/minecraft/client/particle/EffectRenderer";
    private static final String TEXTURE_MAP = "net/minecraft/client/renderer/texture/TextureMap";
    private static final String GL_STATE_MANAGER = "net/minecraft/client/renderer/GlStateManager";
    private static final String WORLD_RENDERER = "net/minecraft/client/renderer/WorldRenderer";
    private static final String BLOCK_FLUID_RENDERER = "net/minecraft/client/renderer/BlockFluidRenderer";
    private static final String RENDER_CHUNK = "net/minecraft/client/renderer/chunk/RenderChunk";
    private static final String BLOCK_MODEL_RENDERER = "net/minecraft/client/renderer/BlockModelRenderer";
    private static final String MODEL_MANAGER = "net/minecraft/client/resources/model/ModelManager";
    private static final String SOUND_MANAGER = "net/minecraft/client/audio/SoundManager";
    private static final String SOUND_SYSTEM_STARTER_THREAD = "net/minecraft/client/audio/SoundManager$SoundSystemStarterThread";
    private static final String BLOCK_RENDERER_DISPATCHER = "net/minecraft/client/renderer/BlockRendererDispatcher";
    private static final String REGION_RENDER_CACHE = "net/minecraft/client/renderer/RegionRenderCache";
    private static final String BIOME_COLOR_HELPER = "net/minecraft/world/biome/BiomeColorHelper";
    private static final String BLOCK_OLD_LEAF = "net/minecraft/block/BlockOldLeaf";
    private static final String BLOCK_REDSTONE_WIRE = "net/minecraft/block/BlockRedstoneWire";
    private static final String BLOCK_STEM = "net/minecraft/block/BlockStem";
    private static final String BLOCK_LILY_PAD = "net/minecraft/block/BlockLilyPad";
    private static final String POTION = "net/minecraft/potion/Potion";
    private static final String POTION_HELPER = "net/minecraft/potion/PotionHelper";
    private static final String ITEM_MONSTER_PLACER = "net/minecraft/item/ItemMonsterPlacer";
    private static final String ITEM_ARMOR = "net/minecraft/item/ItemArmor";
    private static final String LAYER_SHEEP_WOOL = "net/minecraft/client/renderer/entity/layers/LayerSheepWool";
    private static final String LAYER_WOLF_COLLAR = "net/minecraft/client/renderer/entity/layers/LayerWolfCollar";
    private static final String MAP_COLOR = "net/minecraft/block/material/MapColor";
    private static final String ENTITY_DROP_PARTICLE_FX = "net/minecraft/client/particle/EntityDropParticleFX";
    private static final String RENDER_XP_ORB = "net/minecraft/client/renderer/entity/RenderXPOrb";
    private static final String RENDER_ITEM = "net/minecraft/client/renderer/entity/RenderItem";
    private static final String GAME_SETTINGS = "net/minecraft/client/settings/GameSettings";

    /** Classes dos ganchos de cor (hookRender); sempre passam pelo transformador. */
    private static final Set<String> COLOR_CLASSES = new HashSet<String>(Arrays.asList(
            "aea", "aik", "ajb", "ajx", "akn", "pe", "abe", "aax", "yj", "blc", "blk", "arn",
            "bdn", "biw", "bjh"));
    private static final String ITEM_MODEL_MESHER = "net/minecraft/client/renderer/ItemModelMesher";
    private static final String RENDER_MANAGER = "net/minecraft/client/renderer/entity/RenderManager";
    private static final String TEXTURE_MANAGER = "net/minecraft/client/renderer/texture/TextureManager";
    private static final String TILE_ENTITY_RENDERER_DISPATCHER = "net/minecraft/client/renderer/tileentity/TileEntityRendererDispatcher";
    private static final String TILE_ENTITY_BANNER_RENDERER = "net/minecraft/client/renderer/tileentity/TileEntityBannerRenderer";
    private static final String LAYER_ARMOR_BASE = "net/minecraft/client/renderer/entity/layers/LayerArmorBase";
    private static final String RENDERER_LIVING_ENTITY = "net/minecraft/client/renderer/entity/RendererLivingEntity";
    private static final String RENDER = "net/minecraft/client/renderer/entity/Render";

    private static final String VIS_GRAPH = "net/minecraft/client/renderer/chunk/VisGraph";
    /**
     * For these classes, while OPTIFINE_LOADED is false, every static cq.values() call in every
     * method goes to facings. bhw also has its newLinkedList calls swapped.
     */
    private static final Set<String> FACING_CLASSES = new HashSet<String>(Arrays.asList(
            "bhw", "bjh", "bgf", "bfr"));  // VisGraph, RenderItem, BlockModelRenderer, RenderGlobal

    private static final String MODEL_CHEST = "net/minecraft/client/model/ModelChest";
    private static final String MODEL_SIGN = "net/minecraft/client/model/ModelSign";
    private static final String MODEL_BANNER = "net/minecraft/client/model/ModelBanner";
    private static final String MODEL_BOOK = "net/minecraft/client/model/ModelBook";
    private static final String MODEL_SKELETON_HEAD = "net/minecraft/client/model/ModelSkeletonHead";
    private static final String MODEL_HUMANOID_HEAD = "net/minecraft/client/model/ModelHumanoidHead";
    private static final String MODEL_MINECART = "net/minecraft/client/model/ModelMinecart";
    private static final String MODEL_BOAT = "net/minecraft/client/model/ModelBoat";
    private static final String MODEL_DRAGON = "net/minecraft/client/model/ModelDragon";

    /** OptiFine presente: detectado pela classe Config na raiz do classpath. */
    private static final boolean OPTIFINE_LOADED = HookTransformer.class.getClassLoader()
            .getResource("Config.class") != null;

    /**
     * Called once per class being defined, and the returned array becomes the class bytes.
     * Returning basicClass unchanged leaves the class exactly as loaded. Only name drives the
     * matching; transformedName is never read.
     */
    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        // A null array means there are no bytes to rewrite for this name, so null is passed
        // straight back.
        if (basicClass == null)
        {
            return null;
        }

        // The filter lists, the ek accessor and every owner compared in the helpers use slashed
        // internal names, so the dotted name is converted once here. For example, a.b$c becomes
        // a/b$c.
        String internalName = name.replace('.', '/');

        // Só as classes com ganchos seguem adiante; algumas apenas sem OptiFine
        if (!internalName.equals("ave") && !internalName.equals("axu") && !internalName.equals("bfk")
                && !internalName.equals("avo") && !internalName.equals("bcy") && !internalName.equals("adm")
                && !internalName.equals(CLIENT_BRAND_RETRIEVER) && !internalName.equals("ek")
                && !internalName.equals("ayl") && !internalName.equals("bnn") && !internalName.equals("bfr")
                && !internalName.equals("bhj") && !internalName.equals("bma")
                && (OPTIFINE_LOADED || !internalName.equals("bme"))
                && !internalName.equals("bmt") && !internalName.equals("bfy") && !internalName.equals("avn")
                && !internalName.equals("bqs") && !internalName.equals("bho") && !internalName.equals("bec")
                && !internalName.equals("bmh") && !internalName.equals("bfd") && !internalName.equals("bge")
                && !internalName.equals("bht") && !internalName.equals("bgf") && !internalName.equals("bou")
                && !internalName.equals("bpx") && !internalName.equals("bgd") && !internalName.equals("bff")
                && !COLOR_CLASSES.contains(internalName)
                && (OPTIFINE_LOADED || !internalName.equals("bet"))
                && !internalName.equals("biv") && !internalName.equals("bjl")
                && (OPTIFINE_LOADED || !internalName.equals("bhw"))
                && (OPTIFINE_LOADED || !internalName.equals("bfo") && !internalName.equals("biu")
                        && !internalName.equals("bmj") && !internalName.equals("bjh")
                        && !internalName.equals("bkn") && !internalName.equals("bhc")
                        && !internalName.equals("bha") && !internalName.equals("bjl")
                        && !isModelPartClass(internalName)))
        {
            // Reached when no listed name matched. A term of the form (OPTIFINE_LOADED ||
            // !name.equals(x)) blocks this return for x only while the flag is false. So bme, bet,
            // bhw, bfo, biu, bmj, bkn, bhc, bha and the model part classes are rewritten only
            // without the flag. bjl also has an unconditional term and bjh is in COLOR_CLASSES, so
            // both pass whatever the flag. COLOR_CLASSES members pass even when the flag later
            // makes hookRender skip them.
            return basicClass;
        }

        // All edits work on the ClassNode copy and bytes are produced only at the end. If anything
        // throws, the catch can therefore return the original array with no partial rewrite.
        try
        {
            ClassNode classNode = new ClassNode();
            ClassReader classReader = new ClassReader(basicClass);
            // EXPAND_FRAMES: os FrameNode inseridos abaixo usam o formato expandido (F_NEW)
            classReader.accept(classNode, ClassReader.EXPAND_FRAMES);

            // One label per edited method, in method order, used only for the log line.
            List<String> hooks = new ArrayList<String>();
            // Every method is offered, constructors included. hookMethod matches on name and
            // descriptor and leaves a method as it is when no rule applies.
            for (MethodNode methodNode : classNode.methods)
            {
                String hook = hookMethod(internalName, methodNode);
                if (hook != null)
                {
                    hooks.add(hook);
                }
            }

            // Added after the method loop, so hookMethod never sees it. The accessor loads this,
            // reads the Channel field k of ek and returns it, giving code outside the class a
            // public route to that field.
            if (internalName.equals("ek"))
            {
                // Acessor público para o Channel do NetworkManager
                MethodNode channel = new MethodNode(ACC_PUBLIC, "channel", "()Lio/netty/channel/Channel;", null, null);
                // The node is built with no max stack or max locals of its own; both come from
                // COMPUTE_MAXS when the class is written.
                channel.instructions.add(insnList(new VarInsnNode(ALOAD, 0),
                        new FieldInsnNode(GETFIELD, "ek", "k", "Lio/netty/channel/Channel;"),
                        new InsnNode(ARETURN)));
                classNode.methods.add(channel);
                hooks.add("channel()");
            }

            // COMPUTE_MAXS recomputes max stack and max locals, which the inserted loads raise,
            // but it does not rebuild stack map frames. That is why every inserted branch target
            // carries its own FrameNode. In this mode the writer does not call
            // getCommonSuperClass.
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            classNode.accept(writer);
            // Printed for every class that passes the filter, so an empty list marks a listed
            // class in which no method matched.
            System.out.println("[mplboot] ganchos em " + name + ": " + hooks);
            byte[] mod = writer.toByteArray();

            // Read on every transformed class, so the property only needs to be set before those
            // classes load. When it is absent nothing is written.
            String dump = System.getProperty("mplboot.dump");
            if (dump != null)
            {
                // The file name is the class name as given, placed directly in the dump folder.
                // Um dump que falha não derruba os ganchos: a classe modificada volta assim mesmo.
                try { Files.write(new File(dump, name + ".class").toPath(), mod); }
                catch (java.io.IOException e) { System.err.println("[mplboot] dump de " + name + " falhou: " + e); }
            }
            return mod;
        }
        catch (Throwable e)
        {
            // Any Throwable from reading, editing or writing lands here. The class then loads with
            // none of its hooks, and the stack trace goes to standard error.
            System.err.println("[mplboot] ganchos em " + name + " falharam");
            e.printStackTrace();
            return basicClass;
        }
    }

    /** Classes de modelo cujas partes passam por partRender. */
    private static boolean isModelPartClass(String internalName)
    {
        // Fixed name list shared by the transform filter, where it counts only while
        // OPTIFINE_LOADED is false, and by hookClass, which sends every method of these classes
        // through the partRender swap.
        return internalName.equals("baz")
                || internalName.equals("bbx")
                || internalName.equals("bau")
                || internalName.equals("bay")
                || internalName.equals("bbz")
                || internalName.equals("bbi")
                || internalName.equals("bbn")
                || internalName.equals("bax")
                || internalName.equals("bco");  // ModelDragon
    }

    /**
     * Runs the passes on one MethodNode in a fixed order: name tag, color edits (hookRender),
     * class edits (hookClass), then facing swaps, so each later pass sees the earlier rewrites.
     * Labels are joined with " + " in the order class edit, name tag, facings, color. For example,
     * a bgf quad method containing cq.values() yields a(quads) + facings(n) + a(cor por bloco).
     */
    private static String hookMethod(String className, MethodNode method)
    {
        // Non-null only for biv and bjl methods that contain the f_ then eu.d() pair.
        String hook = hookNameTag(className, method);
        // biv (e bjl com OptiFine) só recebem o gancho do nome
        if (className.equals("biv") || (OPTIFINE_LOADED && className.equals("bjl")))
        {
            return hook;
        }
        // Ganchos de cor só sem OptiFine
        String out = OPTIFINE_LOADED ? null : hookRender(className, method);
        String cls = hookClass(className, method);
        if (hook != null)
        {
            // The name-tag label is appended after the class label, or stands alone when hookClass
            // found nothing.
            cls = cls == null ? hook : cls + " + " + hook;
        }
        // cq.values() -> MplHooks.facings()
        if (!OPTIFINE_LOADED && FACING_CLASSES.contains(className))
        {
            // With seven arguments this resolves to the fixed-arity replaceCall, which swaps every
            // static cq.values() in the method. The hook has the same descriptor, so the stack is
            // unchanged and the label grows as facings(n).
            int hits = replaceCall(method, INVOKESTATIC, "cq", "values", "()[Lcq;",
                    "facings", "()[Lcq;");
            if (hits > 0)
            {
                cls = (cls == null ? "" : cls + " + ") + "facings(" + hits + ")";
            }

            // bhw: Lists.newLinkedList() -> visQueue()
            if (className.equals("bhw"))
            {
                // Same-descriptor swap, so each no-argument newLinkedList site becomes visQueue
                // with no stack change. These are counted separately as fila(n).
                int hits2 = replaceCall(method, INVOKESTATIC, "com/google/common/collect/Lists",
                        "newLinkedList", "()Ljava/util/LinkedList;", "visQueue", "()Ljava/util/LinkedList;");
                if (hits2 > 0)
                {
                    cls = (cls == null ? "" : cls + " + ") + "fila(" + hits2 + ")";
                }
            }
        }
        // The color label goes last. The result is null only when every pass found nothing, which
        // keeps the method out of the log list.
        return out == null ? cls : (cls == null ? out : cls + " + " + out);
    }

    /**
     * Troca a sequência {@code f_()} + {@code eu.d()} (nome de exibição convertido em texto)
     * pela chamada {@code nameTag} sobre a entidade.
     */
    private static String hookNameTag(String className, MethodNode method)
    {
        // Only biv and bjl are scanned; every other class returns at once.
        if (!className.equals("biv") && !className.equals("bjl"))
        {
            return null;
        }
        int matches = 0;
        // toArray takes a snapshot, so removing the eu.d() node and swapping the f_ node during
        // the loop does not disturb iteration. A removed node met later in the snapshot fails the
        // f_ test and is skipped.
        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            // A null owner means an f_()Leu; call on any owner matches.
            if (!isCall(insn, INVOKEVIRTUAL, null, "f_", "()Leu;"))
            {
                continue;
            }
            // pula labels/linhas até a próxima instrução real
            AbstractInsnNode next = insn.getNext();
            // Pseudo nodes such as labels, line numbers and frames report opcode -1, so the pair
            // still matches when they sit between the two calls.
            while (next != null && next.getOpcode() < 0)
            {
                next = next.getNext();
            }
            if (next == null || !isCall(next, INVOKEINTERFACE, "eu", "d", "()Ljava/lang/String;"))
            {
                continue;
            }
            method.instructions.remove(next);
            // Stack trace before the swap: [entity] -> f_ -> [eu] -> d -> [String]. After it:
            // [entity] -> nameTag -> [String]. The static hook takes the former receiver as its pk
            // argument, so the net stack effect is the same.
            method.instructions.set(insn, hookCall("nameTag", "(Lpk;)Ljava/lang/String;"));
            matches++;
        }
        return matches == 0 ? null : "renderName(nome em cache " + matches + ")";
    }

    /**
     * Dispatches on the class name, then on method name and descriptor, and edits the node in
     * place. The label names the method and usually counts hits. A SEM- suffix means an anchor
     * instruction was not found. FORA-DO-ESPERADO means the hit count differed from the expected
     * number, and in that case the swaps that were found stay applied.
     */
    private static String hookClass(String className, MethodNode method)
    {
        if (className.equals("bpx"))
        {
            // Sound calls are routed in every bpx method, not in one named method; hookSoundSystem
            // does the work.
            return hookSoundSystem(method);
        }

        if (isModelPartClass(className))
        {
            // Every bct.a(F)V call becomes partRender(bct, F): the part that was the receiver
            // becomes the hook's first argument.
            int hits = replaceCall(method, INVOKEVIRTUAL, "bct", "a", "(F)V",
                    "partRender", "(Lbct;F)V");
            if (className.equals("bco")  // ModelDragon
                    && isMethod(method, "a", "(Lpk;FFFFFF)V"))
            {
                // dragonFrame is inserted at the very start of that one bco method, ahead of its
                // part calls.
                method.instructions.insert(hookCall("dragonFrame", "()V"));
            }
            // The label uses the method name because every method of these classes is scanned.
            return hits == 0 ? null : method.name + "(partes " + hits + ")";
        }

        if (className.equals("bnn"))  // SimpleReloadableResourceManager
        {
            if (isMethod(method, "a", "(Ljy;)Lbnh;"))  // getResource
            {
                // resourceRead runs at the entry of each getResource call; the resource argument
                // is not passed to it.
                method.instructions.insert(hookCall("resourceRead", "()V"));
                return "getResource";
            }
            return null;
        }

        if (className.equals("ave"))  // Minecraft
        {
            if (isMethod(method, "am", "()V"))  // startGame()
            {
                // The first e()V call on ave in this method is the anchor, and beginLoading(this)
                // runs just before it. When the anchor is absent the whole method is left
                // unchanged and the label says so.
                MethodInsnNode refresh = findCall(method, INVOKEVIRTUAL, "ave", "e", "()V");
                if (refresh == null)
                {
                    return "startGame:SEM-refreshResources";
                }
                method.instructions.insertBefore(refresh, insnList(
                        new VarInsnNode(ALOAD, 0),
                        hookCall("beginLoading", "(Lave;)V")));
                String drawDesc = "(Lbmj;)V";
                String hookDesc = "(Lave;Lbmj;)V";
                // isCall compares opcodes exactly, so the a(Lbmj;)V calls are looked for under
                // both invoke forms. Either way the ave receiver becomes the first argument of
                // splash.
                int hits = replaceCall(method, INVOKESPECIAL, "ave", "a", drawDesc, "splash", hookDesc)
                        + replaceCall(method, INVOKEVIRTUAL, "ave", "a", drawDesc, "splash", hookDesc);
                // etapas de carregamento
                int stages = replaceCall(method, INVOKEINTERFACE, "bng", "a", "(Lbnj;)V",
                        "reloadListener", "(Lbng;Lbnj;)V");
                return "startGame(capa " + hits + ", etapas " + stages + ")";
            }

            if (isMethod(method, "a", "(Laxu;)V"))  // displayGuiScreen(GuiScreen)
            {
                // Stack trace of the prologue: [this, screen] -> openGui -> [screen'], which is
                // stored into local 1 so the original body sees the hook's screen. Then
                // guiCanceled() pushes a boolean: non-zero reaches the inserted RETURN, zero jumps
                // into the original code. Local 1 still holds an axu, matching the entry frame
                // that insertWithBranch declares.
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("openGui", "(Lave;Laxu;)Laxu;"),
                        new VarInsnNode(ASTORE, 1),
                        hookCall("guiCanceled", "()Z")), new InsnNode(RETURN));
                return "displayGuiScreen";
            }

            if (isMethod(method, "q", "()V"))  // toggleFullscreen()
            {
                // When fullscreenToggle(this, T) returns non-zero, the inserted block replaces the
                // whole method. It flips T with XOR 1 (0 becomes 1, 1 becomes 0), calls a(II)V on
                // this with the current Display width and height, then returns. A zero result runs
                // the original method.
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 0),
                        new FieldInsnNode(GETFIELD, "ave", "T", "Z"),
                        hookCall("fullscreenToggle", "(Lave;Z)Z")), new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 0),
                        new FieldInsnNode(GETFIELD, "ave", "T", "Z"),
                        new InsnNode(ICONST_1),
                        new InsnNode(IXOR),
                        new FieldInsnNode(PUTFIELD, "ave", "T", "Z"),
                        new VarInsnNode(ALOAD, 0),
                        new MethodInsnNode(INVOKESTATIC, "org/lwjgl/opengl/Display", "getWidth", "()I", false),
                        new MethodInsnNode(INVOKESTATIC, "org/lwjgl/opengl/Display", "getHeight", "()I", false),
                        new MethodInsnNode(INVOKESPECIAL, "ave", "a", "(II)V", false),
                        new InsnNode(RETURN));
                return "toggleFullscreen";
            }

            if (isMethod(method, "s", "()V"))  // runTick
            {
                // tickStart goes at entry and tickEnd before every return instruction, so tickEnd
                // runs only when runTick ends normally.
                method.instructions.insert(hookCall("tickStart", "()V"));
                insertBeforeReturns(method, insnList(hookCall("tickEnd", "()V")));
                // Mouse.next and Keyboard.next are static no-argument boolean calls, so the hooks
                // take their place with no stack change. hits sums both kinds.
                int hits = replaceCall(method, INVOKESTATIC, "org/lwjgl/input/Mouse", "next", "()Z", "mouseNext", "()Z")
                        + replaceCall(method, INVOKESTATIC, "org/lwjgl/input/Keyboard", "next", "()Z", "keyNext", "()Z");
                return "runTick(" + hits + ")";
            }

            if (isMethod(method, "h", "()V"))  // updateDisplay
            {
                // Every static Display.update() call in h()V becomes displayUpdate(), with an
                // identical descriptor.
                int hits = replaceCall(method, INVOKESTATIC, "org/lwjgl/opengl/Display", "update", "()V",
                        "displayUpdate", "()V");
                return "updateDisplay(" + hits + ")";
            }

            if (isMethod(method, "av", "()V"))  // runGameLoop
            {
                // renderFrame receives the bfk receiver first, and tasksEmpty receives the Queue
                // that isEmpty was called on. The loop's own calls to this class's h()V become
                // updateDisplay(ave), which takes the instance as its argument; Thread.yield
                // becomes frameYield.
                int drawCall = replaceCall(method, INVOKEVIRTUAL, "bfk", "a", "(FJ)V",
                        "renderFrame", "(Lbfk;FJ)V");
                int taskCheck = replaceCall(method, INVOKEINTERFACE, "java/util/Queue", "isEmpty", "()Z",
                        "tasksEmpty", "(Ljava/util/Queue;)Z");
                int display = replaceCall(method, INVOKEVIRTUAL, "ave", "h", "()V",
                        "updateDisplay", "(Lave;)V")
                        + replaceCall(method, INVOKESTATIC, "java/lang/Thread", "yield", "()V",
                        "frameYield", "()V");
                return "runGameLoop(" + drawCall + ", tarefas " + taskCheck + ", tela " + display + ")";
            }

            return null;
        }

        if (className.equals("bfk"))  // bfk (EntityRenderer)
        {
            if (isMethod(method, "a", "(FJ)V"))  // updateCameraAndRender
            {
                // Every axu.a(IIF)V call in this method becomes drawScreen with the screen passed
                // first.
                int hits = replaceCall(method, INVOKEVIRTUAL, "axu", "a", "(IIF)V",
                        "drawScreen", "(Laxu;IIF)V");
                return "updateCameraAndRender(" + hits + ")";
            }
            if (isMethod(method, "a", "(IFJ)V"))  // renderWorld(pass, partial, finishTime)
            {
                // Diagnóstico opcional (-Dmpl.frames.log=1): envolve cada chamada a bfr/bfk/bec
                // com partStart/partEnd, passando o nome da chamada
                if ("1".equals(System.getProperty("mpl.frames.log")))
                {
                    // Because the loop walks a snapshot, the hook calls inserted around each match
                    // are never visited themselves.
                    for (AbstractInsnNode insn : method.instructions.toArray())
                    {
                        if (!(insn instanceof MethodInsnNode)) continue;
                        MethodInsnNode call = (MethodInsnNode) insn;
                        if (!(call.owner.equals("bfr") || call.owner.equals("bfk")
                                || call.owner.equals("bec"))) continue;
                        method.instructions.insertBefore(insn, hookCall("partStart", "()V"));
                        // partEnd goes after the call, so any value the call returned stays on the
                        // stack under the pushed string, which partEnd consumes alone. The owners
                        // here contain no slash, so lastIndexOf gives -1 and substring(0) keeps
                        // the whole owner. For example, owner bfr, name x and desc ()V give
                        // bfr.x()V.
                        method.instructions.insert(insn, insnList(
                                new LdcInsnNode(call.owner.substring(call.owner.lastIndexOf('/') + 1)
                                        + "." + call.name + call.desc),
                                hookCall("partEnd", "(Ljava/lang/String;)V")));
                    }
                }
                // renderWorldLast logo após a chamada que segue o rótulo "hand"
                ListIterator<AbstractInsnNode> it = method.instructions.iterator();
                // Looks for the LDC "hand". Only the node directly after it is checked, with no
                // skipping of labels, and the first successful insert ends the method.
                while (it.hasNext())
                {
                    AbstractInsnNode insn = it.next();
                    if (insn instanceof LdcInsnNode && "hand".equals(((LdcInsnNode) insn).cst))
                    {
                        AbstractInsnNode call = insn.getNext();
                        if (call instanceof MethodInsnNode)
                        {
                            // FLOAD 2 is the float argument: the slots are this 0, the int 1, the
                            // float 2 and the long 3-4.
                            method.instructions.insert(call, insnList(
                                    new VarInsnNode(FLOAD, 2),
                                    hookCall("renderWorldLast", "(F)V")));
                            return "renderWorldPass";
                        }
                    }
                }
                return "renderWorldPass:SEM-hand";
            }
            if (isMethod(method, "a", "(IF)V"))  // setupFog
            {
                // Static bfl.a(F)V calls become fogDensity(F) with the same descriptor, and
                // fogAfter then runs before every return.
                int hits = replaceCall(method, INVOKESTATIC, "bfl", "a", "(F)V",
                        "fogDensity", "(F)V");
                insertBeforeReturns(method, insnList(hookCall("fogAfter", "()V")));
                return "setupFog(" + hits + ")";
            }
            if (isMethod(method, "a", "(FZ)F"))  // getFOVModifier
            {
                // At each return the float result is already on the stack. Pushing the boolean
                // argument (slot 2, after this 0 and the float 1) gives [result, flag] for
                // fov(FZ)F, whose float replaces the result.
                insertBeforeReturns(method, insnList(new VarInsnNode(ILOAD, 2),
                        hookCall("fov", "(FZ)F")));
                return "getFOVModifier";
            }

            // Cada float lido de bet passa por dynFov
            if (isMethod(method, "l", "()V"))  // updateFovModifierHand
            {
                int hits = 0;
                for (AbstractInsnNode insn : method.instructions.toArray())
                {
                    // Any no-argument float method on bet matches, whatever its name. The cast is
                    // sound because INVOKEVIRTUAL nodes are always MethodInsnNode in the ASM tree.
                    if (insn.getOpcode() == INVOKEVIRTUAL && ((MethodInsnNode) insn).owner.equals("bet")
                            && ((MethodInsnNode) insn).desc.equals("()F"))
                    {
                        // dynFov(F)F consumes the float just returned and pushes its replacement,
                        // leaving the stack shape unchanged.
                        method.instructions.insert(insn, hookCall("dynFov", "(F)F"));
                        hits++;
                    }
                }
                return "updateFovModifierHand(" + hits + ")";
            }

            return null;
        }

        if (className.equals("axu"))  // GuiScreen
        {
            if (isMethod(method, "a", "(Lave;II)V"))  // setWorldAndResolution
            {
                // Each initGui-style call axu.b()V here becomes initGui(axu), taking the screen
                // that was the receiver.
                int hits = replaceCall(method, INVOKEVIRTUAL, "axu", "b", "()V",
                        "initGui", "(Laxu;)V");
                return "setWorldAndResolution(" + hits + ")";
            }

            if (isMethod(method, "a", "(III)V"))  // mouseClicked
            {
                // The whole body is discarded. The try/catch blocks and local variable entries
                // point at labels that clear removes, so they are cleared too; otherwise the
                // written class would refer to labels no longer in the method.
                method.instructions.clear();
                method.tryCatchBlocks.clear();
                if (method.localVariables != null)
                {
                    method.localVariables.clear();
                }
                // The new body forwards this and the three int arguments (slots 1-3) to
                // mouseClicked and returns void.
                method.instructions.add(insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ILOAD, 1),
                        new VarInsnNode(ILOAD, 2),
                        new VarInsnNode(ILOAD, 3),
                        hookCall("mouseClicked", "(Laxu;III)V"),
                        new InsnNode(RETURN)));
                return "mouseClicked";
            }

            if (isMethod(method, "p", "()V"))  // handleInput
            {
                // The k()V and l()V input calls on axu become guiMouseInput and guiKeyInput, each
                // taking the screen first.
                int hits = replaceCall(method, INVOKEVIRTUAL, "axu", "k", "()V",
                        "guiMouseInput", "(Laxu;)V")
                        + replaceCall(method, INVOKEVIRTUAL, "axu", "l", "()V",
                        "guiKeyInput", "(Laxu;)V");
                return "handleInput(" + hits + ")";
            }

            if (isMethod(method, "b", "(Ljava/lang/String;Z)V"))  // sendChatMessage
            {
                // Calls to bew.e(String) become sendChat(bew, String), with the bew receiver
                // first.
                int hits = replaceCall(method, INVOKEVIRTUAL, "bew", "e", "(Ljava/lang/String;)V",
                        "sendChat", "(Lbew;Ljava/lang/String;)V");
                return "sendChatMessage(" + hits + ")";
            }

            if (isMethod(method, "a", "(Ljava/util/List;II)V"))  // drawHoveringText
            {
                // Slots are this 0, the List 1 and the first int 2. fitTooltip returns a list that
                // overwrites argument 1 before the original body reads it; the second int (slot 3)
                // is not passed.
                method.instructions.insert(insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        new VarInsnNode(ILOAD, 2),
                        hookCall("fitTooltip", "(Laxu;Ljava/util/List;I)Ljava/util/List;"),
                        new VarInsnNode(ASTORE, 1)));
                return "drawHoveringText";
            }

            return null;
        }

        if (className.equals("avo"))  // GuiIngame
        {
            if (isMethod(method, "a", "(F)V"))  // renderGameOverlay
            {
                // The label is built as each anchor is found. It reads renderGameOverlay(hotbar
                // texto tudo) when both anchors exist and renderGameOverlay(tudo) when neither
                // does.
                StringBuilder sb = new StringBuilder("renderGameOverlay(");
                MethodInsnNode bar = findCall(method, INVOKEVIRTUAL, "avo", "a", "(Lavr;F)V");
                if (bar != null)
                {
                    // overlayHotbar(partial) follows the first avo.a(Lavr;F)V call; FLOAD 1 is the
                    // float argument after this.
                    method.instructions.insert(bar, insnList(
                            new VarInsnNode(FLOAD, 1),
                            hookCall("overlayHotbar", "(F)V")));
                    sb.append("hotbar ");
                }
                // Âncora: a chamada avt.a(I), recuando até bfl.E()
                AbstractInsnNode anchor = findCall(method, INVOKEVIRTUAL, "avt", "a", "(I)V");
                // If the backward walk passes the first instruction without meeting bfl.E(),
                // anchor becomes null and overlayText is not inserted. When avt.a(I)V is absent
                // the walk never starts.
                while (anchor != null && !isCall(anchor, INVOKESTATIC, "bfl", "E", "()V"))
                {
                    anchor = anchor.getPrevious();
                }
                if (anchor != null)
                {
                    method.instructions.insertBefore(anchor, insnList(
                            new VarInsnNode(FLOAD, 1),
                            hookCall("overlayText", "(F)V")));
                    sb.append("texto ");
                }
                // overlayAll runs before every return, whether or not the two optional anchors
                // were found.
                insertBeforeReturns(method, insnList(
                        new VarInsnNode(FLOAD, 1),
                        hookCall("overlayAll", "(F)V")));
                sb.append("tudo)");
                return sb.toString();
            }
            return null;
        }

        if (className.equals("bcy"))  // NetHandlerPlayClient
        {
            if (isMethod(method, "a", "(Lgg;)V"))  // handleCustomPayload
            {
                // If customPayload(this, packet) returns non-zero, the handler returns at once and
                // the original handling is skipped.
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("customPayload", "(Lbcy;Lgg;)Z")), new InsnNode(RETURN));
                return "handleCustomPayload";
            }

            if (isMethod(method, "a", "(Lgt;)V"))  // handleJoinGame
            {
                // The join list is inserted once, either right after the anchor or through
                // insertBeforeReturns, which places a clone at each return. Inserting moves the
                // nodes, so the same list could not be placed twice.
                InsnList join = insnList(new VarInsnNode(ALOAD, 0),
                        hookCall("joinGame", "(Lbcy;)V"));
                // The anchor is the first static fh.a(Lff;Lep;Lod;)V call, and joinGame(this) runs
                // right after it.
                MethodInsnNode loading = findCall(method, INVOKESTATIC, "fh",
                        "a", "(Lff;Lep;Lod;)V");
                if (loading == null)
                {
                    // Sem a chamada de referência: o gancho vai antes de cada return
                    insertBeforeReturns(method, join);
                    return "handleJoinGame(fim)";
                }
                method.instructions.insert(loading, join);
                return "handleJoinGame";
            }

            if (isMethod(method, "a", "(Lgo;)V"))  // handleChunkData
            {
                // When farChunk(packet) returns non-zero the handler returns before its body.
                // farSign and farTile below use the same early-return shape.
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 1),
                        hookCall("farChunk", "(Lgo;)Z")), new InsnNode(RETURN));
                return "handleChunkData";
            }

            if (isMethod(method, "a", "(Lgp;)V"))  // handleMapChunkBulk
            {
                // Unlike the single-chunk handler, farBulk gets no early exit: it runs first and
                // the body always follows.
                method.instructions.insert(insnList(new VarInsnNode(ALOAD, 1),
                        hookCall("farBulk", "(Lgp;)V")));
                return "handleMapChunkBulk";
            }

            if (isMethod(method, "a", "(Lhw;)V"))  // handleUpdateSign
            {
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 1),
                        hookCall("farSign", "(Lhw;)Z")), new InsnNode(RETURN));
                return "handleUpdateSign";
            }

            if (isMethod(method, "a", "(Lft;)V"))  // handleUpdateTileEntity
            {
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 1),
                        hookCall("farTile", "(Lft;)Z")), new InsnNode(RETURN));
                return "handleUpdateTileEntity";
            }

            if (isMethod(method, "a", "(Leu;)V"))  // onDisconnect
            {
                // disconnect(this) runs at entry, before the original handling.
                method.instructions.insert(insnList(new VarInsnNode(ALOAD, 0),
                        hookCall("disconnect", "(Lbcy;)V")));
                return "onDisconnect";
            }

            return null;
        }

        if (className.equals("adm"))  // World
        {
            if (isMethod(method, "d", "(Lpk;)Z"))  // spawnEntityInWorld
            {
                // A non-zero entityJoin result makes the method return false (ICONST_0, IRETURN)
                // without running its body.
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("entityJoin", "(Ladm;Lpk;)Z")), new InsnNode(ICONST_0), new InsnNode(IRETURN));
                return "spawnEntityInWorld";
            }
            if (isMethod(method, "i", "()V"))  // updateEntities
            {
                // List.removeAll interface calls become removeAllFast(list, collection). The label
                // expects exactly three, but every site found is replaced whatever the count.
                int hits = replaceCall(method, INVOKEINTERFACE, "java/util/List", "removeAll",
                        "(Ljava/util/Collection;)Z", "removeAllFast", "(Ljava/util/List;Ljava/util/Collection;)Z");
                return hits == 3 ? "updateEntities(removeAll)" : "updateEntities:FORA-DO-ESPERADO(" + hits + ")";
            }
            if (isMethod(method, "a", "(Lcj;Lalz;I)Z"))  // setBlockState
            {
                // The chunk's a(cj, alz) call becomes chunkSet(chunk, pos, state); exactly one
                // site is expected.
                int hits = replaceCall(method, INVOKEVIRTUAL, "amy", "a", "(Lcj;Lalz;)Lalz;",
                        "chunkSet", "(Lamy;Lcj;Lalz;)Lalz;");
                return hits == 1 ? "setBlockState(chunk vazio)" : "setBlockState:FORA-DO-ESPERADO(" + hits + ")";
            }

            if (isMethod(method, "b", "(Lcj;I)I"))  // getCombinedLight
            {
                // Before each IRETURN the stack goes [light] -> [light, this, pos] ->
                // dynLightWorld -> [light'], so the original result is the hook's first argument.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1), hookCall("dynLightWorld", "(ILadm;Lcj;)I")));
                return "getCombinedLight(luz)";
            }
            return null;
        }

        if (className.equals("bff"))
        {
            if (isMethod(method, "b", "(Lcj;I)I"))  // getCombinedLight
            {
                MethodInsnNode world = findCall(method, INVOKESPECIAL, "adv", "b", "(Lcj;I)I");
                if (world == null)
                {
                    return "getCombinedLight:SEM-ChunkCache";
                }
                // After the anchored call, [int] becomes [int, pos] for dynLight(I, cj)I, which
                // returns the adjusted value. Local 1 is the cj argument.
                method.instructions.insert(world, insnList(new VarInsnNode(ALOAD, 1),
                        hookCall("dynLight", "(ILcj;)I")));
                return "getCombinedLight(luz)";
            }
            return null;
        }

        if (className.equals("ayl"))
        {
            if (isMethod(method, "a", "(IIF)V"))  // GuiContainer.drawScreen
            {
                // Owner null: a virtual c()V call on any class in this method is replaced, and the
                // static hook types that receiver as axu.
                int hits = replaceCall(method, INVOKEVIRTUAL, null, "c", "()V",
                        "containerBackground", "(Laxu;)V");
                return "GuiContainer.drawScreen(" + hits + ")";
            }
            return null;
        }

        if (className.equals("bfr"))  // RenderGlobal
        {
            if (isMethod(method, "a", "(Lpk;DLbia;IZ)V"))  // setupTerrain
            {
                // Runs whether or not the flag is set. The private a(cj, bht) calls pass the bfr
                // instance as the hook's first argument.
                int lightChecks = replaceCall(method, INVOKESPECIAL, "bfr", "a",
                        "(Lcj;Lbht;)Z", "dynSyncChunk", "(Lbfr;Lcj;Lbht;)Z");
                if (OPTIFINE_LOADED)
                {
                    // With the flag set only the light check changes; none of the pooling, queue
                    // or visibility edits below run.
                    return "setupTerrain(luz " + lightChecks + ", sem pool: OptiFine)";
                }
                int poolAllocs = 0;
                String renderListSetup = "bfr$a";
                AbstractInsnNode insn = method.instructions.getFirst();
                // A manual walk, with next captured before each change, because this loop removes
                // nodes as well as replacing them.
                while (insn != null)
                {
                    AbstractInsnNode next = insn.getNext();
                    // A NEW of bfr$a followed directly by DUP is removed together with its DUP,
                    // and the walk resumes at the node after them. The object reference therefore
                    // never reaches the stack once the constructor call becomes a static hook.
                    if (insn.getOpcode() == NEW && ((TypeInsnNode) insn).desc.equals(renderListSetup)
                            && next != null && next.getOpcode() == DUP)
                    {
                        AbstractInsnNode following = next.getNext();
                        method.instructions.remove(insn);
                        method.instructions.remove(next);
                        insn = following;
                        continue;
                    }
                    // The swapped constructor call pushes terrainNode's result where NEW's object
                    // would have been, so the code after it still finds a bfr$a on the stack.
                    // poolAllocs counts each swap.
                    if (insn.getOpcode() == INVOKESPECIAL
                            && ((MethodInsnNode) insn).owner.equals(renderListSetup)
                            && ((MethodInsnNode) insn).name.equals("<init>"))
                    {
                        // Sem o NEW/DUP: descarta o último argumento e obtém o nó pelo gancho
                        method.instructions.insertBefore(insn, new InsnNode(POP));
                        method.instructions.set(insn, hookCall("terrainNode",
                                "(Lbfr;Lbht;Lcq;I)Lbfr$a;"));
                        poolAllocs++;
                    }
                    insn = next;
                }
                MethodInsnNode renderGlobalLists = findCall(method, INVOKESTATIC,
                        "com/google/common/collect/Lists", "newArrayList", "()Ljava/util/ArrayList;");
                MethodInsnNode chunkQueues = findCall(method, INVOKESTATIC,
                        "com/google/common/collect/Lists", "newLinkedList", "()Ljava/util/LinkedList;");
                // The rest needs exactly three constructor swaps and both Lists factory calls.
                // Otherwise the method returns here with the removals and terrainNode swaps
                // already done and none of the later edits.
                if (poolAllocs != 3 || renderGlobalLists == null || chunkQueues == null)
                {
                    return "setupTerrain(luz " + lightChecks + "):SEM-POOL " + poolAllocs;
                }
                // Lista e fila vêm dos ganchos
                method.instructions.insertBefore(renderGlobalLists, new VarInsnNode(ALOAD, 0));
                method.instructions.set(renderGlobalLists,
                        hookCall("terrainStart", "(Lbfr;)Ljava/util/ArrayList;"));
                method.instructions.set(chunkQueues, hookCall("terrainQueue",
                        "()Ljava/util/LinkedList;"));
                // Primeiro Set.contains precedido de ALOAD
                int injectOldUpdate = 0;
                // The interface call and the static hook both take (Set, Object) and return a
                // boolean, so the swap leaves the stack unchanged. The break limits it to a single
                // site.
                insn = method.instructions.getFirst();
                while (insn != null)
                {
                    if (insn.getOpcode() == INVOKEINTERFACE)
                    {
                        MethodInsnNode call = (MethodInsnNode) insn;
                        if (call.owner.equals("java/util/Set") && call.name.equals("contains")
                                && insn.getPrevious() != null
                                && insn.getPrevious().getOpcode() == ALOAD)
                        {
                            method.instructions.set(insn, hookCall("oldUpdateContains",
                                    "(Ljava/util/Set;Ljava/lang/Object;)Z"));
                            injectOldUpdate++;
                            break;
                        }
                    }
                    insn = insn.getNext();
                }
                // The private neighbour and facing-set calls pass this as the hook's first
                // argument, and fogVisible takes the bia receiver first.
                int injectNeighbour = replaceCall(method, INVOKESPECIAL, "bfr", "a",
                        "(Lcj;Lbht;Lcq;)Lbht;", "terrainNeighbour", "(Lbfr;Lcj;Lbht;Lcq;)Lbht;");
                int injectVisFacings = replaceCall(method, INVOKESPECIAL, "bfr", "c",
                        "(Lcj;)Ljava/util/Set;", "visibleFacings", "(Lbfr;Lcj;)Ljava/util/Set;");
                int injectFogVisible = replaceCall(method, INVOKEINTERFACE, "bia", "a", "(Laug;)Z",
                        "fogVisible", "(Lbia;Laug;)Z");
                // fogBegin(entity, double) runs at method entry: the slots are this 0, the pk
                // argument 1 and the double 2-3. It is inserted after the swaps, yet still lands
                // ahead of all original code.
                method.instructions.insert(insnList(new VarInsnNode(ALOAD, 1),
                        new VarInsnNode(DLOAD, 2), hookCall("fogBegin", "(Lpk;D)V")));
                // bht.g() seguido, em até 8 instruções, de bhq.a(cq, cq)
                int injectCompiled = 0;
                // A g() call counts only if a bhq.a(cq, cq) call lies within the next 8 nodes,
                // pseudo nodes included (hop 0 to 7). That g() call on the chunk then becomes
                // terrainCompiled(chunk), with the same stack shape.
                for (AbstractInsnNode scan : method.instructions.toArray())
                {
                    if (isCall(scan, INVOKEVIRTUAL, "bht", "g", "()Lbhq;"))
                    {
                        AbstractInsnNode follow = scan.getNext();
                        for (int hop = 0; hop < 8 && follow != null; hop++, follow = follow.getNext())
                        {
                            if (isCall(follow, INVOKEVIRTUAL, "bhq", "a", "(Lcq;Lcq;)Z"))
                            {
                                method.instructions.set(scan, hookCall("terrainCompiled",
                                        "(Lbht;)Lbhq;"));
                                injectCompiled++;
                                break;
                            }
                        }
                    }
                }
                return "setupTerrain(luz " + lightChecks + ", pool " + poolAllocs
                        + ", fila " + injectOldUpdate + ", vizinhos " + injectNeighbour
                        + ", faces " + injectVisFacings + ", neblina " + injectFogVisible
                        + ", passagem " + injectCompiled + ")";
            }
            if (isMethod(method, "b", "(IIIIII)V"))  // markBlocksForUpdate
            {
                // blocksChanged() runs at entry; the six int bounds are not passed.
                method.instructions.insert(hookCall("blocksChanged", "()V"));
                return "markBlocksForUpdate(faces)";
            }
            if (isMethod(method, "a", "(J)V"))  // updateChunks(finishTimeNano)
            {
                // Slots 1-2 hold the long argument. chunkDeadline receives it and its result is
                // stored back, so the body works with the hook's value.
                method.instructions.insert(insnList(
                        new VarInsnNode(LLOAD, 1),
                        hookCall("chunkDeadline", "(J)J"),
                        new VarInsnNode(LSTORE, 1)));
                return "updateChunks";
            }

            if (isMethod(method, "a", "(Ladf;DILpk;)I"))  // renderBlockLayer
            {
                int heuristic = 0;
                int maxChunks = 0;
                ListIterator<AbstractInsnNode> ri = method.instructions.iterator();
                while (ri.hasNext())
                {
                    AbstractInsnNode insn = ri.next();
                    // A DCONST_1 followed directly by DCMPL becomes sortDist2(), which pushes a
                    // double in place of the constant. Every BIPUSH 15 becomes sortMax(), an int.
                    // The label expects exactly one of each.
                    if (insn.getOpcode() == DCONST_1 && insn.getNext() != null
                            && insn.getNext().getOpcode() == DCMPL)
                    {
                        method.instructions.set(insn, hookCall("sortDist2", "()D"));
                        heuristic++;
                        continue;
                    }
                    if (insn.getOpcode() == BIPUSH && ((IntInsnNode) insn).operand == 15)
                    {
                        method.instructions.set(insn, hookCall("sortMax", "()I"));
                        maxChunks++;
                    }
                }
                // Troca o rótulo "render_" + objeto montado com StringBuilder por layerSection(objeto)
                int sectionLabel = 0;
                // Finds the first StringBuilder chain of the fixed shape NEW, DUP, <init>, LDC
                // "render_", append, ALOAD, append, toString. The LDC is the third node after NEW,
                // the ALOAD two after the LDC, and toString two after the ALOAD.
                for (AbstractInsnNode anchor = method.instructions.getFirst();
                     anchor != null; anchor = anchor.getNext())
                {
                    if (anchor.getOpcode() == NEW
                            && ((TypeInsnNode) anchor).desc.equals("java/lang/StringBuilder"))
                    {
                        AbstractInsnNode ldc = anchor.getNext() != null && anchor.getNext().getNext() != null
                                ? anchor.getNext().getNext().getNext() : null;
                        if (ldc instanceof LdcInsnNode && "render_".equals(((LdcInsnNode) ldc).cst))
                        {
                            AbstractInsnNode ptr = ldc.getNext().getNext();
                            AbstractInsnNode toStr = ptr.getNext().getNext();
                            if (ptr.getOpcode() == ALOAD && toStr instanceof MethodInsnNode
                                    && ((MethodInsnNode) toStr).name.equals("toString"))
                            {
                                // remove tudo do NEW até o toString, exceto o ALOAD do objeto
                                AbstractInsnNode last = toStr.getNext();
                                // Deletes NEW through toString but keeps the ALOAD, then places
                                // layerSection(Object) after it. The stack goes [obj] -> [String],
                                // the same result the removed chain left.
                                AbstractInsnNode walk = anchor;
                                while (walk != last)
                                {
                                    AbstractInsnNode step = walk.getNext();
                                    if (walk != ptr)
                                    {
                                        method.instructions.remove(walk);
                                    }
                                    walk = step;
                                }
                                method.instructions.insert(ptr,
                                        hookCall("layerSection", "(Ljava/lang/Object;)Ljava/lang/String;"));
                                sectionLabel++;
                                break;
                            }
                        }
                    }
                }
                return heuristic == 1 && maxChunks == 1
                        ? "renderBlockLayer(ordem, texto " + sectionLabel + ")"
                        : "renderBlockLayer:FORA-DO-ESPERADO(" + heuristic + "," + maxChunks + ")";
            }

            if (isMethod(method, "a", "(Lpk;Lbia;F)V"))  // renderEntities
            {
                // renderTile receives the bhc dispatcher first. If no such call exists, nothing
                // else in this method is changed.
                int hits = replaceCall(method, INVOKEVIRTUAL, "bhc", "a", "(Lakw;FI)V",
                        "renderTile", "(Lbhc;Lakw;FI)V");
                if (hits == 0)
                {
                    return "renderEntities:SEM-renderTileEntity";
                }
                // shouldRender replaces the biu check, and the biu receiver becomes the first
                // argument.
                int injectCullTile = replaceCall(method, INVOKEVIRTUAL, "biu", "a", "(Lpk;Lbia;DDD)Z",
                        "shouldRender", "(Lbiu;Lpk;Lbia;DDD)Z");
                // tilesEnd antes de preRenderDamagedBlocks e antes de cada return
                MethodInsnNode lastEntity = findCall(method, INVOKESPECIAL, "bfr", "s", "()V");
                // FLOAD 3 is the float after this 0, pk 1 and bia 2. Without the private s()V call
                // only the copies placed at the returns are added, and the label ends with
                // SEM-preRenderDamagedBlocks.
                if (lastEntity != null)
                {
                    method.instructions.insertBefore(lastEntity, insnList(
                            new VarInsnNode(FLOAD, 3), hookCall("tilesEnd", "(F)V")));
                }
                insertBeforeReturns(method, insnList(new VarInsnNode(FLOAD, 3),
                        hookCall("tilesEnd", "(F)V")));
                // tilesBegin(bia) goes at entry. It is inserted after the other edits, so it sits
                // ahead of everything.
                method.instructions.insert(insnList(new VarInsnNode(ALOAD, 2),
                        hookCall("tilesBegin", "(Lbia;)V")));
                int injectEntityChunk = 0;
                int injectTileIter = 0;
                String sectionNote = "";
                if (!OPTIFINE_LOADED)
                {
                    // Any owner's f(cj)Lamy; call becomes entityChunk, which types the receiver as
                    // bdb, and every Set.iterator call becomes tileSetIter(set).
                    injectEntityChunk = replaceCall(method, INVOKEVIRTUAL, null, "f",
                            "(Lcj;)Lamy;", "entityChunk", "(Lbdb;Lcj;)Lamy;");
                    injectTileIter = replaceCall(method, INVOKEINTERFACE, "java/util/Set",
                            "iterator", "()Ljava/util/Iterator;", "tileSetIter", "(Ljava/util/Set;)Ljava/util/Iterator;");
                    // Iterador da lista bfr.m passa por entityInfos
                    sectionNote = ", seções SEM";
                    // Only the first GETFIELD bfr.m is considered. If the very next node is
                    // List.iterator, it becomes entityInfos and the note changes from SEM to 1;
                    // the loop stops in both cases.
                    for (AbstractInsnNode listField : method.instructions.toArray())
                    {
                        if (listField.getOpcode() == GETFIELD && listField instanceof FieldInsnNode
                                && ((FieldInsnNode) listField).owner.equals("bfr")
                                && ((FieldInsnNode) listField).name.equals("m"))
                        {
                            AbstractInsnNode iteratorCall = listField.getNext();
                            if (isCall(iteratorCall, INVOKEINTERFACE, "java/util/List", "iterator",
                                    "()Ljava/util/Iterator;"))
                            {
                                method.instructions.set(iteratorCall,
                                        hookCall("entityInfos", "(Ljava/util/List;)Ljava/util/Iterator;"));
                                sectionNote = ", seções 1";
                            }
                            break;
                        }
                    }
                }
                return "renderEntities(" + hits + ", oclusão " + injectCullTile
                        + (OPTIFINE_LOADED ? "" :
                        ", colunas " + injectEntityChunk + ", setTE " + injectTileIter + sectionNote)
                        + (lastEntity == null ? ", SEM-preRenderDamagedBlocks)" : ")");
            }

            return null;
        }

        if (className.equals("bhj"))  // TileEntitySignRenderer
        {
            if (isMethod(method, "a", "(Laln;DDDFI)V"))  // renderTileEntityAt
            {
                // A static isRenderText(aln) on any owner counts. signText then receives that
                // boolean plus the sign (local 1) and returns the value the method branches on.
                MethodInsnNode renderTextCall = findCall(method, INVOKESTATIC, null, "isRenderText",
                        "(Laln;)Z");
                if (renderTextCall != null)
                {
                    method.instructions.insert(renderTextCall, insnList(
                            new VarInsnNode(ALOAD, 1), hookCall("signText", "(ZLaln;)Z")));
                    return "renderTileEntityAt(texto)";
                }
                // Sem isRenderText: primeiro IFGE precedido do local 9, depois de c()
                AbstractInsnNode fontNode = findCall(method, INVOKEVIRTUAL, null, "c", "()Lavn;");
                JumpInsnNode destroyStageCheck = null;
                // If no c()Lavn; call exists, fontNode is null, the loop does not run, and the
                // method keeps the SEM-texto label with no edit.
                for (AbstractInsnNode scan = fontNode; scan != null; scan = scan.getNext())
                {
                    if (scan.getOpcode() == IFGE && scan.getPrevious() instanceof VarInsnNode
                            && ((VarInsnNode) scan.getPrevious()).var == 9)
                    {
                        destroyStageCheck = (JumpInsnNode) scan;
                        break;
                    }
                }
                if (destroyStageCheck == null)
                {
                    return "renderTileEntityAt:SEM-texto";
                }
                // When the IFGE falls through, signTextVanilla(sign) is tested. A zero result
                // jumps to the IFGE's own target, so the hook can make the method act as if that
                // branch had been taken.
                method.instructions.insert(destroyStageCheck, insnList(
                        new VarInsnNode(ALOAD, 1), hookCall("signTextVanilla", "(Laln;)Z"),
                        new JumpInsnNode(IFEQ, destroyStageCheck.label)));
                return "renderTileEntityAt(texto vanilla)";
            }
            return null;
        }

        if (className.equals("bet"))
        {
            if (isMethod(method, "k", "()Ljy;"))  // getLocationCape
            {
                // At each return the stack goes [location] -> [location, this] -> cape(jy, bet) ->
                // [location'], so the hook sees the returned value and may change it.
                insertBeforeReturns(method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        hookCall("cape", "(Ljy;Lbet;)Ljy;")));
                return "getLocationCape(capa OptiFine)";
            }
            return null;
        }

        if (className.equals("bma"))  // ThreadDownloadImageData
        {
            if (isMethod(method, "a", "(Lbni;)V"))  // loadTexture
            {
                FieldInsnNode imageThread = null;
                ListIterator<AbstractInsnNode> it = method.instructions.iterator();
                while (it.hasNext())
                {
                    AbstractInsnNode insn = it.next();
                    // Finds the first read of bma.m. The ALOAD 0 that loads its object becomes the
                    // insertion point, so the early exit runs before the field is touched.
                    if (insn.getOpcode() == GETFIELD
                            && ((FieldInsnNode) insn).owner.equals("bma")
                            && ((FieldInsnNode) insn).name.equals("m"))
                    {
                        imageThread = (FieldInsnNode) insn;
                        break;
                    }
                }
                if (imageThread == null)
                {
                    return "loadTexture:SEM-imageThread";
                }
                AbstractInsnNode load = imageThread.getPrevious();
                // Both failure returns leave the method unchanged. The read must exist and be
                // preceded directly by ALOAD 0 for the insertion point to be the start of that
                // statement.
                if (load == null || load.getOpcode() != ALOAD || ((VarInsnNode) load).var != 0)
                {
                    return "loadTexture:SEM-imageThread";
                }
                LabelNode afterCache = new LabelNode();
                Object[] frame = localFrame(className, method);
                // When skinFromCache(this) returns non-zero the method returns at once; zero jumps
                // to afterCache. The frame lists only this and the argument with an empty stack,
                // so it is correct only if no other local is live and the stack is empty at this
                // point.
                method.instructions.insertBefore(load, insnList(
                        new VarInsnNode(ALOAD, 0),
                        hookCall("skinFromCache", "(Lbma;)Z"),
                        new JumpInsnNode(IFEQ, afterCache),
                        new InsnNode(RETURN),
                        afterCache,
                        new FrameNode(F_NEW, frame.length, frame, 0, new Object[0]),
                        new InsnNode(NOP)));
                // The super call bme.a(bni) becomes skinFallback(bme, bni): the operands are the
                // same, with this passed as the bme.
                int fallbacks = replaceCall(method, INVOKESPECIAL, "bme", "a", "(Lbni;)V",
                        "skinFallback", "(Lbme;Lbni;)V");
                return "loadTexture(skin do cache, padrão " + fallbacks + ")";
            }
            return null;
        }

        if (className.equals("bme"))  // SimpleTexture
        {
            if (isMethod(method, "a", "(Lbni;)V"))  // loadTexture
            {
                // insertBeforeReturns runs first, so texDone goes only before the returns already
                // in the body. The RETURN that insertWithBranch adds next gets none, so a true
                // texPre exits without texDone.
                insertBeforeReturns(method, insnList(hookCall("texDone", "()V")));
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("texPre", "(Lbme;Lbni;)Z")), new InsnNode(RETURN));
                return "loadTexture(pré-decodificada)";
            }
            return null;
        }

        if (className.equals("bfy"))  // VboRenderList
        {
            if (isMethod(method, "a", "(Ladf;)V"))  // renderChunkLayer
            {
                // Same order as in bme: chunkLayerEnd precedes only the original returns, so a
                // true chunkLayer result returns without it.
                insertBeforeReturns(method, insnList(hookCall("chunkLayerEnd", "()V")));
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("chunkLayer", "(Lbfy;Ladf;)Z")), new InsnNode(RETURN));
                return "renderChunkLayer(vao)";
            }
            return null;
        }

        if (className.equals("bmt"))  // VertexBuffer
        {
            int hits = replaceCall(method, INVOKESTATIC, "bqs", "e", "()I",
                    "vboGen", "()I")
                    + replaceCall(method, INVOKESTATIC, "bqs", "g", "(I)V",
                    "vboFree", "(I)V");
            return hits == 0 ? null : method.name + "(vbo " + hits + ")";
        }

        if (className.equals("bho"))  // ChunkRenderDispatcher
        {
            if (isMethod(method, "<init>", "()V"))
            {
                int workersHit = 0;
                int buildersHit = 0;
                ListIterator<AbstractInsnNode> ci = method.instructions.iterator();
                while (ci.hasNext())
                {
                    AbstractInsnNode insn = ci.next();
                    // An ICONST_2 followed directly by IF_ICMPGE becomes chunkWorkers(), and every
                    // ICONST_5 becomes chunkBuilders(). Each hook pushes an int just as the
                    // constant did. The label expects one and two sites.
                    if (insn.getOpcode() == ICONST_2 && insn.getNext() != null
                            && insn.getNext().getOpcode() == IF_ICMPGE)
                    {
                        method.instructions.set(insn, hookCall("chunkWorkers", "()I"));
                        workersHit++;
                        continue;
                    }
                    if (insn.getOpcode() == ICONST_5)
                    {
                        method.instructions.set(insn, hookCall("chunkBuilders", "()I"));
                        buildersHit++;
                    }
                }
                return workersHit == 1 && buildersHit == 2 ? "<init>(threads)"
                        : "<init>:FORA-DO-ESPERADO(" + workersHit + "," + buildersHit + ")";
            }
            if (isMethod(method, "a", "(Ladf;Lbfd;Lbht;Lbhq;)Lcom/google/common/util/concurrent/ListenableFuture;"))
            {
                // Se holdUpload devolver um future, ele é retornado; null segue o upload normal
                LabelNode proceed = new LabelNode();
                Object[] uploadFrame = localFrame(className, method);
                // Stack trace: the receiver and slots 1-4 go to holdUpload, whose future is
                // duplicated and IFNULL consumes one copy. If it is non-null, the other copy is
                // returned. If it is null, control reaches proceed with one null on the stack,
                // which the frame declares as a single ListenableFuture, and POP clears it before
                // the original body.
                method.instructions.insert(insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        new VarInsnNode(ALOAD, 2),
                        new VarInsnNode(ALOAD, 3),
                        new VarInsnNode(ALOAD, 4),
                        hookCall("holdUpload", "(Lbho;Ladf;Lbfd;Lbht;Lbhq;)Lcom/google/common/util/concurrent/ListenableFuture;"),
                        new InsnNode(DUP),
                        new JumpInsnNode(IFNULL, proceed),
                        new InsnNode(ARETURN),
                        proceed,
                        new FrameNode(F_NEW, uploadFrame.length, uploadFrame, 1,
                                new Object[]{"com/google/common/util/concurrent/ListenableFuture"}),
                        new InsnNode(POP)));
                return "uploadChunk(grupo)";
            }
            if (isMethod(method, "a", "(J)Z"))  // runChunkUploads
            {
                // Entry hooks with no arguments; the rest of these method bodies is unchanged.
                method.instructions.insert(hookCall("uploadsBegin", "()V"));
                return "runChunkUploads(grupo)";
            }
            if (isMethod(method, "b", "()V"))  // stopChunkUpdates
            {
                method.instructions.insert(hookCall("chunkUpdatesStop", "()V"));
                return "stopChunkUpdates(grupo)";
            }
            return null;
        }

        if (className.equals("bfd"))  // WorldRenderer
        {
            if (isMethod(method, "a", "([I)V"))  // addVertexData
            {
                // quadSeen receives the int array argument at entry, and the body then uses the
                // same array reference.
                method.instructions.insert(insnList(new VarInsnNode(ALOAD, 1),
                        hookCall("quadSeen", "([I)V")));
                return "addVertexData";
            }
            return null;
        }

        if (className.equals("bge"))  // BlockFluidRenderer
        {
            if (isMethod(method, "a", "(Ladq;Lalz;Lcj;Lbfd;)Z"))  // renderFluid
            {
                // fluidSeen receives this and the alz argument; for (adq, alz, cj, bfd) the slots
                // are 1-4, so alz is slot 2.
                method.instructions.insert(insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 2),
                        hookCall("fluidSeen", "(Lbge;Lalz;)V")));
                return "renderFluid";
            }
            return null;
        }

        if (className.equals("bht"))  // RenderChunk
        {
            if (isMethod(method, "b", "(FFFLbhn;)V"))  // rebuildChunk
            {
                String chunkDesc = "(Lbht;)V";
                // rebuildEnd is placed before the returns first, then rebuildBegin at entry. With
                // no branch involved, this order does not change where either call lands.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0), hookCall("rebuildEnd", chunkDesc)));
                method.instructions.insert(insnList(new VarInsnNode(ALOAD, 0), hookCall("rebuildBegin", chunkDesc)));
                return "rebuildChunk";
            }
            if (isMethod(method, "a", "(Lbhq;)V"))  // setCompiledChunk
            {
                // A non-zero compiledSet(this, compiled) returns before the body stores anything.
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("compiledSet", "(Lbht;Lbhq;)Z")), new InsnNode(RETURN));
                return "setCompiledChunk(grupo, vazia)";
            }
            if (isMethod(method, "a", "(Lcj;)V"))  // setPosition
            {
                method.instructions.insert(hookCall("chunkMoved", "()V"));
                return "setPosition(vizinhos)";
            }
            return null;
        }

        if (className.equals("bmh"))  // TextureMap
        {
            if (isMethod(method, "d", "()V"))  // updateAnimations
            {
                // Every bmi.j() call becomes animate(sprite), and customAnimTick(this) then runs
                // before each return.
                int hits = replaceCall(method, INVOKEVIRTUAL, "bmi", "j", "()V",
                        "animate", "(Lbmi;)V");
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        hookCall("customAnimTick", "(Lbmh;)V")));
                return "updateAnimations(" + hits + ")";
            }
            if (isMethod(method, "b", "(Lbni;)V"))  // loadTextureAtlas
            {
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        hookCall("atlasLoaded", "(Lbmh;)V")));
                // The private a(jy, int) path call passes this as the hook's first argument.
                int hits = replaceCall(method, INVOKESPECIAL, "bmh", "a", "(Ljy;I)Ljy;",
                        "ctmSpritePath", "(Lbmh;Ljy;I)Ljy;");
                return "loadTextureAtlas(caminho " + hits + ")";
            }
            if (isMethod(method, "a", "(Lbni;Lbmb;)V"))  // loadSprites
            {
                // The anchor is the first bmb.a(bmh) interface call, and ctmSprites(this, manager)
                // follows it. When the anchor is absent the method is left unchanged.
                MethodInsnNode register = findCall(method, INVOKEINTERFACE, "bmb", "a", "(Lbmh;)V");
                if (register == null)
                {
                    return "loadSprites:SEM-registerSprites";
                }
                method.instructions.insert(register, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("ctmSprites", "(Lbmh;Lbni;)V")));
                return "loadSprites";
            }
            return null;
        }

        if (className.equals("biu"))  // RenderManager
        {
            if (isMethod(method, "a", "(Lpk;DDDFFZ)Z"))  // doRenderEntity
            {
                // The single biv.a render call becomes entityRender, with the biv receiver first.
                int hits = replaceCall(method, INVOKEVIRTUAL, "biv", "a", "(Lpk;DDDFF)V",
                        "entityRender", "(Lbiv;Lpk;DDDFF)V");
                return hits == 1 ? "doRenderEntity(contexto)" : "doRenderEntity:FORA-DO-ESPERADO(" + hits + ")";
            }
            return null;
        }

        if (className.equals("bmj"))  // TextureManager
        {
            if (isMethod(method, "a", "(Ljy;)V"))  // bindTexture
            {
                // O recurso passa por bindTex, que pode devolver uma variante
                method.instructions.insert(insnList(
                        new VarInsnNode(ALOAD, 1),
                        hookCall("bindTex", "(Ljy;)Ljy;"),
                        new VarInsnNode(ASTORE, 1)));
                return "bindTexture(variante)";
            }
            return null;
        }

        if (className.equals("bjh"))  // RenderItem
        {
            if (isMethod(method, "a", "(Lboq;ILzx;)V"))  // renderModel(IBakedModel, color, ItemStack)
            {
                // This prologue is added first and insertBeforeReturns runs afterwards, so
                // itemDrawn is also placed before the prologue's own RETURN. A true itemList
                // result therefore still reaches itemDrawn. Slots: this 0, boq 1, int 2, zx 3.
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        new VarInsnNode(ILOAD, 2),
                        new VarInsnNode(ALOAD, 3),
                        hookCall("itemList", "(Lbjh;Lboq;ILzx;)Z")), new InsnNode(RETURN));
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        new VarInsnNode(ILOAD, 2),
                        new VarInsnNode(ALOAD, 3),
                        hookCall("itemDrawn", "(Lbjh;Lboq;ILzx;)V")));
                return "renderModel(emissivo)";
            }
            if (isMethod(method, "a", "(Lzx;Lboq;)V"))  // renderItem
            {
                // citBegin(stack) runs at entry and citEnd before each return, pairing the two on
                // normal exits.
                method.instructions.insert(insnList(
                        new VarInsnNode(ALOAD, 1),
                        hookCall("citBegin", "(Lzx;)V")));
                insertBeforeReturns(method, insnList(
                        hookCall("citEnd", "()V")));
                return "renderItem(cit)";
            }
            if (isMethod(method, "a", "(Lboq;)V"))  // renderEffect
            {
                // The static bfl.b translate and rotate calls keep their descriptors, while the
                // private a(boq, int) call passes this first. glintLayers(this, model) then runs
                // before each return.
                int inlineHits = replaceCall(method, INVOKESTATIC, "bfl",
                        "b", "(FFF)V", "glintTranslate", "(FFF)V")
                        + replaceCall(method, INVOKESTATIC, "bfl",
                        "b", "(FFFF)V", "glintRotate", "(FFFF)V")
                        + replaceCall(method, INVOKESPECIAL, "bjh",
                        "a", "(Lboq;I)V", "glintModel", "(Lbjh;Lboq;I)V");
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1), hookCall("glintLayers", "(Lbjh;Lboq;)V")));
                return "renderEffect(" + inlineHits + ")";
            }
            return null;
        }

        if (className.equals("bhc"))  // TileEntityRendererDispatcher
        {
            if (isMethod(method, "a", "(Lakw;DDDFI)V"))  // renderTileEntityAt
            {
                // The bhd.a render call becomes tileRender with the bhd receiver first.
                int hits = replaceCall(method, INVOKEVIRTUAL, "bhd", "a", "(Lakw;DDDFI)V",
                        "tileRender", "(Lbhd;Lakw;DDDFI)V");
                return "renderTileEntityAt(contexto " + hits + ")";
            }
            return null;
        }

        if (className.equals("bha"))  // TileEntityBannerRenderer
        {
            if (isMethod(method, "a", "(Laku;)Ljy;"))  // getBannerResourceLocation
            {
                // bannerWait receives the aku argument and the static map c. On a non-zero result
                // the method returns null instead of a location.
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 1),
                        new FieldInsnNode(GETSTATIC, "bha", "c", "Ljava/util/Map;"),
                        hookCall("bannerWait", "(Laku;Ljava/util/Map;)Z")), new InsnNode(ACONST_NULL), new InsnNode(ARETURN));
                return "getBannerResourceLocation(1 desenho novo por quadro)";
            }
            return null;
        }

        if (className.equals("bkn"))  // LayerArmorBase
        {
            if (isMethod(method, "a", "(Lpr;FFFFFFFI)V"))  // renderLayer
            {
                // Slots for (Lpr;FFFFFFFI)V are this 0, pr 1, seven floats 2-8 and the int 9,
                // hence ILOAD 9 for armorBegin.
                method.instructions.insert(insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        new VarInsnNode(ILOAD, 9),
                        hookCall("armorBegin", "(Lbkn;Lpr;I)V")));
                insertBeforeReturns(method, insnList(
                        hookCall("citEnd", "()V")));
                // The private a(pr, bbo, ...) call becomes armorGlint with this first; citEnd
                // already sits before each return.
                int hits = replaceCall(method, INVOKESPECIAL, "bkn", "a",
                        "(Lpr;Lbbo;FFFFFFF)V", "armorGlint",
                        "(Lbkn;Lpr;Lbbo;FFFFFFF)V");
                return "renderLayer(armadura, brilho " + hits + ")";
            }
            if (isMethod(method, "a", "(Lpr;FFFFFFF)V"))  // doRenderLayer
            {
                // armorGlintFlush(this, entity) runs before every return of doRenderLayer.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("armorGlintFlush", "(Lbkn;Lpr;)V")));
                return "doRenderLayer(armadura)";
            }
            return null;
        }

        if (className.equals("bjl"))  // RendererLivingEntity
        {
            if (isMethod(method, "a", "(Lpr;FFFFFF)V"))  // renderModel
            {
                // Each bbo.a render call becomes modelRender, with the model first. This branch
                // runs only while OPTIFINE_LOADED is false, because otherwise hookMethod returns
                // earlier for bjl.
                int hits = replaceCall(method, INVOKEVIRTUAL, "bbo", "a", "(Lpk;FFFFFF)V",
                        "modelRender", "(Lbbo;Lpk;FFFFFF)V");
                return hits == 0 ? "renderModel:SEM-render" : "renderModel(emissivo " + hits + ")";
            }
            return null;
        }

        if (className.equals("bfo"))  // ItemModelMesher
        {
            if (isMethod(method, "a", "(Lzx;)Lboq;"))  // getItemModel
            {
                // Before each return the stack goes [model] -> [model, stack] -> citModel ->
                // [model'].
                insertBeforeReturns(method, insnList(
                        new VarInsnNode(ALOAD, 1),
                        hookCall("citModel", "(Lboq;Lzx;)Lboq;")));
                return "getItemModel(cit)";
            }
            return null;
        }

        if (className.equals("bgf"))  // BlockModelRenderer
        {
            // Local da lista de quads em cada variante de render (suave: 5, plana: 8)
            String quadsDesc = "(Ladq;Lafh;Lcj;Ljava/util/List;)Ljava/util/List;";
            int quadListLocal = -1;
            if (isMethod(method, "a",
                    "(Ladq;Lafh;Lcj;Lbfd;Ljava/util/List;[FLjava/util/BitSet;Lbgf$b;)V"))
            {
                // Smooth descriptor slots: this 0, adq 1, afh 2, cj 3, bfd 4, List 5.
                quadListLocal = 5;
            }
            else if (isMethod(method, "a",
                    "(Ladq;Lafh;Lcj;Lcq;IZLbfd;Ljava/util/List;Ljava/util/BitSet;)V"))
            {
                // Flat descriptor slots: this 0, adq 1, afh 2, cj 3, cq 4, int 5, boolean 6, bfd
                // 7, List 8.
                quadListLocal = 8;
            }
            if (quadListLocal > 0)
            {
                // Writes to the bfd builder become quadData, quadLight and quadColor, each taking
                // the builder first. The summed count is printed once per method.
                int hits = replaceCall(method, INVOKEVIRTUAL, "bfd", "a", "([I)V",
                        "quadData", "(Lbfd;[I)V")
                        + replaceCall(method, INVOKEVIRTUAL, "bfd", "a", "(IIII)V",
                        "quadLight", "(Lbfd;IIII)V")
                        + replaceCall(method, INVOKEVIRTUAL, "bfd", "a", "(FFFI)V",
                        "quadColor", "(Lbfd;FFFI)V");
                System.out.println("[mplboot] emissivo em " + method.name + ": " + hits + " chamada(s)");
                // blockQuads(world, block, pos, list) runs at entry and its result replaces the
                // List argument, so every later read of that local uses the hook's list.
                method.instructions.insert(insnList(
                        new VarInsnNode(ALOAD, 1),
                        new VarInsnNode(ALOAD, 2),
                        new VarInsnNode(ALOAD, 3),
                        new VarInsnNode(ALOAD, quadListLocal),
                        hookCall("blockQuads", quadsDesc),
                        new VarInsnNode(ASTORE, quadListLocal)));
                return method.name + "(quads)";
            }
            return null;
        }

        if (className.equals("bgd"))  // BlockRendererDispatcher
        {
            if (isMethod(method, "a", "(Lalz;Lcj;Ladq;Lbfd;)Z"))  // renderBlock
            {
                // The bgf.a model call becomes renderBlockModel, with the bgf receiver first.
                int hits = replaceCall(method, INVOKEVIRTUAL, "bgf", "a",
                        "(Ladq;Lboq;Lalz;Lcj;Lbfd;)Z", "renderBlockModel",
                        "(Lbgf;Ladq;Lboq;Lalz;Lcj;Lbfd;)Z");
                return "renderBlock(neve " + hits + ")";
            }
            return null;
        }

        if (className.equals("bou"))  // ModelManager
        {
            if (isMethod(method, "a", "(Lbni;)V"))  // onResourceManagerReload
            {
                // Before each return, modelsBaked receives this and the bni argument.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("modelsBaked", "(Lbou;Lbni;)V")));
                return "onResourceManagerReload";
            }
            return null;
        }

        if (className.equals("bec"))  // EffectRenderer
        {
            if (isMethod(method, "a", "(Lbeb;)V"))  // addEffect
            {
                ListIterator<AbstractInsnNode> it = method.instructions.iterator();
                while (it.hasNext())
                {
                    AbstractInsnNode insn = it.next();
                    // Only the first SIPUSH 4000 becomes particleCap(), which pushes an int; the
                    // method returns as soon as it is found. While the flag is false, hookRender
                    // has already put particleAdded at the start of this method.
                    if (insn instanceof IntInsnNode && insn.getOpcode() == SIPUSH
                            && ((IntInsnNode) insn).operand == 4000)
                    {
                        method.instructions.set(insn, hookCall("particleCap", "()I"));
                        return "addEffect(teto)";
                    }
                }
                return "addEffect:SEM-4000";
            }
            if (isMethod(method, "a", "(Lpk;F)V") || isMethod(method, "b", "(Lpk;F)V"))
            {
                // renderLitParticles/renderParticles
                int hits = replaceCall(method, INVOKEVIRTUAL, "beb", "a", "(Lbfd;Lpk;FFFFFF)V",
                        "renderParticle", "(Lbeb;Lbfd;Lpk;FFFFFF)V");
                return method.name + "(partículas " + hits + ")";
            }
            return null;
        }

        if (className.equals("bqs"))  // OpenGlHelper
        {
            if (isMethod(method, "a", "(IFF)V"))  // setLightmapTextureCoords
            {
                // ILOAD 0 treats slot 0 as the int argument, which matches the slot layout of a
                // static method. The three arguments are passed on unchanged, and the body then
                // runs as before.
                method.instructions.insert(insnList(new VarInsnNode(ILOAD, 0),
                        new VarInsnNode(FLOAD, 1), new VarInsnNode(FLOAD, 2),
                        hookCall("lightmap", "(IFF)V")));
                return "setLightmapTextureCoords";
            }
            return null;
        }

        if (className.equals("avn"))  // FontRenderer
        {
            if (isMethod(method, "a", "(IZ)F") || isMethod(method, "b", "(CZ)F"))
            {
                // Chamadas diretas ao GL11 passam pelos ganchos de fonte
                String glyphSig = "(FLavn;I)F";
                // Each of the four GL11 calls in the two glyph methods becomes a same-descriptor
                // font hook. The label shows SEM-glBegin when none were found.
                int batchHits = replaceCall(method, INVOKESTATIC, GL11, "glBegin", "(I)V",
                        "fontBegin", "(I)V")
                        + replaceCall(method, INVOKESTATIC, GL11, "glTexCoord2f", "(FF)V",
                        "fontTex", "(FF)V")
                        + replaceCall(method, INVOKESTATIC, GL11, "glVertex3f", "(FFF)V",
                        "fontVertex", "(FFF)V")
                        + replaceCall(method, INVOKESTATIC, GL11, "glEnd", "()V",
                        "fontEnd", "()V");
                String hdNote = "";
                if (isMethod(method, "a", "(IZ)F"))
                {
                    // Largura do quad: ajustada antes do primeiro FSTORE no local 7
                    AbstractInsnNode widthStore = null;
                    // Only the first FSTORE to local 7 is used. Before it the stack goes [width]
                    // -> [width, this, char] -> fontQuadW(F, avn, I)F -> [width']; slot 1 is the
                    // int argument.
                    for (AbstractInsnNode scan = method.instructions.getFirst();
                         scan != null && widthStore == null; scan = scan.getNext())
                    {
                        if (scan.getOpcode() == FSTORE && ((VarInsnNode) scan).var == 7)
                        {
                            widthStore = scan;
                        }
                    }
                    if (widthStore != null)
                    {
                        method.instructions.insertBefore(widthStore, insnList(
                                new VarInsnNode(ALOAD, 0), new VarInsnNode(ILOAD, 1),
                                hookCall("fontQuadW", glyphSig)));
                    }
                    // Avanço devolvido passa por fontAdvance
                    insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                            new VarInsnNode(ILOAD, 1), hookCall("fontAdvance", glyphSig)));
                    // The returned advance passes through fontAdvance with the same argument
                    // shape, and hdNote records whether the width store was found.
                    hdNote = widthStore == null ? ",HD:SEM-fstore" : ",HD";
                }
                return batchHits == 0 ? method.name + ":SEM-glBegin"
                        : method.name + "(letra " + batchHits + hdNote + ")";
            }
            if (isMethod(method, "a", "(Ljava/lang/String;Z)V"))  // renderStringAtPos
            {
                // At each original return the order is fontFlush, then textEnd(this). The
                // early-exit RETURN added afterwards gets neither, so a true textCached skips
                // both.
                insertBeforeReturns(method, insnList(hookCall("fontFlush", "()V")));
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0), hookCall("textEnd", "(Lavn;)V")));
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        new VarInsnNode(ILOAD, 2),
                        hookCall("textCached", "(Lavn;Ljava/lang/String;Z)Z")), new InsnNode(RETURN));
                return "renderStringAtPos(texto guardado)";
            }
            if (isMethod(method, "c", "()V"))  // readFontTexture
            {
                // fontLoaded(this) runs before each return of readFontTexture.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        hookCall("fontLoaded", "(Lavn;)V")));
                return "readFontTexture";
            }
            if (isMethod(method, "a", "(C)I"))  // getCharWidth
            {
                AbstractInsnNode anchor = null;
                for (AbstractInsnNode scan = method.instructions.getFirst();
                     scan != null && anchor == null; scan = scan.getNext())
                {
                    // Only the first IALOAD becomes the anchor, and its int result becomes
                    // fontWidthInt's first argument.
                    if (scan.getOpcode() == IALOAD)
                    {
                        anchor = scan;
                    }
                }
                if (anchor == null)
                {
                    return "getCharWidth:SEM-iaload";
                }
                // Slot 2 lies past the parameters (this 0, char 1), so it is a local of the body
                // and must hold an int at this point for the method to verify.
                method.instructions.insert(anchor, insnList(new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ILOAD, 2), hookCall("fontWidthInt", "(ILavn;I)I")));
                return "getCharWidth";
            }
            if (isMethod(method, "a", "(Ljava/lang/String;)I"))  // getStringWidth
            {
                // Before each return the stack goes [width] -> [width, this, string] ->
                // fontStringWidth -> [width'].
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("fontStringWidth", "(ILavn;Ljava/lang/String;)I")));
                return "getStringWidth";
            }
            return null;
        }

        if (className.equals(CLIENT_BRAND_RETRIEVER)
                && isMethod(method, "getClientModName", "()Ljava/lang/String;"))
        {
            // The body is replaced by a constant return. Handlers and local tables are cleared
            // because they point at labels that clear removes.
            method.instructions.clear();
            method.tryCatchBlocks.clear();
            if (method.localVariables != null)
            {
                method.localVariables.clear();
            }
            method.instructions.add(insnList(new LdcInsnNode("fml,forge"),
                    new InsnNode(ARETURN)));
            return "brand";
        }

        return null;
    }

    /**
     * Color edits, reached only while OPTIFINE_LOADED is false. Like hookClass, it dispatches on
     * class and method and returns a label. Most branches wrap a constant, a call result or a
     * return value in a hook instead of changing control flow.
     */
    private static String hookRender(String className, MethodNode method)
    {
        if (className.equals("bnn"))  // SimpleReloadableResourceManager
        {
            if (isMethod(method, "c", "()V"))  // notifyReloadListeners
            {
                // packsReloading receives this at entry, before any listener is notified.
                method.instructions.insert(insnList(new VarInsnNode(ALOAD, 0),
                        hookCall("packsReloading", "(Lbni;)V")));
                return "notifyReloadListeners(cores)";
            }
            return null;
        }

        if (className.equals("avn"))  // FontRenderer
        {
            if (isMethod(method, "a", "(Lbni;)V"))  // onResourceManagerReload
            {
                // fontReloaded(this) runs before each return of the reload method.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        hookCall("fontReloaded", "(Lavn;)V")));
                return "onResourceManagerReload(cores)";
            }
            // For (String, float, float, int, boolean) the slots are this 0, String 1, floats 2
            // and 3, and the color int 4. textColor's result is stored back before the body reads
            // it.
            if (isMethod(method, "a", "(Ljava/lang/String;FFIZ)I"))  // drawString
            {
                // A cor do parâmetro fica no local 4
                method.instructions.insert(insnList(
                        new VarInsnNode(ILOAD, 4),
                        hookCall("textColor", "(I)I"),
                        new VarInsnNode(ISTORE, 4)));
                return "drawString(cor do texto)";
            }
            return null;
        }

        if (className.equals("ayl"))  // GuiContainer
        {
            if (isMethod(method, "a", "(IIF)V"))  // drawScreen
            {
                // textContext(1) antes do primeiro b(II)V e textContext(0) depois dele
                MethodInsnNode foreground = findCall(method, INVOKEVIRTUAL, null, "b", "(II)V");
                if (foreground == null)
                {
                    return "GuiContainer.drawScreen:SEM-foreground";
                }
                // The first b(II)V call on any owner is bracketed: textContext(1) before it and
                // textContext(0) after it, each with its int constant pushed first.
                method.instructions.insertBefore(foreground, insnList(
                        new InsnNode(ICONST_1),
                        hookCall("textContext", "(I)V")));
                method.instructions.insert(foreground, insnList(
                        new InsnNode(ICONST_0),
                        hookCall("textContext", "(I)V")));
                return "GuiContainer.drawScreen(título)";
            }
            return null;
        }

        if (className.equals("avo"))  // GuiIngame
        {
            if (isMethod(method, "b", "(Lavr;I)V"))  // renderExpBar
            {
                // The constant 8453920 is wrapped with textXpbar(I)I, and in the boss method
                // 16777215 with textBoss. A label reports success only for exactly one site.
                return replaceConstant(method, 8453920, "textXpbar") == 1
                        ? "renderExpBar(cor)" : "renderExpBar:SEM-8453920";
            }
            if (isMethod(method, "j", "()V"))  // renderBossHealth
            {
                return replaceConstant(method, 16777215, "textBoss") == 1
                        ? "renderBossHealth(cor)" : "renderBossHealth:FORA-DO-ESPERADO";
            }
            return null;
        }

        if (className.equals("bhj"))  // TileEntitySignRenderer
        {
            if (isMethod(method, "a", "(Laln;DDDFI)V"))  // renderTileEntityAt
            {
                // The avn.a(String, int, int, int) draw calls become signString, with the font
                // renderer first.
                int hits = replaceCall(method, INVOKEVIRTUAL, "avn", "a",
                        "(Ljava/lang/String;III)I", "signString",
                        "(Lavn;Ljava/lang/String;III)I");
                return hits == 0 ? "renderTileEntityAt:SEM-drawString(cor)"
                        : "renderTileEntityAt(cor " + hits + ")";
            }
            return null;
        }

        if (className.equals("bec"))  // EffectRenderer
        {
            if (isMethod(method, "a", "(Lbeb;)V"))  // addEffect
            {
                // particleAdded receives the new particle at entry.
                method.instructions.insert(insnList(
                        new VarInsnNode(ALOAD, 1),
                        hookCall("particleAdded", "(Lbeb;)V")));
                return "addEffect(cor)";
            }
            return null;
        }

        if (className.equals("bgf"))  // BlockModelRenderer
        {
            if (isMethod(method, "a",
                    "(Ladq;Lafh;Lcj;Lbfd;Ljava/util/List;[FLjava/util/BitSet;Lbgf$b;)V")
                    || isMethod(method, "a",
                    "(Ladq;Lafh;Lcj;Lcq;IZLbfd;Ljava/util/List;Ljava/util/BitSet;)V"))
            {
                // The afh.a(adq, cj, int) color call becomes blockColor, with the block first;
                // exactly one site is expected.
                int hits = replaceCall(method, INVOKEVIRTUAL, "afh", "a",
                        "(Ladq;Lcj;I)I", "blockColor", "(Lafh;Ladq;Lcj;I)I");
                return hits == 1 ? method.name + "(cor por bloco)"
                        : method.name + ":FORA-DO-ESPERADO-cor(" + hits + ")";
            }
            return null;
        }

        if (className.equals("bdn"))  // EntityDropParticleFX
        {
            if (isMethod(method, "t_", "()V"))  // onUpdate
            {
                // dropFx(this) runs before each return of t_.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        hookCall("dropFx", "(Lbdn;)V")));
                return "onUpdate(gota de lava)";
            }
            return null;
        }

        if (className.equals("biw"))  // RenderXPOrb
        {
            if (isMethod(method, "a", "(Lpp;DDDFF)V"))  // doRender
            {
                // Slots for (Lpp;DDDFF)V are this 0, pp 1, doubles 2-3, 4-5 and 6-7, and floats 8
                // and 9, so FLOAD 9 passes the last float along with the orb. All four bfd.b(IIII)
                // color writes become xporbColor, with the builder first.
                method.instructions.insert(insnList(
                        new VarInsnNode(ALOAD, 1),
                        new VarInsnNode(FLOAD, 9),
                        hookCall("xporbBegin", "(Lpp;F)V")));
                int hits = replaceCall(method, INVOKEVIRTUAL, "bfd", "b",
                        "(IIII)Lbfd;", "xporbColor", "(Lbfd;IIII)Lbfd;");
                return hits == 4 ? "doRender(orbe de XP)" : "doRender:FORA-DO-ESPERADO(" + hits + ")";
            }
            return null;
        }

        if (className.equals("bjh"))  // RenderItem
        {
            if (isMethod(method, "a", "(Lavn;Lzx;IILjava/lang/String;)V"))
            {
                // renderItemOverlayIntoGUI: a última chamada de desenho é a da barra
                MethodInsnNode draw = null;
                // The loop keeps overwriting draw, so the last matching private call is the one
                // replaced; durabilityBar receives this first.
                for (AbstractInsnNode insn : method.instructions.toArray())
                {
                    if (isCall(insn, INVOKESPECIAL, "bjh", "a", "(Lbfd;IIIIIIII)V"))
                    {
                        draw = (MethodInsnNode) insn;
                    }
                }
                if (draw == null)
                {
                    return "renderItemOverlayIntoGUI:SEM-draw";
                }
                method.instructions.set(draw,
                        hookCall("durabilityBar", "(Lbjh;Lbfd;IIIIIIII)V"));
                return "renderItemOverlayIntoGUI(durabilidade)";
            }
            return null;
        }

        if (className.equals("aea"))  // BiomeColorHelper
        {
            if (isMethod(method, "a", "(Ladq;Lcj;Laea$a;)I"))  // getColorAtPos
            {
                // The aea$a.a interface call becomes biomeColor, with that receiver first; exactly
                // one site is expected.
                int hits = replaceCall(method, INVOKEINTERFACE, "aea$a", "a",
                        "(Lady;Lcj;)I", "biomeColor",
                        "(Laea$a;Lady;Lcj;)I");
                return hits == 1 ? "getColorAtPos(bioma)" : "getColorAtPos:FORA-DO-ESPERADO(" + hits + ")";
            }
            return null;
        }

        if (className.equals("adm"))  // World
        {
            if (isMethod(method, "a", "(Lpk;F)Laui;"))  // getSkyColor
            {
                // This uses the varargs replaceCall: a clone of ALOAD 1 goes in before the call,
                // so [biome, float] becomes [biome, float, entity] for skyColor(ady, F, pk)I.
                int hits = replaceCall(method, INVOKEVIRTUAL, "ady", "a", "(F)I",
                        "skyColor", "(Lady;FLpk;)I", new VarInsnNode(ALOAD, 1));
                return hits == 1 ? "getSkyColor(céu)" : "getSkyColor:FORA-DO-ESPERADO(" + hits + ")";
            }
            if (isMethod(method, "f", "(F)Laui;"))  // getFogColor
            {
                // The anm.b(FF) call becomes fogColor, with the anm receiver first.
                int hits = replaceCall(method, INVOKEVIRTUAL, "anm", "b", "(FF)Laui;",
                        "fogColor", "(Lanm;FF)Laui;");
                return hits == 1 ? "getFogColor(neblina)" : "getFogColor:FORA-DO-ESPERADO(" + hits + ")";
            }
            return null;
        }

        if (className.equals("bfk"))
        {
            if (isMethod(method, "a", "(Lbfr;FI)V"))  // renderCloudsCheck
            {
                int hits = replaceCall(method, INVOKEVIRTUAL, "avh", "e", "()I",
                        "cloudType", "(Lavh;)I");
                return hits == 1 ? "renderCloudsCheck(nuvens)"
                        : "renderCloudsCheck:FORA-DO-ESPERADO(" + hits + ")";
            }

            if (isMethod(method, "i", "(F)V"))  // updateFogColor
            {
                String sig = "(Lbfk;)V";
                // Each hookFieldStore returns 0 or 1, so a total of 2 means both the h and the i
                // paths were hooked.
                int hits = hookFieldStore(method, "h", "fogWater", sig)
                        + hookFieldStore(method, "i", "fogLava", sig);
                return hits == 2 ? "updateFogColor(água, lava)"
                        : "updateFogColor:FORA-DO-ESPERADO(" + hits + ")";
            }

            if (isMethod(method, "g", "(F)V"))  // updateLightmap
            {
                // Âncora: o ALOAD 0 que precede a chamada blz.d()
                AbstractInsnNode anchor = findCall(method, INVOKEVIRTUAL, "blz", "d", "()V");
                // Walks backward from the first blz.d() call to the nearest ALOAD 0 and puts
                // lightmapColors(this, partial) ahead of it. If no ALOAD 0 lies before the call,
                // nothing is inserted.
                while (anchor != null && !(anchor.getOpcode() == ALOAD
                        && ((VarInsnNode) anchor).var == 0))
                {
                    anchor = anchor.getPrevious();
                }
                if (anchor == null)
                {
                    return "updateLightmap:SEM-update";
                }
                method.instructions.insertBefore(anchor, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(FLOAD, 1),
                        hookCall("lightmapColors", "(Lbfk;F)V")));
                return "updateLightmap(paleta)";
            }
            return null;
        }

        if (className.equals("bfr"))
        {
            if (isMethod(method, "c", "(FI)V"))  // renderCloudsFancy
            {
                // A non-zero cloudsFancy(this, partial, int) returns before the original cloud
                // code.
                insertWithBranch(className, method, insnList(
                        new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(FLOAD, 1),
                        new VarInsnNode(ILOAD, 2),
                        hookCall("cloudsFancy", "(Lbfr;FI)Z")), new InsnNode(RETURN));
                return "renderCloudsFancy(lista)";
            }
            if (isMethod(method, "b", "(FI)V"))  // renderClouds
            {
                int hits = replaceCall(method, INVOKEVIRTUAL, "avh", "e", "()I",
                        "cloudType", "(Lavh;)I");
                return hits == 1 ? "renderClouds(nuvens)"
                        : "renderClouds:FORA-DO-ESPERADO(" + hits + ")";
            }
            if (isMethod(method, "r", "()V"))  // renderSkyEnd
            {
                // All four bfd.b(IIII) writes become skyEndColor, with the builder first; four
                // sites are expected.
                int hits = replaceCall(method, INVOKEVIRTUAL, "bfd", "b",
                        "(IIII)Lbfd;", "skyEndColor",
                        "(Lbfd;IIII)Lbfd;");
                return hits == 4 ? "renderSkyEnd(cor)"
                        : "renderSkyEnd:FORA-DO-ESPERADO(" + hits + ")";
            }
            if (isMethod(method, "a", "(FI)V"))  // renderSky
            {
                // customSky antes do bfl.E() que precede a chamada j(F)F
                AbstractInsnNode anchor = findCall(method, INVOKEVIRTUAL, null, "j", "(F)F");
                // Walks backward from the first j(F)F call on any owner to the nearest earlier
                // static bfl.E(), and customSky(partial) goes right before it.
                while (anchor != null && !isCall(anchor, INVOKESTATIC, "bfl", "E", "()V"))
                    anchor = anchor.getPrevious();
                if (anchor == null)
                    return "renderSky:SEM-pushMatrix";
                method.instructions.insertBefore(anchor, insnList(
                        new VarInsnNode(FLOAD, 1),
                        hookCall("customSky", "(F)V")));
                int paints = 0;
                AbstractInsnNode gate = method.instructions.getFirst();
                while (gate != null)
                {
                    AbstractInsnNode next = gate.getNext();
                    // Each GETSTATIC of bfr.d or bfr.c becomes sunTexture() or moonTexture(), a
                    // no-argument hook that pushes one reference where the read pushed one value.
                    // The blend hook goes after the first later virtual call named a. Because next
                    // was taken before the swap, the walk moves past the replaced node.
                    if (gate.getOpcode() == GETSTATIC
                            && ((FieldInsnNode) gate).owner.equals("bfr"))
                    {
                        String field = ((FieldInsnNode) gate).name;
                        boolean isSun = field.equals("d");
                        if (isSun || field.equals("c"))
                        {
                            // textura do sol/lua vem do gancho; o blend entra após a chamada a(...)
                            AbstractInsnNode tex = gate.getNext();
                            while (tex != null && (tex.getOpcode() != INVOKEVIRTUAL
                                    || !((MethodInsnNode) tex).name.equals("a")))
                                tex = tex.getNext();
                            if (tex != null)
                            {
                                method.instructions.insert(tex,
                                        hookCall(isSun ? "sunBlend" : "moonBlend", "()V"));
                                method.instructions.set(gate,
                                        hookCall(isSun ? "sunTexture" : "moonTexture", "()Ljy;"));
                                paints++;
                            }
                        }
                    }
                    gate = next;
                }
                // The expected result is 2: one swap each for d and for c, each with a later a
                // call.
                return paints == 2 ? "renderSky(céu do pacote, sol e lua)"
                        : "renderSky(céu do pacote; sol/lua:FORA-DO-ESPERADO " + paints + ")";
            }
            return null;
        }

        if (className.equals("aik"))  // BlockOldLeaf
        {
            if (isMethod(method, "a", "(Ladq;Lcj;I)I"))  // colorMultiplier
            {
                String sig = "(Ladq;Lcj;)I";
                // Varargs form: clones of ALOAD 1 and ALOAD 2 go before each static adj call, so
                // an empty stack becomes [world, pos] for leafPine or leafBirch, which returns the
                // int the getter did. Slots: this 0, adq 1, cj 2.
                int hits = replaceCall(method, INVOKESTATIC, "adj", "a", "()I",
                        "leafPine", sig, new VarInsnNode(ALOAD, 1), new VarInsnNode(ALOAD, 2))
                        + replaceCall(method, INVOKESTATIC, "adj", "b", "()I",
                        "leafBirch", sig, new VarInsnNode(ALOAD, 1), new VarInsnNode(ALOAD, 2));
                return hits == 2 ? "colorMultiplier(pinheiro, bétula)"
                        : "colorMultiplier:FORA-DO-ESPERADO(" + hits + ")";
            }
            if (isMethod(method, "h", "(Lalz;)I"))  // getRenderColor
            {
                // The item-color version swaps the same two getters for no-argument hooks, so the
                // stack is unchanged.
                int hits = replaceCall(method, INVOKESTATIC, "adj", "a", "()I",
                        "leafPineItem", "()I") + replaceCall(method, INVOKESTATIC, "adj", "b", "()I",
                        "leafBirchItem", "()I");
                return hits == 2 ? "getRenderColor(pinheiro, bétula)"
                        : "getRenderColor:FORA-DO-ESPERADO(" + hits + ")";
            }

            return null;
        }

        if (className.equals("ajb"))  // BlockRedstoneWire
        {
            if (isMethod(method, "b", "(I)I"))  // colorMultiplier
            {
                // The power argument sits in slot 1 for an instance method (after this) and in
                // slot 0 for a static one. Before each return the stack goes [color] -> [color,
                // power] -> redstoneColor(II)I.
                int powerIndex = (method.access & ACC_STATIC) == 0 ? 1 : 0;
                insertBeforeReturns(method, insnList(
                        new VarInsnNode(ILOAD, powerIndex),
                        hookCall("redstoneColor", "(II)I")));
                return "colorMultiplier(fio de redstone)";
            }
            return null;
        }

        if (className.equals("ajx"))  // BlockStem
        {
            if (isMethod(method, "h", "(Lalz;)I"))  // getRenderColor
            {
                // Before each return the stack goes [color] -> [color, this, state] -> stemColor.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ALOAD, 1),
                        hookCall("stemColor", "(ILajx;Lalz;)I")));
                return "getRenderColor(caule)";
            }
            return null;
        }

        if (className.equals("akn"))  // BlockLilyPad
        {
            // Runs on every akn method. Both constants go through the same lilypadColor hook, and
            // the label is null when neither appears.
            int hits = replaceConstant(method, 2129968, "lilypadColor")
                    + replaceConstant(method, 7455580, "lilypadColor");
            return hits == 0 ? null : method.name + "(vitória-régia " + hits + ")";
        }

        if (className.equals("pe"))  // Potion
        {
            if (isMethod(method, "k", "()I"))  // getLiquidColor
            {
                // potionColor receives the returned int and this before each return.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        hookCall("potionColor", "(ILpe;)I")));
                return "getLiquidColor(poção)";
            }
            return null;
        }

        if (className.equals("abe"))  // PotionHelper
        {
            if (isMethod(method, "a", "(Ljava/util/Collection;)I"))  // calcPotionLiquidColor
            {
                // The constant 3694022 is wrapped with potionWaterColor; exactly one site is
                // expected.
                return replaceConstant(method, 3694022, "potionWaterColor") == 1
                        ? "calcPotionLiquidColor(água)" : "calcPotionLiquidColor:SEM-3694022";
            }
            return null;
        }

        if (className.equals("aax"))  // ItemMonsterPlacer
        {
            if (isMethod(method, "a", "(Lzx;I)I"))  // getColorFromItemStack
            {
                // GETFIELD pops the object and pushes an int, and a static hook taking pm$a and
                // returning int does the same. Each read of b or c therefore becomes eggShell or
                // eggSpots with no other change.
                int hits = replaceFieldAccess(method, GETFIELD, "pm$a", "b", "eggShell", "(Lpm$a;)I")
                        + replaceFieldAccess(method, GETFIELD, "pm$a", "c", "eggSpots", "(Lpm$a;)I");
                return hits == 2 ? "getColorFromItemStack(ovo)"
                        : "getColorFromItemStack:FORA-DO-ESPERADO(" + hits + ")";
            }
            return null;
        }

        if (className.equals("yj"))  // ItemArmor
        {
            if (isMethod(method, "b", "(Lzx;)I"))  // getColor
            {
                // The constant 10511680 is wrapped with armorDefault; exactly one site is
                // expected.
                return replaceConstant(method, 10511680, "armorDefault") == 1
                        ? "getColor(couro)" : "getColor:SEM-10511680";
            }
            return null;
        }

        if (className.equals("blc"))  // LayerSheepWool
        {
            if (isMethod(method, "a", "(Ltv;FFFFFFF)V"))  // doRenderLayer
            {
                // The static tv.a(zd) call becomes sheepRgb with the same descriptor, and the
                // collar branch below uses collarRgb the same way.
                int hits = replaceCall(method, INVOKESTATIC, "tv", "a",
                        "(Lzd;)[F", "sheepRgb", "(Lzd;)[F");
                return hits == 0 ? "doRenderLayer:SEM-getDyeRgb" : "doRenderLayer(lã " + hits + ")";
            }
            return null;
        }

        if (className.equals("blk"))  // LayerWolfCollar
        {
            if (isMethod(method, "a", "(Lua;FFFFFFF)V"))  // doRenderLayer
            {
                int hits = replaceCall(method, INVOKESTATIC, "tv", "a",
                        "(Lzd;)[F", "collarRgb", "(Lzd;)[F");
                return hits == 0 ? "doRenderLayer:SEM-getDyeRgb"
                        : "doRenderLayer(coleira " + hits + ")";
            }
            return null;
        }

        if (className.equals("arn"))  // MapColor
        {
            if (isMethod(method, "a", "(I)I"))  // getMapColor
            {
                // Slots are this 0 and the int 1. Before each return the stack goes [color] ->
                // [color, this, int] -> mapColor.
                insertBeforeReturns(method, insnList(new VarInsnNode(ALOAD, 0),
                        new VarInsnNode(ILOAD, 1),
                        hookCall("mapColor", "(ILarn;I)I")));
                return "getMapColor(mapa)";
            }
            return null;
        }

        return null;
    }

    /**
     * Depois de um GETSTATIC do campo indicado, chama o gancho logo após o primeiro
     * PUTFIELD do campo {@code S}.
     */
    private static int hookFieldStore(MethodNode method, String field, String hookName, String desc)
    {
        // seen turns on at any GETSTATIC whose field name matches, whatever the owner. The first
        // later PUTFIELD of a field named S gets ALOAD 0 and the hook placed right after it, and
        // the method returns 1; with no such pair it returns 0. The casts are sound because both
        // opcodes belong to FieldInsnNode.
        int seen = 0;
        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            if (insn.getOpcode() == GETSTATIC && ((FieldInsnNode) insn).name.equals(field))
            {
                seen = 1;
            }
            else if (seen != 0 && insn.getOpcode() == PUTFIELD && ((FieldInsnNode) insn).name.equals("S"))
            {
                method.instructions.insert(insn, insnList(
                        new VarInsnNode(ALOAD, 0), hookCall(hookName, desc)));
                return 1;
            }
        }
        return 0;
    }

    private static int replaceConstant(MethodNode method, int value, String hookName)
    {
        int hits = 0;
        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            if ((insn instanceof LdcInsnNode && ((LdcInsnNode) insn).cst instanceof Integer
                    && ((Integer) ((LdcInsnNode) insn).cst).intValue() == value)
                    || (insn.getOpcode() == SIPUSH || insn.getOpcode() == BIPUSH)
                    && ((IntInsnNode) insn).operand == value)
            {
                method.instructions.insert(insn, hookCall(hookName, "(I)I"));
                hits++;
            }
        }
        return hits;
    }

    /**
     * Troca a chamada pelo gancho, empilhando antes cópias dos loads extras, que entram
     * como argumentos adicionais no fim do descritor do gancho.
     */
    private static int replaceCall(MethodNode method, int opcode, String owner, String name,
            String desc, String hookName, String hookDesc, AbstractInsnNode... argLoads)
    {
        // Each match first receives fresh clones of the extra loads, pushed after the original
        // arguments, so the hook descriptor lists them last. A node may belong to only one
        // InsnList, hence a clone per site; clone(null) is enough for nodes without labels.
        int hits = 0;
        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            if (isCall(insn, opcode, owner, name, desc))
            {
                for (AbstractInsnNode load : argLoads)
                {
                    method.instructions.insertBefore(insn, load.clone(null));
                }
                method.instructions.set(insn, hookCall(hookName, hookDesc));
                hits++;
            }
        }
        return hits;
    }

    private static int replaceFieldAccess(MethodNode method, int opcode, String owner, String name,
            String hookName, String hookDesc)
    {
        // Any opcode can be given, but the hook has to leave the stack as the field instruction
        // did, as a static call replacing a GETFIELD does.
        int hits = 0;
        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            if (insn.getOpcode() == opcode && insn instanceof FieldInsnNode
                    && ((FieldInsnNode) insn).owner.equals(owner)
                    && ((FieldInsnNode) insn).name.equals(name))
            {
                method.instructions.set(insn, hookCall(hookName, hookDesc));
                hits++;
            }
        }
        return hits;
    }

    /** Chamadas a bpx$a (SoundSystem) trocadas por ganchos que recebem o SoundSystem. */
    private static final String[][] SOUND_SYSTEM_METHODS = {
            {"newSource", "(ZLjava/lang/String;Ljava/net/URL;Ljava/lang/String;ZFFFIF)V", "sndNewSource"},
            {"newStreamingSource", "(ZLjava/lang/String;Ljava/net/URL;Ljava/lang/String;ZFFFIF)V", "sndNewStream"},
            {"play", "(Ljava/lang/String;)V", "sndPlay"},
            {"stop", "(Ljava/lang/String;)V", "sndStop"},
            {"pause", "(Ljava/lang/String;)V", "sndPause"},
            {"removeSource", "(Ljava/lang/String;)V", "sndRemove"},
            {"setVolume", "(Ljava/lang/String;F)V", "sndVolume"},
            {"setPitch", "(Ljava/lang/String;F)V", "sndPitch"},
            {"setPosition", "(Ljava/lang/String;FFF)V", "sndPosition"},
            {"setMasterVolume", "(F)V", "sndMaster"},
            {"getMasterVolume", "()F", "sndGetMaster"},
            {"playing", "(Ljava/lang/String;)Z", "sndPlaying"},
            {"setListenerPosition", "(FFF)V", "sndListenerPos"},
            {"setListenerOrientation", "(FFFFFF)V", "sndListenerOri"},
            {"cleanup", "()V", "sndCleanup"},
    };

    /**
     * Each table row gives the name, the descriptor and the hook. The hook descriptor is the row's
     * with the SoundSystem type put first, so the bpx$a receiver becomes the first argument. For
     * example, (Ljava/lang/String;)V becomes (Lpaulscode/sound/SoundSystem;Ljava/lang/String;)V.
     * Seven arguments select the fixed-arity replaceCall.
     */
    private static String hookSoundSystem(MethodNode method)
    {
        int hits = 0;
        for (String[] entry : SOUND_SYSTEM_METHODS)
        {
            hits += replaceCall(method, INVOKEVIRTUAL, "bpx$a", entry[0], entry[1],
                    entry[2], "(Lpaulscode/sound/SoundSystem;" + entry[1].substring(1));
        }
        int leftover = 0;
        // Counts the virtual calls on bpx$a still left after the table pass, whose name or
        // descriptor no row matched. They appear in the label as SEM-n.
        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            if (insn instanceof MethodInsnNode && ((MethodInsnNode) insn).owner.equals("bpx$a")
                    && insn.getOpcode() == INVOKEVIRTUAL)
            {
                leftover++;
            }
        }
        // The result is null only when the method has no virtual call on bpx$a at all.
        if (hits == 0 && leftover == 0)
        {
            return null;
        }
        return method.name + "(som " + hits + (leftover > 0 ? ":SEM-" + leftover : "") + ")";
    }

    private static boolean isMethod(MethodNode method, String name, String desc)
    {
        // Both name and descriptor must match, so overloads with other descriptors are left alone.
        // Access flags are not checked.
        return method.name.equals(name) && method.desc.equals(desc);
    }

    private static MethodInsnNode hookCall(String name, String desc)
    {
        // Every hook is a static, non-interface call on MplHooks. Where it replaces an instance
        // call, its descriptor must add the former receiver as the first parameter.
        return new MethodInsnNode(INVOKESTATIC, MPL_HOOKS, name, desc, false);
    }

    private static InsnList insnList(AbstractInsnNode... nodes)
    {
        // The callers pass freshly built nodes; once added here, each node belongs to this list.
        InsnList list = new InsnList();
        for (AbstractInsnNode node : nodes)
        {
            list.add(node);
        }
        return list;
    }

    private static MethodInsnNode findCall(MethodNode method, int opcode, String owner, String name, String desc)
    {
        // Returns the first match in instruction order, or null, which callers treat as an absent
        // anchor.
        ListIterator<AbstractInsnNode> it = method.instructions.iterator();
        while (it.hasNext())
        {
            AbstractInsnNode insn = it.next();
            if (isCall(insn, opcode, owner, name, desc))
            {
                return (MethodInsnNode) insn;
            }
        }
        return null;
    }

    private static boolean isCall(AbstractInsnNode insn, int opcode, String owner, String name, String desc)
    {
        // The opcode check comes first, and the instanceof guards the cast for pseudo nodes. A
        // null owner acts as a wildcard, while name and descriptor must be equal.
        if (insn.getOpcode() != opcode || !(insn instanceof MethodInsnNode))
        {
            return false;
        }
        MethodInsnNode call = (MethodInsnNode) insn;
        return call.name.equals(name) && call.desc.equals(desc) && (owner == null || call.owner.equals(owner));
    }

    private static int replaceCall(MethodNode method, int opcode, String owner, String name,
            String desc, String hookName, String hookDesc)
    {
        int hits = 0;
        // ListIterator.set swaps the node in place and the walk continues after it. No operands
        // are added, so for a static call hookDesc must equal desc, and for virtual, special or
        // interface calls it must be desc with the receiver type prepended.
        ListIterator<AbstractInsnNode> it = method.instructions.iterator();
        while (it.hasNext())
        {
            AbstractInsnNode insn = it.next();
            if (isCall(insn, opcode, owner, name, desc))
            {
                it.set(hookCall(hookName, hookDesc));
                hits++;
            }
        }
        return hits;
    }

    /**
     * Insere uma cópia do gancho antes de cada return do método.
     */
    private static void insertBeforeReturns(MethodNode method, InsnList hook)
    {
        // Return nodes are collected first, so the insertions do not disturb the walk. IRETURN to
        // RETURN covers the six return opcodes, while ATHROW lies outside. At each site the value
        // being returned is already on the stack, where hooks whose first parameter has the return
        // type consume and replace it.
        List<AbstractInsnNode> returns = new ArrayList<AbstractInsnNode>();
        ListIterator<AbstractInsnNode> it = method.instructions.iterator();
        while (it.hasNext())
        {
            AbstractInsnNode insn = it.next();
            if (insn.getOpcode() >= IRETURN && insn.getOpcode() <= RETURN)
            {
                returns.add(insn);
            }
        }
        for (AbstractInsnNode ret : returns)
        {
            // Each return gets its own clone, and the template list passed in is never inserted
            // itself.
            method.instructions.insertBefore(ret, cloneInsns(hook));
        }
    }

    private static InsnList cloneInsns(InsnList list)
    {
        // clone(null) passes no label map, so templates may hold only nodes that refer to no
        // label: var, field, method and plain instructions. Every template built in this class
        // fits that.
        InsnList copy = new InsnList();
        for (AbstractInsnNode insn = list.getFirst(); insn != null; insn = insn.getNext())
        {
            copy.add(insn.clone(null));
        }
        return copy;
    }

    /**
     * Insere no início do método um gancho booleano: se ele devolver true, executa as
     * instruções informadas (que encerram o método); senão segue pelo corpo original,
     * com um frame explícito no ponto de continuação.
     */
    private static void insertWithBranch(String owner, MethodNode method, InsnList hookBody,
            AbstractInsnNode... returns)
    {
        // Layout: hookBody, which must leave a boolean, then IFEQ cont, the exit nodes, cont, a
        // full frame and a NOP, all placed before the first original instruction. A non-zero
        // result falls into the exits; zero jumps to the original code.
        LabelNode cont = new LabelNode();
        InsnList wrapped = new InsnList();
        wrapped.add(hookBody);
        wrapped.add(new JumpInsnNode(IFEQ, cont));
        for (AbstractInsnNode ret : returns)
        {
            // The exit nodes are added as given rather than cloned, so each call needs freshly
            // created nodes, which every caller supplies. They must end the method, or control
            // would run into cont.
            wrapped.add(ret);
        }
        wrapped.add(cont);
        // The frame at cont lists only this and the arguments, with an empty stack. That matches
        // the method's entry state, which is why the block goes before any original instruction.
        Object[] frame = localFrame(owner, method);
        wrapped.add(new FrameNode(F_NEW, frame.length, frame, 0, new Object[0]));
        // NOP para o frame ficar ligado a uma instrução
        wrapped.add(new InsnNode(NOP));
        method.instructions.insert(wrapped);
    }

    /**
     * Locais na entrada do método (this e argumentos) no formato de frame expandido.
     */
    private static Object[] localFrame(String owner, MethodNode method)
    {
        List<Object> frame = new ArrayList<Object>();
        if ((method.access & ACC_STATIC) == 0)
        {
            frame.add(owner);
        }
        for (Type type : Type.getArgumentTypes(method.desc))
        {
            switch (type.getSort())
            {
                // The verifier treats boolean, char, byte and short locals as int, so all of them
                // map to INTEGER.
                case Type.BOOLEAN:
                case Type.CHAR:
                case Type.BYTE:
                case Type.SHORT:
                case Type.INT:
                    frame.add(Opcodes.INTEGER);
                    break;
                case Type.FLOAT:
                    frame.add(Opcodes.FLOAT);
                    break;
                case Type.LONG:
                    frame.add(Opcodes.LONG);
                    break;
                case Type.DOUBLE:
                    frame.add(Opcodes.DOUBLE);
                    break;
                case Type.ARRAY:
                    // Arrays are named by their descriptor, such as [I, and objects by their
                    // internal name; these are the forms frame entries take.
                    frame.add(type.getDescriptor());
                    break;
                default:
                    frame.add(type.getInternalName());
                    break;
            }
        }
        return frame.toArray();
    }
}
