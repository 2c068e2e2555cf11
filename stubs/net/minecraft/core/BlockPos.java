package net.minecraft.core;

/**
 * Stand-in for Minecraft's block position.
 */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    /** Creates the position of the block at x, y, z. */
    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The x coordinate. */
    public int getX() {
        return x;
    }

    /** The y coordinate. */
    public int getY() {
        return y;
    }

    /** The z coordinate. */
    public int getZ() {
        return z;
    }
}
