/*
 * Event carrying a render context object and a partial-tick float; both fields are final and set
 * once by the constructor.
 */
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

import unnamed.bfr;

public class RenderWorldLastEvent extends Event {

    public final bfr context;
    public final float partialTicks;

    public RenderWorldLastEvent(bfr context, float partialTicks) {
        this.context = context;
        this.partialTicks = partialTicks;
    }
}
