package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's vanilla items: the ones the mod, the example and the tests use.
 */
public class Items {
    public static final Item SUGAR_CANE = register("sugar_cane");
    public static final Item CACTUS = register("cactus");
    public static final Item KELP = register("kelp");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item DRAGON_EGG = register("dragon_egg");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");

    private static Item register(String path) {
        // Registers a bare Item, unlike Minecraft, where most of these are block items.
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), new Item());
    }
}
