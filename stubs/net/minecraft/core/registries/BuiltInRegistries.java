package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Stand-in for Minecraft's built-in registries: only the item registry.
 */
public class BuiltInRegistries {
    /** The registry of items by id. */
    public static final ItemRegistry ITEM = new ItemRegistry();

    /** Holds the id each item was registered under. */
    public static class ItemRegistry {
        private final Map<Item, ResourceLocation> keys = new HashMap<>();

        /** Registers the item under this id and returns it. */
        public Item register(ResourceLocation id, Item item) {
            keys.put(item, id);
            return item;
        }

        /** The id the item was registered under. */
        public ResourceLocation getKey(Item item) {
            return keys.get(item);
        }
    }
}
