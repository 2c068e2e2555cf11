package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's living entity: a mob or a player, with a name.
 */
public class LivingEntity extends Entity {
    private final String name;

    /** Creates the living entity of this name at x, y, z. */
    public LivingEntity(String name, double x, double y, double z) {
        super(x, y, z);
        this.name = name;
    }

    /** Its name. */
    public Component getName() {
        return Component.literal(name);
    }

    /** The name shown for it. */
    public Component getDisplayName() {
        return getName();
    }
}
