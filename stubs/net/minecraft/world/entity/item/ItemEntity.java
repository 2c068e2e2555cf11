package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's item lying in the world.
 */
public class ItemEntity extends Entity {
    private final ItemStack stack;
    private int age;

    /** Creates the item entity of stack at x, y, z. */
    public ItemEntity(double x, double y, double z, ItemStack stack) {
        super(x, y, z);
        this.stack = stack;
    }

    /** The stack it holds. */
    public ItemStack getItem() {
        return stack;
    }

    /** Ticks since it spawned. */
    public int getAge() {
        return age;
    }

    /** Advances it by one game tick. */
    public void tick() {
        age++;
    }
}
