package net.neoforged.neoforge.event.entity.living;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Stand-in for NeoForge's event posted when a mob dies; the game spawns what stays in the drops afterwards.
 */
public class LivingDropsEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private final DamageSource source;
    /**
     * Unlike NeoForge, there is no recently-hit flag here.
     */
    private final Collection<ItemEntity> drops;

    /** Creates the event for the mob, killed by source, with its drops. */
    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops) {
        this.entity = entity;
        this.source = source;
        this.drops = drops;
    }

    /** The mob that died. */
    public LivingEntity getEntity() {
        return entity;
    }

    /** What killed it. */
    public DamageSource getSource() {
        return source;
    }

    /** The drops the game spawns afterwards. */
    public Collection<ItemEntity> getDrops() {
        return drops;
    }
}
