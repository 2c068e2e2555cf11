package net.p3pp3rf1y.sophisticatedbackpacks.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Sophisticated Backpacks' storage manager: each player carries one backpack of slots.
 */
public class BackpackStorageManager {
    private static final BackpackStorageManager INSTANCE = new BackpackStorageManager();
    private final Map<Player, Inventory> backpacks = new HashMap<>();

    /** The manager. */
    public static BackpackStorageManager get() {
        return INSTANCE;
    }

    /** The player's backpack. */
    public Inventory getBackpack(Player player) {
        return backpacks.computeIfAbsent(player, p -> new Inventory());
    }

    /**
     * Puts what fits of the stack into the player's backpack; the stack itself is left as it is.
     * @return what did not fit, empty when all of it went in
     */
    public ItemStack tryAddItemToPlayerBackpack(Player player, ItemStack stack) {
        ItemStack rest = stack.copy();
        getBackpack(player).add(rest);
        return rest;
    }
}
