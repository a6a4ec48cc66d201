package net.minecraftforge.event.entity;

import net.minecraftforge.fml.common.eventhandler.Event;

import unnamed.pk;

/**
 * EntityEvent is fired when an event involving any entity occurs. <br>
 * If a method utilizes this {@link Event} as its parameter, the method will
 * receive every child event of this class. <br>
 * <br>
 * {@link #entity} contains the entity associated with this event.
 **/
public class EntityEvent extends Event {

    /**
     * Final, so all listeners of one post see the same entity; the constructor does not reject
     * null.
     */
    public final pk entity;

    public EntityEvent(pk entity) {
        this.entity = entity;
    }
}
