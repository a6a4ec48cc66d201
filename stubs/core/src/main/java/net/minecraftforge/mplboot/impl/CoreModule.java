package net.minecraftforge.mplboot.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.mplboot.ModLoader;
import net.minecraftforge.mplboot.MplHooks;
import net.minecraftforge.mplboot.mod.ModuleContext;
import net.minecraftforge.mplboot.mod.MplModule;

import unnamed.adm;
import unnamed.ave;
import unnamed.avs;
import unnamed.axu;
import unnamed.bcy;
import unnamed.gg;
import unnamed.pk;

/**
 * Stand-in do núcleo MPLCore-Impl: instala um MplHooks.Impl que roda o ModLoader e posta os
 * eventos Forge. Os demais ganchos devolvem o valor recebido ou o padrão do tipo.
 */
public class CoreModule implements MplModule, InvocationHandler {
    /** O Init roda uma vez por jogo, mesmo depois de um hot swap do núcleo. */
    private static final String INIT_KEY = "mplcore.init";

    private MplHooks.Impl impl;
    private boolean guiCanceled;

    @Override
    public void start(ModuleContext context) {
        impl = (MplHooks.Impl) Proxy.newProxyInstance(MplHooks.Impl.class.getClassLoader(),
                new Class<?>[] {MplHooks.Impl.class}, this);
        MplHooks.install(impl);
    }

    @Override
    public void stop() {
        MplHooks.uninstall(impl);
    }

    private static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) throws Throwable {
        String name = method.getName();
        if (name.equals("beginLoading")) {
            ModLoader.preInit((ave) a[0]);
        } else if (name.equals("openGui")) {
            if (Launch.blackboard.put(INIT_KEY, Boolean.TRUE) == null) {
                ModLoader.init((ave) a[0]);
            }
            GuiOpenEvent event = new GuiOpenEvent((axu) a[1]);
            guiCanceled = post(event);
            return event.gui;
        } else if (name.equals("guiCanceled")) {
            return guiCanceled;
        } else if (name.equals("initGui")) {
            axu gui = (axu) a[0];
            if (!post(new GuiScreenEvent.InitGuiEvent.Pre(gui, gui.n))) gui.b();
            post(new GuiScreenEvent.InitGuiEvent.Post(gui, gui.n));
        } else if (name.equals("drawScreen")) {
            axu gui = (axu) a[0];
            int x = (Integer) a[1], y = (Integer) a[2];
            float pt = (Float) a[3];
            if (!post(new GuiScreenEvent.DrawScreenEvent.Pre(gui, x, y, pt))) gui.a(x, y, pt);
            post(new GuiScreenEvent.DrawScreenEvent.Post(gui, x, y, pt));
        } else if (name.equals("mouseClicked")) {
            axu gui = (axu) a[0];
            for (avs button : gui.n.toArray(new avs[0])) {
                if ((Integer) a[3] != 0 || !button.c(gui.j, (Integer) a[1], (Integer) a[2])) continue;
                // In Forge's own GuiScreen, a canceled Pre event ends the button loop and no Post
                // event is posted, and a listener can swap the event's button. Here the loop goes
                // on, Post is posted after every matched button, and the action gets the original
                // button.
                if (!post(new GuiScreenEvent.ActionPerformedEvent.Pre(gui, button, gui.n))) gui.a(button);
                post(new GuiScreenEvent.ActionPerformedEvent.Post(gui, button, gui.n));
            }
        } else if (name.equals("guiMouseInput")) {
            axu gui = (axu) a[0];
            if (!post(new GuiScreenEvent.MouseInputEvent.Pre(gui))) gui.k();
            post(new GuiScreenEvent.MouseInputEvent.Post(gui));
        } else if (name.equals("guiKeyInput")) {
            axu gui = (axu) a[0];
            if (!post(new GuiScreenEvent.KeyboardInputEvent.Pre(gui))) gui.l();
            post(new GuiScreenEvent.KeyboardInputEvent.Post(gui));
        } else if (name.equals("renderWorldLast")) {
            post(new RenderWorldLastEvent(ave.A().g, (Float) a[0]));
        } else if (name.equals("entityJoin")) {
            return post(new EntityJoinWorldEvent((pk) a[1], (adm) a[0]));
        } else if (name.equals("joinGame")) {
            post(new FMLNetworkEvent.ClientConnectedToServerEvent(((bcy) a[0]).a(), (bcy) a[0]));
        } else if (name.equals("disconnect")) {
            post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent(((bcy) a[0]).a(), (bcy) a[0]));
        } else if (name.equals("customPayload")) {
            gg packet = (gg) a[1];
            return NetworkRegistry.INSTANCE.dispatch(packet.a(), new FMLProxyPacket(packet.b(), packet.a()));
        } else if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        } else if (name.equals("equals")) {
            return proxy == a[0];
        } else if (name.equals("toString")) {
            return "MPLCore-Impl (stand-in)";
        }
        return defaultValue(method, a);
    }

    /** O valor recebido quando o gancho devolve o mesmo tipo do primeiro argumento; senão o padrão. */
    private static Object defaultValue(Method method, Object[] a) {
        Class<?> type = method.getReturnType();
        if (type == void.class) return null;
        if (a != null && a.length > 0 && method.getParameterTypes()[0] == type) return a[0];
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0F;
        if (type == double.class) return 0D;
        return null;
    }
}
