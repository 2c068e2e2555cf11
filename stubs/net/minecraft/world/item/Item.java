package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Stand-in for Minecraft's item kind.
 */
public class Item {
    /** The path of the id it was registered under, as the game prints an item. */
    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).getPath();
    }
}
