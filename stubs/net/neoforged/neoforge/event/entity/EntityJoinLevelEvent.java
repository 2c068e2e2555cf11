package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Stand-in for NeoForge's event posted when an entity is about to join a level; canceled, it does not join.
 */
public class EntityJoinLevelEvent extends Event implements ICancellableEvent {
    private final Entity entity;
    /**
     * Unlike NeoForge, there is no loadedFromDisk flag here.
     */
    private final Level level;

    /** Creates the event for the entity joining the level. */
    public EntityJoinLevelEvent(Entity entity, Level level) {
        this.entity = entity;
        this.level = level;
    }

    /** The entity that joins. */
    public Entity getEntity() {
        return entity;
    }

    /** The level it joins. */
    public Level getLevel() {
        return level;
    }
}
