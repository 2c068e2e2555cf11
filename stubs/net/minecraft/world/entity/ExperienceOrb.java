package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft's experience orb.
 */
public class ExperienceOrb extends Entity {
    private final int value;

    /** Creates an orb worth value experience at x, y, z. */
    public ExperienceOrb(double x, double y, double z, int value) {
        super(x, y, z);
        this.value = value;
    }

    /** The experience it is worth. */
    public int getValue() {
        return value;
    }
}
