package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's player inventory: 36 slots of stacks of up to 64.
 */
public class Inventory {
    private static final int MAX_STACK_SIZE = 64;
    private final ItemStack[] items = new ItemStack[36];

    /** Creates an empty inventory. */
    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** The number of slots. */
    public int getContainerSize() {
        return items.length;
    }

    /** The stack in a slot. */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /**
     * Adds the stack to stacks of the same item, then to empty slots, and shrinks it by what went in.
     * @return whether all of it went in
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (!items[i].isEmpty() && items[i].is(stack.getItem())) {
                int moved = Math.min(stack.getCount(), MAX_STACK_SIZE - items[i].getCount());
                items[i].grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                int moved = Math.min(stack.getCount(), MAX_STACK_SIZE);
                items[i] = new ItemStack(stack.getItem(), moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
