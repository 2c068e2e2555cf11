package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's item lying in the world.
 */
public class ItemEntity extends Entity {
    private ItemStack stack;
    private Entity thrower;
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

    /** Sets the stack it holds. */
    public void setItem(ItemStack stack) {
        this.stack = stack;
    }

    /** Records the entity that threw it. */
    public void setThrower(Entity thrower) {
        this.thrower = thrower;
    }

    /** The entity that threw it, or null. */
    public Entity getOwner() {
        return thrower;
    }

    /** Ticks since it spawned. */
    public int getAge() {
        return age;
    }

    /** Advances it by one game tick. */
    public void tick() {
        // Only ages it; the real tick also moves and merges the item.
        age++;
    }
}
