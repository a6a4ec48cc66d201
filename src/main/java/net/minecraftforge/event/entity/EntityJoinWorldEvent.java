/*
 * Entity event that also keeps, in a final field, the world object passed in with the entity.
 */
package net.minecraftforge.event.entity;

import unnamed.adm;
import unnamed.pk;

public class EntityJoinWorldEvent extends EntityEvent {

    public final adm world;

    public EntityJoinWorldEvent(pk entity, adm world) {
        super(entity);
        this.world = world;
    }
}
