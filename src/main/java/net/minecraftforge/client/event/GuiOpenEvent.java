/*
 * Event holding one screen object in a public, non-final field that listeners may reassign.
 */
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

import unnamed.axu;

public class GuiOpenEvent extends Event {

    public axu gui;

    public GuiOpenEvent(axu gui) {
        this.gui = gui;
    }
}
