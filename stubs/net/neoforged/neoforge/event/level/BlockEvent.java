package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Stand-in for NeoForge's block events, posted by the game on {@code NeoForge.EVENT_BUS}.
 */
public abstract class BlockEvent extends Event {
    private final Level level;
    /**
     * Unlike NeoForge, no block state is kept.
     */
    private final BlockPos pos;

    protected BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** The level of the block. */
    public Level getLevel() {
        return level;
    }

    /** The position of the block. */
    public BlockPos getPos() {
        return pos;
    }

    /** Posted when a player breaks a block, before its drops spawn. */
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        /** Creates the event for the player breaking the block at pos. */
        public BreakEvent(Level level, BlockPos pos, Player player) {
            super(level, pos);
            this.player = player;
        }

        /** The player who breaks the block. */
        public Player getPlayer() {
            return player;
        }
    }
}
