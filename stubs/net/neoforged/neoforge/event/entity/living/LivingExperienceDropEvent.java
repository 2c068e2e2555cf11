package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Stand-in for NeoForge's event posted before a dead mob drops its experience; canceled, it drops none.
 */
public class LivingExperienceDropEvent extends Event implements ICancellableEvent {
    private final Player attackingPlayer;
    /**
     * Final here, while NeoForge lets handlers change it.
     */
    private final int droppedExperience;

    /** Creates the event for the experience a mob drops; attackingPlayer may be null. */
    public LivingExperienceDropEvent(Player attackingPlayer, int droppedExperience) {
        this.attackingPlayer = attackingPlayer;
        this.droppedExperience = droppedExperience;
    }

    /** The player who killed the mob, or null; typed wider so the mod's pattern match compiles on Java 17. */
    public LivingEntity getAttackingPlayer() {
        return attackingPlayer;
    }

    /** The experience it drops. */
    public int getDroppedExperience() {
        return droppedExperience;
    }
}
