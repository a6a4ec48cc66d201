/*
 * Routes each hook call to one replaceable implementation object. One volatile field holds the
 * implementation passed to install. Each forwarding method calls active(), which reads that field
 * once and falls back to CoreImpl.boot() when it is null. The method then passes its arguments on
 * untouched and returns the implementation's result untouched. Nothing is cached between calls, so
 * an install or uninstall takes effect at the next hook call. Paired calls, such as a begin and
 * its end, each look up the implementation separately. The nested Impl interface mirrors every
 * forwarding method, and the two must be kept in step.
 */
package net.minecraftforge.mplboot;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.lwjgl.LWJGLException;

import paulscode.sound.SoundSystem;

import unnamed.adf;
import unnamed.adm;
import unnamed.adq;
import unnamed.ady;
import unnamed.aea;
import unnamed.afh;
import unnamed.ajx;
import unnamed.aku;
import unnamed.akw;
import unnamed.aln;
import unnamed.alz;
import unnamed.amy;
import unnamed.anm;
import unnamed.arn;
import unnamed.aug;
import unnamed.aui;
import unnamed.ave;
import unnamed.avh;
import unnamed.avn;
import unnamed.axu;
import unnamed.bbo;
import unnamed.bct;
import unnamed.bcy;
import unnamed.bdb;
import unnamed.bdn;
import unnamed.beb;
import unnamed.bet;
import unnamed.bew;
import unnamed.bfd;
import unnamed.bfk;
import unnamed.bfr;
import unnamed.bfy;
import unnamed.bge;
import unnamed.bgf;
import unnamed.bgg;
import unnamed.bhc;
import unnamed.bhd;
import unnamed.bho;
import unnamed.bhq;
import unnamed.bht;
import unnamed.bia;
import unnamed.biu;
import unnamed.biv;
import unnamed.bjh;
import unnamed.bkn;
import unnamed.bma;
import unnamed.bme;
import unnamed.bmh;
import unnamed.bmi;
import unnamed.bmj;
import unnamed.bng;
import unnamed.bni;
import unnamed.bnj;
import unnamed.boq;
import unnamed.bou;
import unnamed.cj;
import unnamed.cq;
import unnamed.ft;
import unnamed.gg;
import unnamed.go;
import unnamed.gp;
import unnamed.hw;
import unnamed.jy;
import unnamed.pe;
import unnamed.pk;
import unnamed.pm;
import unnamed.pp;
import unnamed.pr;
import unnamed.zd;
import unnamed.zx;

/**
 * Static hook sites that delegate to the installed {@link Impl}, falling back
 * to the core implementation when none is installed.
 */
public final class MplHooks {

    // The installed hook implementation.
    private static volatile Impl installed;

    /**
     * The class holds only static members, so this private constructor stops anyone from creating
     * an instance. Because the class is also final, it cannot be subclassed.
     */
    private MplHooks() {
    }

    /**
     * Whatever was installed before is replaced without being told, so the last caller wins. The
     * field is volatile, so a thread's next hook call after this write sees the new
     * implementation.
     */
    public static void install(Impl impl) {
        // Null is refused because storing it would act exactly like uninstalling, and hooks would
        // quietly go to the core fallback instead of failing here.
        if (impl == null) throw new IllegalArgumentException("impl nulo");
        installed = impl;
    }

/**
 * Releases the hook if it is still owned by the given implementation;
 * otherwise the call is inert.
 */
    public static void uninstall(Impl impl) {
        // The comparison is by reference, so only the exact instance that was installed can
        // release the hook. An equal but distinct object, or an owner already replaced by a later
        // install, leaves the current one in place. Passing null while nothing is installed writes
        // null again and changes nothing.
        if (installed == impl) installed = null;
    }

    /**
     * Unlike active(), this returns the raw field. Callers in this package therefore get null
     * while nothing is installed, rather than the core fallback.
     */
    static Impl current() {
        return installed;
    }

    // While no implementation is installed, the core implementation stands in.
    private static Impl active() {
        // The volatile field is read once into a local, so the null check and the returned object
        // are the same value. Reading the field twice could pass the check and still return null
        // if another thread uninstalled in between.
        Impl i = installed;
        // While the field is null, CoreImpl.boot() is called again on every hook call, and its
        // result is used directly; this class keeps no copy of it.
        return i != null ? i : CoreImpl.boot();
    }

    public static void zoomRegister(ave mc) {
        active().zoomRegister(mc);
    }

    public static void beginLoading(ave mc) {
        active().beginLoading(mc);
    }

    /**
     * A LWJGLException thrown by the implementation is not caught here. It reaches this method's
     * caller, which the matching checked declaration on Impl permits.
     */
    public static void splash(ave mc, bmj scaled) throws LWJGLException {
        active().splash(mc, scaled);
    }

    public static void reloadListener(bng listener, bnj resourceManager) {
        active().reloadListener(listener, resourceManager);
    }

    public static void resourceRead() {
        active().resourceRead();
    }

    /**
     * The returned flag comes only from the implementation. The full argument is passed on and not
     * read at this layer.
     */
    public static boolean fullscreenToggle(ave mc, boolean full) {
        return active().fullscreenToggle(mc, full);
    }

    /**
     * The screen handed back is whatever the implementation returns, and nothing here ties it to
     * the screen that was passed in. It may be another object or null, so the return value, not
     * the argument, is the result.
     */
    public static axu openGui(ave mc, axu screen) {
        return active().openGui(mc, screen);
    }

    /**
     * This takes no arguments, so any state it reports is held inside the implementation. If the
     * implementation is swapped between openGui and this call, the answer comes from a different
     * object.
     */
    public static boolean guiCanceled() {
        return active().guiCanceled();
    }

    /**
     * tickStart and tickEnd each resolve the implementation on their own. An install between them
     * sends the end to a different object than the start.
     */
    public static void tickStart() {
        active().tickStart();
    }

    public static void tickEnd() {
        active().tickEnd();
    }

    /**
     * The boolean is the implementation's answer, returned unchanged; this layer never inspects
     * the packet.
     */
    public static boolean farChunk(go pkt) {
        return active().farChunk(pkt);
    }

    /**
     * Unlike farChunk, farSign and farTile, this hook returns nothing, so the caller gets no
     * result from it.
     */
    public static void farBulk(gp pkt) {
        active().farBulk(pkt);
    }

    public static boolean farSign(hw pkt) {
        return active().farSign(pkt);
    }

    public static boolean farTile(ft pkt) {
        return active().farTile(pkt);
    }

    /**
     * mouseNext and keyNext return the implementation's boolean as is; no input state is read or
     * kept here.
     */
    public static boolean mouseNext() {
        return active().mouseNext();
    }

    public static boolean keyNext() {
        return active().keyNext();
    }

    /**
     * partialTicks and finishTime are passed on as received, with no range check at this layer.
     */
    public static void renderFrame(bfk gameRenderer, float partialTicks, long finishTime) {
        active().renderFrame(gameRenderer, partialTicks, finishTime);
    }

    /**
     * The count is not bounded here, so a zero or negative value from the implementation reaches
     * the caller unchanged.
     */
    public static int chunkWorkers() {
        return active().chunkWorkers();
    }

    public static int chunkBuilders() {
        return active().chunkBuilders();
    }

    /**
     * The value passed in is handed to the implementation, and only its return comes back. For
     * example, with an argument of 5000, an implementation that returns its input yields 5000,
     * while one that returns 0 yields 0; no clamping happens here.
     */
    public static long chunkDeadline(long vanilla) {
        return active().chunkDeadline(vanilla);
    }

    public static void updateDisplay(ave mc) {
        active().updateDisplay(mc);
    }

    public static void displayUpdate() {
        active().displayUpdate();
    }

    public static void frameYield() {
        active().frameYield();
    }

    /**
     * The queue object itself is handed over, neither copied nor locked here, so the
     * implementation may read it or change it.
     */
    public static boolean tasksEmpty(Queue<?> tasks) {
        return active().tasksEmpty(tasks);
    }

    /**
     * The double goes back unchanged; no minimum or sign is enforced at this layer.
     */
    public static double sortDist2() {
        return active().sortDist2();
    }

    public static int sortMax() {
        return active().sortMax();
    }

    public static void fogDensity(float density) {
        active().fogDensity(density);
    }

    public static void fogAfter() {
        active().fogAfter();
    }

    public static void animate(bmi anim) {
        active().animate(anim);
    }

    public static void atlasLoaded(bmh map) {
        active().atlasLoaded(map);
    }

    public static void customAnimTick(bmh map) {
        active().customAnimTick(map);
    }

    public static void ctmSprites(bmh map, bni rm) {
        active().ctmSprites(map, rm);
    }

    /**
     * The path object returned is entirely up to the implementation; the name and idx arguments
     * only pass through.
     */
    public static jy ctmSpritePath(bmh map, jy name, int idx) {
        return active().ctmSpritePath(map, name, idx);
    }

    public static void modelsBaked(bou models, bni rm) {
        active().modelsBaked(models, rm);
    }

    /**
     * The six arguments are forwarded in the same order, and the boolean comes straight back from
     * the implementation.
     */
    public static boolean renderBlockModel(bgf disp, adq world, boq model,
                                           alz state, cj pos, bfd buf) {
        return active().renderBlockModel(disp, world, model, state, pos, buf);
    }

    /**
     * The packed int is not unpacked, masked or checked here. Any change to it is made by the
     * implementation alone.
     */
    public static int dynLight(int packed, cj pos) {
        return active().dynLight(packed, pos);
    }

    public static int dynLightWorld(int packed, adm world, cj pos) {
        return active().dynLightWorld(packed, world, pos);
    }

    public static boolean oldUpdateContains(Set<?> set, Object o) {
        return active().oldUpdateContains(set, o);
    }

    public static boolean dynSyncChunk(bfr rg, cj pos, bht info) {
        return active().dynSyncChunk(rg, pos, info);
    }

    /**
     * The future comes from the implementation; this method neither waits on it nor attaches
     * listeners to it.
     */
    public static ListenableFuture<Object> holdUpload(bho queue, adf layer,
                                                      bfd buffer,
                                                      bht info, bhq data) {
        return active().holdUpload(queue, layer, buffer, info, data);
    }

    /**
     * uploadsBegin and chunkUpdatesStop take no arguments, so anything they change lives in the
     * implementation.
     */
    public static void uploadsBegin() {
        active().uploadsBegin();
    }

    public static void chunkUpdatesStop() {
        active().chunkUpdatesStop();
    }

    public static boolean compiledSet(bht info, bhq data) {
        return active().compiledSet(info, data);
    }

    /**
     * Nothing here makes the returned list the same instance as q, so the caller's result is the
     * returned list.
     */
    public static List<bgg> blockQuads(adq world, afh block,
                                                           cj pos, List<bgg> q) {
        return active().blockQuads(world, block, pos, q);
    }

    public static boq citModel(boq model, zx stack) {
        return active().citModel(model, stack);
    }

    public static void entityRender(biv rm, pk entity, double x, double y,
                                    double z, float yaw, float pt) {
        active().entityRender(rm, entity, x, y, z, yaw, pt);
    }

    public static void tileRender(bhd dispatcher, akw te, double x, double y,
                                  double z, float pt, int destroyStage) {
        active().tileRender(dispatcher, te, x, y, z, pt, destroyStage);
    }

    /**
     * The map's value type is a wildcard, so the implementation can read entries and remove them,
     * but by Java's typing it can put only null values.
     */
    public static boolean bannerWait(aku tile, Map<String, ?> pending) {
        return active().bannerWait(tile, pending);
    }

    public static jy bindTex(jy loc) {
        return active().bindTex(loc);
    }

    /**
     * Java passes arrays by reference, so any change the implementation makes to ints is visible
     * to the caller after this returns.
     */
    public static void quadData(bfd buf, int[] ints) {
        active().quadData(buf, ints);
    }

    public static void quadLight(bfd buffer, int light, int x, int y, int z) {
        active().quadLight(buffer, light, x, y, z);
    }

    public static void quadColor(bfd buffer, float r, float g, float b, int vert) {
        active().quadColor(buffer, r, g, b, vert);
    }

    public static void itemDrawn(bjh ir, boq m, int xc, zx stack) {
        active().itemDrawn(ir, m, xc, stack);
    }

    /**
     * citBegin and citEnd are separate lookups. If the implementation changes between them, the
     * end goes to an object that never saw the begin.
     */
    public static void citBegin(zx stack) {
        active().citBegin(stack);
    }

    public static void glintModel(bjh ir, boq m, int xc) {
        active().glintModel(ir, m, xc);
    }

    public static void glintLayers(bjh ir, boq m) {
        active().glintLayers(ir, m);
    }

    public static void partRender(bct part, float scale) {
        active().partRender(part, scale);
    }

    public static void dragonFrame() {
        active().dragonFrame();
    }

    public static void citEnd() {
        active().citEnd();
    }

    /**
     * le is taken as a raw type here, while armorGlint and armorGlintFlush take the wildcard form.
     * Both forms compile against the same interface methods.
     */
    public static void armorBegin(bkn le, pr living, int stage) {
        active().armorBegin(le, living, stage);
    }

    public static boolean itemList(bjh ir, boq m, int xc, zx stack) {
        return active().itemList(ir, m, xc, stack);
    }

    /**
     * The ten arguments are forwarded in declaration order. The interface method has the same
     * parameter list, so a reordering in one place must be matched in the other.
     */
    public static void armorGlint(bkn<?> le, pr living, bbo model,
            float swing, float swingAmount, float bob, float yaw, float head,
            float headPitch, float scale) {
        active().armorGlint(le, living, model, swing, swingAmount, bob, yaw,
                head, headPitch, scale);
    }

    public static void armorGlintFlush(bkn<?> le, pr living) {
        active().armorGlintFlush(le, living);
    }

    /**
     * glintTranslate and glintRotate are single-line forwards with the same behaviour as the
     * others: one lookup, then one call.
     */
    public static void glintTranslate(float x, float y, float z) { active().glintTranslate(x, y, z); }
    public static void glintRotate(float angle, float x, float y, float z) { active().glintRotate(angle, x, y, z); }

    public static void modelRender(bbo model, pk entity,
                                                   float swing, float swingAmount, float bob,
                                                   float yaw, float head, float scale) {
        active().modelRender(model, entity, swing, swingAmount, bob, yaw, head, scale);
    }

    /**
     * The array is shared with the caller rather than copied, so the implementation sees the live
     * data.
     */
    public static void quadSeen(int[] data) {
        active().quadSeen(data);
    }

    public static void fluidSeen(bge dispatcher, alz state) {
        active().fluidSeen(dispatcher, state);
    }

    /**
     * rebuildBegin and rebuildEnd each look up the implementation, so both must reach the same
     * object for any per-rebuild state it holds to match up.
     */
    public static void rebuildBegin(bht info) {
        active().rebuildBegin(info);
    }

    public static void rebuildEnd(bht info) {
        active().rebuildEnd(info);
    }

    /**
     * The cap is returned unbounded; a zero or negative value from the implementation passes
     * through untouched.
     */
    public static int particleCap() {
        return active().particleCap();
    }

    public static void renderParticle(beb p, bfd buf, pk entity,
                                      float pt, float rx, float rz, float rxy, float rxz, float ryz) {
        active().renderParticle(p, buf, entity, pt, rx, rz, rxy, rxz, ryz);
    }

    public static float dynFov(float fov) {
        return active().dynFov(fov);
    }

    public static float fov(float fov, boolean topBlock) {
        return active().fov(fov, topBlock);
    }

    /**
     * fontBegin, fontTex, fontVertex, fontEnd and fontFlush form a call sequence. Each step
     * resolves the implementation on its own, so an install in the middle splits the sequence
     * across two objects.
     */
    public static void fontBegin(int mode) {
        active().fontBegin(mode);
    }

    public static void fontTex(float u, float v) {
        active().fontTex(u, v);
    }

    public static void fontVertex(float x, float y, float z) {
        active().fontVertex(x, y, z);
    }

    public static void fontEnd() {
        active().fontEnd();
    }

    public static void fontFlush() {
        active().fontFlush();
    }

    /**
     * text may be any String, empty included; no null check or caching happens at this layer.
     */
    public static boolean textCached(avn renderer, String text, boolean shadow) {
        return active().textCached(renderer, text, shadow);
    }

    public static void textEnd(avn renderer) {
        active().textEnd(renderer);
    }

    public static boolean chunkLayer(bfy renderGlobal, adf layer) {
        return active().chunkLayer(renderGlobal, layer);
    }

    public static void chunkLayerEnd() {
        active().chunkLayerEnd();
    }

    public static void chunkBufferDeleted(int id) {
        active().chunkBufferDeleted(id);
    }

    public static void partStart() {
        active().partStart();
    }

    public static void partEnd(String key) {
        active().partEnd(key);
    }

    /**
     * The return type is raw, so element types are not checked here. A wrong element type shows up
     * as a ClassCastException only where an element is cast.
     */
    public static ArrayList terrainStart(bfr renderGlobal) {
        return active().terrainStart(renderGlobal);
    }

    public static LinkedList terrainQueue() {
        return active().terrainQueue();
    }

    /**
     * The node type is the nested type a of bfr. The int parentFacing goes through without any
     * range check.
     */
    public static bfr.a terrainNode(bfr renderGlobal,
                                                         bht info, cq facing, int parentFacing) {
        return active().terrainNode(renderGlobal, info, facing, parentFacing);
    }

    public static bht terrainNeighbour(bfr renderGlobal,
                                                       cj pos, bht current, cq facing) {
        return active().terrainNeighbour(renderGlobal, pos, current, facing);
    }

    public static bhq terrainCompiled(bht info) {
        return active().terrainCompiled(info);
    }

    /**
     * Any Object is accepted here, so checking the profiler argument's type is left to the
     * implementation.
     */
    public static String layerSection(Object profiler) {
        return active().layerSection(profiler);
    }

    public static Set<cq> visibleFacings(bfr renderGlobal, cj origin) {
        return active().visibleFacings(renderGlobal, origin);
    }

    public static void blocksChanged() {
        active().blocksChanged();
    }

    /**
     * fogBegin and fogVisible are separate lookups; fogVisible's boolean is the implementation's
     * answer.
     */
    public static void fogBegin(pk viewer, double partialTicks) {
        active().fogBegin(viewer, partialTicks);
    }
    public static boolean fogVisible(bia camera, aug bb) {
        return active().fogVisible(camera, bb);
    }
    public static void chunkMoved() {
        active().chunkMoved();
    }

    public static void fontLoaded(avn renderer) {
        active().fontLoaded(renderer);
    }

    /**
     * For example, an implementation that returns its advance argument turns 6.0 into 6.0, and one
     * that scales by 2 returns 12.0. This layer changes nothing.
     */
    public static float fontQuadW(float advance, avn renderer, int glyph) {
        return active().fontQuadW(advance, renderer, glyph);
    }

    public static float fontAdvance(float advance, avn renderer, int glyph) {
        return active().fontAdvance(advance, renderer, glyph);
    }

    public static int fontWidthInt(int advance, avn renderer, int ch) {
        return active().fontWidthInt(advance, renderer, ch);
    }

    /**
     * The String goes through without a null or empty check, and the int that comes back is the
     * implementation's.
     */
    public static int fontStringWidth(int advance, avn renderer, String str) {
        return active().fontStringWidth(advance, renderer, str);
    }

    public static void skinFallback(bme texture, bni rm) {
        active().skinFallback(texture, rm);
    }

    public static void texDone() {
        active().texDone();
    }

    /**
     * texPre's boolean is returned unchanged. Its pairing with texDone depends only on call order,
     * since each call resolves the implementation separately.
     */
    public static boolean texPre(bme texture, bni rm) {
        return active().texPre(texture, rm);
    }

    public static boolean skinFromCache(bma tex) {
        return active().skinFromCache(tex);
    }

    public static jy cape(jy current, bet player) {
        return active().cape(current, player);
    }

    /**
     * The id comes from whichever implementation is active. If it changes before vboFree, a
     * different object receives that id to free.
     */
    public static int vboGen() {
        return active().vboGen();
    }

    public static void vboFree(int id) {
        active().vboFree(id);
    }

    public static void renderWorldLast(float partialTicks) {
        active().renderWorldLast(partialTicks);
    }

    public static void drawScreen(axu gui, int mouseX, int mouseY,
                                  float partialTicks) {
        active().drawScreen(gui, mouseX, mouseY, partialTicks);
    }

    public static void containerBackground(axu handler) {
        active().containerBackground(handler);
    }

    public static List<String> fitTooltip(axu gui, List<String> textLines,
                                          int maxTextWidth) {
        return active().fitTooltip(gui, textLines, maxTextWidth);
    }

    public static void initGui(axu gui) {
        active().initGui(gui);
    }

    /**
     * An IOException from the implementation propagates to the caller, as it also does for
     * guiMouseInput and guiKeyInput.
     */
    public static void mouseClicked(axu gui, int x, int y, int button)
            throws IOException {
        active().mouseClicked(gui, x, y, button);
    }

    public static void guiMouseInput(axu gui) throws IOException {
        active().guiMouseInput(gui);
    }

    public static void guiKeyInput(axu gui) throws IOException {
        active().guiKeyInput(gui);
    }

    /**
     * msg goes through without a null or length check.
     */
    public static void sendChat(bew player, String msg) {
        active().sendChat(player, msg);
    }

    public static void overlayHotbar(float partialTicks) {
        active().overlayHotbar(partialTicks);
    }

    public static void overlayText(float partialTicks) {
        active().overlayText(partialTicks);
    }

    public static void overlayAll(float partialTicks) {
        active().overlayAll(partialTicks);
    }

    /**
     * The handler and payload go through as passed, and the boolean is the implementation's
     * answer.
     */
    public static boolean customPayload(bcy nhc, gg pak) {
        return active().customPayload(nhc, pak);
    }

    public static void joinGame(bcy nhc) {
        active().joinGame(nhc);
    }

    public static void disconnect(bcy nhc) {
        active().disconnect(nhc);
    }

    public static void tilesBegin(bia camera) {
        active().tilesBegin(camera);
    }

    public static void tilesEnd(float partialTicks) {
        active().tilesEnd(partialTicks);
    }

    /**
     * The object returned, which may be null, comes only from the implementation.
     */
    public static amy entityChunk(bdb entityCulling, cj pos) {
        return active().entityChunk(entityCulling, pos);
    }

    /**
     * The wildcard iterators pass through, so the caller receives elements of whatever type the
     * implementation yields.
     */
    public static Iterator<?> entityInfos(List<?> list) {
        return active().entityInfos(list);
    }

    public static Iterator<?> tileSetIter(Set<?> set) {
        return active().tileSetIter(set);
    }

    public static boolean shouldRender(biu renderManager, pk entity, bia camera,
                                       double camX, double camY, double camZ) {
        return active().shouldRender(renderManager, entity, camera, camX, camY, camZ);
    }

    public static void renderTile(bhc dispatcher, akw te, float pt, int destroyStage) {
        active().renderTile(dispatcher, te, pt, destroyStage);
    }

    /**
     * signText and signTextVanilla each return the implementation's boolean; the connected flag is
     * forwarded only, never read here.
     */
    public static boolean signText(boolean connected, aln sign) {
        return active().signText(connected, sign);
    }

    public static void lightmap(int u, float x, float y) {
        active().lightmap(u, x, y);
    }

    public static boolean signTextVanilla(aln sign) {
        return active().signTextVanilla(sign);
    }

    public static boolean entityJoin(adm level, pk entity) {
        return active().entityJoin(level, entity);
    }

    /**
     * The returned value is whatever the implementation gives back, independent of the state
     * argument.
     */
    public static alz chunkSet(amy chunk, cj pos, alz state) {
        return active().chunkSet(chunk, pos, state);
    }

    /**
     * The list is passed by reference, so whether it is changed depends on the implementation. Its
     * boolean comes back unchanged.
     */
    public static boolean removeAllFast(List<?> list, Collection<?> other) {
        return active().removeAllFast(list, other);
    }

    public static void packsReloading(bni rm) {
        active().packsReloading(rm);
    }

    public static void fontReloaded(avn renderer) {
        active().fontReloaded(renderer);
    }

    /**
     * textColor, textXpbar and textBoss map one int to another in the implementation. An
     * implementation that returns its input leaves 16777215 as 16777215.
     */
    public static int textColor(int color) {
        return active().textColor(color);
    }

    public static void textContext(int context) {
        active().textContext(context);
    }

    public static int textXpbar(int color) {
        return active().textXpbar(color);
    }

    public static int textBoss(int color) {
        return active().textBoss(color);
    }

    public static int signString(avn renderer, String text,
                                 int x, int y, int color) {
        return active().signString(renderer, text, x, y, color);
    }

    public static void particleAdded(beb particle) {
        active().particleAdded(particle);
    }

    public static int biomeColor(aea.a palette, ady reader, cj pos) {
        return active().biomeColor(palette, reader, pos);
    }

    public static int leafPine(adq world, cj pos) {
        return active().leafPine(world, pos);
    }

    public static int leafBirch(adq world, cj pos) {
        return active().leafBirch(world, pos);
    }

    public static int leafPineItem() {
        return active().leafPineItem();
    }

    public static int leafBirchItem() {
        return active().leafBirchItem();
    }

    public static int redstoneColor(int color, int power) {
        return active().redstoneColor(color, power);
    }

    /**
     * ret is handed in alongside the other arguments, and only the implementation's int is
     * returned. The same holds for the other hooks that take a ret argument.
     */
    public static int stemColor(int ret, ajx stem, alz state) {
        return active().stemColor(ret, stem, state);
    }

    public static int lilypadColor(int ret) {
        return active().lilypadColor(ret);
    }

    public static int potionColor(int ret, pe living) {
        return active().potionColor(ret, living);
    }

    public static int potionWaterColor(int ret) {
        return active().potionWaterColor(ret);
    }

    public static int eggShell(pm.a self) {
        return active().eggShell(self);
    }

    public static int eggSpots(pm.a self) {
        return active().eggSpots(self);
    }

    public static int armorDefault(int ret) {
        return active().armorDefault(ret);
    }

    /**
     * The array is returned by reference, so caller and implementation share it unless the
     * implementation hands out a fresh one.
     */
    public static float[] sheepRgb(zd self) {
        return active().sheepRgb(self);
    }

    public static float[] collarRgb(zd self) {
        return active().collarRgb(self);
    }

    public static int mapColor(int ret, arn map, int layer) {
        return active().mapColor(ret, map, layer);
    }

    public static int skyColor(ady world, float pt, pk entity) {
        return active().skyColor(world, pt, entity);
    }

    public static aui fogColor(anm biome, float py, float pt) {
        return active().fogColor(biome, py, pt);
    }

    public static void fogWater(bfk fogRenderer) {
        active().fogWater(fogRenderer);
    }

    public static void fogLava(bfk fogRenderer) {
        active().fogLava(fogRenderer);
    }

    /**
     * The builder returned is the implementation's return value, which may or may not be the
     * buffer passed in.
     */
    public static bfd skyEndColor(bfd buffer, int x, int y, int z, int col) {
        return active().skyEndColor(buffer, x, y, z, col);
    }

    public static void lightmapColors(bfk gameRenderer, float partialTicks) {
        active().lightmapColors(gameRenderer, partialTicks);
    }

    public static void customSky(float partialTicks) {
        active().customSky(partialTicks);
    }

    public static jy sunTexture() {
        return active().sunTexture();
    }

    public static jy moonTexture() {
        return active().moonTexture();
    }

    public static void sunBlend() {
        active().sunBlend();
    }

    public static void moonBlend() {
        active().moonBlend();
    }

    public static int blockColor(afh block, adq reader, cj pos, int tintIndex) {
        return active().blockColor(block, reader, pos, tintIndex);
    }

    public static void dropFx(bdn dripper) {
        active().dropFx(dripper);
    }

    public static void xporbBegin(pp orb, float pt) {
        active().xporbBegin(orb, pt);
    }

    public static bfd xporbColor(bfd builder, int r, int g, int b, int a) {
        return active().xporbColor(builder, r, g, b, a);
    }

    /**
     * All ten ints go through in order with no range checks; remaining and width are not compared
     * here.
     */
    public static void durabilityBar(bjh itemRenderer, bfd builder,
                                     int x, int y, int width, int remaining, int r, int g, int b, int a) {
        active().durabilityBar(itemRenderer, builder, x, y, width, remaining, r, g, b, a);
    }

    public static boolean cloudsFancy(bfr self, float pt, int pass) {
        return active().cloudsFancy(self, pt, pass);
    }

    /**
     * The array from the implementation is returned as is, so changes to it by the caller can
     * affect what later calls return.
     */
    public static cq[] facings() {
        return active().facings();
    }

    public static LinkedList<Integer> visQueue() {
        return active().visQueue();
    }

    public static String nameTag(pk entity) {
        return active().nameTag(entity);
    }

    public static int cloudType(avh world) {
        return active().cloudType(world);
    }

    /**
     * The eleven sound parameters keep the same order in the interface method, so any reordering
     * must be made in both places.
     */
    public static void sndNewSource(SoundSystem system, boolean priority,
                                    String sourcename, URL filenameURL, String filename, boolean toLoop, float x,
                                    float y, float z, int attModel, float distOrRoll) {
        active().sndNewSource(system, priority, sourcename, filenameURL, filename, toLoop, x, y, z, attModel,
                distOrRoll);
    }

    public static void sndNewStream(SoundSystem system, boolean priority,
                                    String sourcename, URL filenameURL, String filename, boolean toLoop, float x,
                                    float y, float z, int attModel, float distOrRoll) {
        active().sndNewStream(system, priority, sourcename, filenameURL, filename, toLoop, x, y, z, attModel,
                distOrRoll);
    }

    /**
     * Each sound call looks up the implementation anew, so a play and its stop can reach different
     * objects after an install.
     */
    public static void sndPlay(SoundSystem system, String sourcename) {
        active().sndPlay(system, sourcename);
    }

    public static void sndStop(SoundSystem system, String sourcename) {
        active().sndStop(system, sourcename);
    }

    public static void sndPause(SoundSystem system, String sourcename) {
        active().sndPause(system, sourcename);
    }

    public static void sndRemove(SoundSystem system, String sourcename) {
        active().sndRemove(system, sourcename);
    }

    public static void sndVolume(SoundSystem system, String sourcename, float value) {
        active().sndVolume(system, sourcename, value);
    }

    public static void sndPitch(SoundSystem system, String sourcename, float value) {
        active().sndPitch(system, sourcename, value);
    }

    public static void sndPosition(SoundSystem system, String sourcename, float x, float y, float z) {
        active().sndPosition(system, sourcename, x, y, z);
    }

    public static void sndMaster(SoundSystem system, float value) {
        active().sndMaster(system, value);
    }

    /**
     * The float comes straight from the implementation, with no range applied here.
     */
    public static float sndGetMaster(SoundSystem system) {
        return active().sndGetMaster(system);
    }

    public static boolean sndPlaying(SoundSystem system, String sourcename) {
        return active().sndPlaying(system, sourcename);
    }

    public static void sndListenerPos(SoundSystem system, float x, float y, float z) {
        active().sndListenerPos(system, x, y, z);
    }

    public static void sndListenerOri(SoundSystem system, float lx, float ly, float lz, float ax, float ay, float az) {
        active().sndListenerOri(system, lx, ly, lz, ax, ay, az);
    }

    public static void sndCleanup(SoundSystem system) {
        active().sndCleanup(system);
    }

    /**
     * Every method here is abstract and has no default body, so an implementing class must define
     * all of them. Adding a hook means adding it here, adding a forwarding method above, and
     * updating each implementation.
     */
    public interface Impl {
        void zoomRegister(ave mc);

        void beginLoading(ave mc);

        /**
         * The checked LWJGLException declared here is what allows the forwarding splash to pass it
         * on without catching it.
         */
        void splash(ave mc, bmj scaled) throws LWJGLException;

        void reloadListener(bng listener, bnj resourceManager);

        void resourceRead();

        boolean fullscreenToggle(ave mc, boolean full);

        axu openGui(ave mc, axu screen);

        boolean guiCanceled();

        void tickStart();

        void tickEnd();

        boolean farChunk(go pkt);

        void farBulk(gp pkt);

        boolean farSign(hw pkt);

        boolean farTile(ft pkt);

        boolean mouseNext();

        boolean keyNext();

        void renderFrame(bfk gameRenderer, float partialTicks, long finishTime);

        int chunkWorkers();

        int chunkBuilders();

        long chunkDeadline(long vanilla);

        void updateDisplay(ave mc);

        void displayUpdate();

        void frameYield();

        boolean tasksEmpty(Queue<?> tasks);

        double sortDist2();

        int sortMax();

        void fogDensity(float density);

        void fogAfter();

        void animate(bmi anim);

        void atlasLoaded(bmh map);

        void customAnimTick(bmh map);

        void ctmSprites(bmh map, bni rm);

        jy ctmSpritePath(bmh map, jy name, int idx);

        void modelsBaked(bou models, bni rm);

        boolean renderBlockModel(bgf disp, adq world, boq model,
                                 alz state, cj pos, bfd buf);

        int dynLight(int packed, cj pos);

        int dynLightWorld(int packed, adm world, cj pos);

        /**
         * The Set argument uses a wildcard, so the implementation can test membership and remove
         * entries, but can add only null.
         */
        boolean oldUpdateContains(Set<?> set, Object o);

        boolean dynSyncChunk(bfr rg, cj pos, bht info);

        ListenableFuture<Object> holdUpload(bho queue, adf layer,
                                            bfd buffer,
                                            bht info, bhq data);

        void uploadsBegin();

        void chunkUpdatesStop();

        boolean compiledSet(bht info, bhq data);

        List<bgg> blockQuads(adq world, afh block,
                                                      cj pos, List<bgg> q);

        boq citModel(boq model, zx stack);

        void entityRender(biv rm, pk entity, double x, double y,
                          double z, float yaw, float pt);

        void tileRender(bhd dispatcher, akw te, double x, double y,
                        double z, float pt, int destroyStage);

        boolean bannerWait(aku tile, Map<String, ?> pending);

        jy bindTex(jy loc);

        void quadData(bfd buf, int[] ints);

        void quadLight(bfd buffer, int light, int x, int y, int z);

        void quadColor(bfd buffer, float r, float g, float b, int vert);

        void itemDrawn(bjh ir, boq m, int xc, zx stack);

        void citBegin(zx stack);

        void glintModel(bjh ir, boq m, int xc);

        void glintLayers(bjh ir, boq m);

        void partRender(bct part, float scale);

        void dragonFrame();

        void citEnd();

        void armorBegin(bkn le, pr living, int stage);

        boolean itemList(bjh ir, boq m, int xc, zx stack);

        void armorGlint(bkn<?> le, pr living, bbo model,
                        float swing, float swingAmount, float bob, float yaw, float head,
                        float headPitch, float scale);

        void armorGlintFlush(bkn<?> le, pr living);

        void glintTranslate(float x, float y, float z);

        void glintRotate(float angle, float x, float y, float z);

        void modelRender(bbo model, pk entity,
                         float swing, float swingAmount, float bob,
                         float yaw, float head, float scale);

        void quadSeen(int[] data);

        void fluidSeen(bge dispatcher, alz state);

        void rebuildBegin(bht info);

        void rebuildEnd(bht info);

        int particleCap();

        void renderParticle(beb p, bfd buf, pk entity,
                            float pt, float rx, float rz, float rxy, float rxz, float ryz);

        float dynFov(float fov);

        float fov(float fov, boolean topBlock);

        void fontBegin(int mode);

        void fontTex(float u, float v);

        void fontVertex(float x, float y, float z);

        void fontEnd();

        void fontFlush();

        boolean textCached(avn renderer, String text, boolean shadow);

        void textEnd(avn renderer);

        boolean chunkLayer(bfy renderGlobal, adf layer);

        void chunkLayerEnd();

        void chunkBufferDeleted(int id);

        void partStart();

        void partEnd(String key);

        /**
         * The raw return types here and on terrainQueue must match the forwarding methods, which
         * return them without a cast.
         */
        ArrayList terrainStart(bfr renderGlobal);

        LinkedList terrainQueue();

        bfr.a terrainNode(bfr renderGlobal, bht info,
                                              cq facing, int parentFacing);

        bht terrainNeighbour(bfr renderGlobal, cj pos,
                                            bht current, cq facing);

        bhq terrainCompiled(bht info);

        String layerSection(Object profiler);

        Set<cq> visibleFacings(bfr renderGlobal, cj origin);

        void blocksChanged();

        void fogBegin(pk viewer, double partialTicks);

        boolean fogVisible(bia camera, aug bb);

        void chunkMoved();

        void fontLoaded(avn renderer);

        float fontQuadW(float advance, avn renderer, int glyph);

        float fontAdvance(float advance, avn renderer, int glyph);

        int fontWidthInt(int advance, avn renderer, int ch);

        int fontStringWidth(int advance, avn renderer, String str);

        void skinFallback(bme texture, bni rm);

        /**
         * texPre is declared before texDone here, while the forwarding methods list them the other
         * way round; declaration order has no effect on calls.
         */
        boolean texPre(bme texture, bni rm);

        void texDone();

        boolean skinFromCache(bma tex);

        jy cape(jy current, bet player);

        int vboGen();

        void vboFree(int id);

        void renderWorldLast(float partialTicks);

        void drawScreen(axu gui, int mouseX, int mouseY,
                        float partialTicks);

        void containerBackground(axu handler);

        List<String> fitTooltip(axu gui, List<String> textLines,
                                int maxTextWidth);

        void initGui(axu gui);

        /**
         * mouseClicked, guiMouseInput and guiKeyInput declare IOException, so implementations may
         * throw it to the caller.
         */
        void mouseClicked(axu gui, int x, int y, int button)
                throws IOException;

        void guiMouseInput(axu gui) throws IOException;

        void guiKeyInput(axu gui) throws IOException;

        void sendChat(bew player, String msg);

        void overlayHotbar(float partialTicks);

        void overlayText(float partialTicks);

        void overlayAll(float partialTicks);

        boolean customPayload(bcy nhc, gg pak);

        void joinGame(bcy nhc);

        void disconnect(bcy nhc);

        void tilesBegin(bia camera);

        void tilesEnd(float partialTicks);

        amy entityChunk(bdb entityCulling, cj pos);

        Iterator<?> entityInfos(List<?> list);

        Iterator<?> tileSetIter(Set<?> set);

        boolean shouldRender(biu renderManager, pk entity, bia camera,
                             double camX, double camY, double camZ);

        void renderTile(bhc dispatcher, akw te, float pt, int destroyStage);

        boolean signText(boolean connected, aln sign);

        void lightmap(int u, float x, float y);

        boolean signTextVanilla(aln sign);

        boolean entityJoin(adm level, pk entity);

        alz chunkSet(amy chunk, cj pos, alz state);

        boolean removeAllFast(List<?> list, Collection<?> other);

        void packsReloading(bni rm);

        void fontReloaded(avn renderer);

        int textColor(int color);

        void textContext(int context);

        int textXpbar(int color);

        int textBoss(int color);

        int signString(avn renderer, String text,
                       int x, int y, int color);

        void particleAdded(beb particle);

        int biomeColor(aea.a palette, ady reader, cj pos);

        int leafPine(adq world, cj pos);

        int leafBirch(adq world, cj pos);

        int leafPineItem();

        int leafBirchItem();

        int redstoneColor(int color, int power);

        int stemColor(int ret, ajx stem, alz state);

        int lilypadColor(int ret);

        int potionColor(int ret, pe living);

        int potionWaterColor(int ret);

        int eggShell(pm.a self);

        int eggSpots(pm.a self);

        int armorDefault(int ret);

        float[] sheepRgb(zd self);

        float[] collarRgb(zd self);

        int mapColor(int ret, arn map, int layer);

        int skyColor(ady world, float pt, pk entity);

        aui fogColor(anm biome, float py, float pt);

        void fogWater(bfk fogRenderer);

        void fogLava(bfk fogRenderer);

        bfd skyEndColor(bfd buffer, int x, int y, int z, int col);

        void lightmapColors(bfk gameRenderer, float partialTicks);

        void customSky(float partialTicks);

        jy sunTexture();

        jy moonTexture();

        void sunBlend();

        void moonBlend();

        int blockColor(afh block, adq reader, cj pos, int tintIndex);

        void dropFx(bdn dripper);

        void xporbBegin(pp orb, float pt);

        bfd xporbColor(bfd builder, int r, int g, int b, int a);

        void durabilityBar(bjh itemRenderer, bfd builder,
                           int x, int y, int width, int remaining, int r, int g, int b, int a);

        boolean cloudsFancy(bfr self, float pt, int pass);

        cq[] facings();

        LinkedList<Integer> visQueue();

        String nameTag(pk entity);

        int cloudType(avh world);

        /**
         * sndNewSource and sndNewStream share one parameter list, so a change to one signature is
         * usually mirrored in the other and in their forwarding methods.
         */
        void sndNewSource(SoundSystem system, boolean priority,
                          String sourcename, URL filenameURL, String filename, boolean toLoop, float x, float y,
                          float z, int attModel, float distOrRoll);

        void sndNewStream(SoundSystem system, boolean priority,
                          String sourcename, URL filenameURL, String filename, boolean toLoop, float x, float y,
                          float z, int attModel, float distOrRoll);

        void sndPlay(SoundSystem system, String sourcename);

        void sndStop(SoundSystem system, String sourcename);

        void sndPause(SoundSystem system, String sourcename);

        void sndRemove(SoundSystem system, String sourcename);

        void sndVolume(SoundSystem system, String sourcename, float value);

        void sndPitch(SoundSystem system, String sourcename, float value);

        void sndPosition(SoundSystem system, String sourcename, float x, float y, float z);

        void sndMaster(SoundSystem system, float value);

        float sndGetMaster(SoundSystem system);

        boolean sndPlaying(SoundSystem system, String sourcename);

        void sndListenerPos(SoundSystem system, float x, float y, float z);

        void sndListenerOri(SoundSystem system, float lx, float ly, float lz, float ax, float ay, float az);

        /**
         * sndCleanup takes only the system, so any per-source bookkeeping it releases must be held
         * by the implementation.
         */
        void sndCleanup(SoundSystem system);
    }
}
