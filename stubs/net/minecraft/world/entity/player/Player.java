package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

/**
 * Stand-in for Minecraft's player: a name, an inventory and an experience total.
 */
public class Player extends LivingEntity {
    /** The experience points the player has gained. */
    public int totalExperience;
    private final Inventory inventory = new Inventory();

    /** Creates the player of this name at x, y, z. */
    public Player(String name, double x, double y, double z) {
        super(name, x, y, z);
    }

    /** The player's inventory. */
    public Inventory getInventory() {
        return inventory;
    }

    /** Adds experience points to the player's total. */
    public void giveExperiencePoints(int amount) {
        totalExperience += amount;
    }
}
