package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's stack of items.
 */
public class ItemStack {
    /** The empty stack. */
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;

    /** Creates a stack of count items. */
    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** Whether it holds nothing. */
    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    /** Whether it is a stack of this item. */
    public boolean is(Item item) {
        return this.item == item;
    }

    /** A copy of it. */
    public ItemStack copy() {
        return new ItemStack(item, count);
    }

    /** How many items it holds. */
    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    /** Its item. */
    public Item getItem() {
        // Gives null for EMPTY, where the game gives air.
        return item;
    }

    /** Adds to the count. */
    public void grow(int amount) {
        count += amount;
    }

    /** Sets the count. */
    public void setCount(int count) {
        this.count = count;
    }

    /** Takes from the count. */
    public void shrink(int amount) {
        count -= amount;
    }

    /** The name shown for it. */
    public Component getDisplayName() {
        return Component.literal("[" + item + "]");
    }
}
