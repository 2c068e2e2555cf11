package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in for Minecraft's damage source: only who dealt it.
 */
public class DamageSource {
    private final Entity entity;

    /** A source of damage dealt by entity, or by nothing when null. */
    public DamageSource(Entity entity) {
        this.entity = entity;
    }

    /** The entity that dealt the damage, the killer; may be null. */
    public Entity getEntity() {
        return entity;
    }
}
