package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

/**
 * Stand-in for Minecraft's entity: a position, and whether it was removed from its level.
 */
public abstract class Entity {
    private final double x;
    private final double y;
    private final double z;
    private boolean removed;

    protected Entity(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The x coordinate. */
    public double getX() {
        return x;
    }

    /** The y coordinate. */
    public double getY() {
        return y;
    }

    /** The z coordinate. */
    public double getZ() {
        return z;
    }

    /** The block the entity stands in. */
    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** The squared distance to a point. */
    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Removes the entity from its level. */
    public void discard() {
        removed = true;
    }

    /** Whether it was removed from its level. */
    public boolean isRemoved() {
        return removed;
    }
}
