package com.example.autoloot.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Helper class to detect and interact with Sophisticated Backpacks mod.
 * Uses reflection to avoid direct dependencies.
 */
public class SophisticatedBackpackHelper {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private Class<?> backpackStorageManagerClass = null;
    private Method getBackpackStorageManagerMethod = null;
    private Method tryAddItemToBackpackMethod = null;
    
    /**
     * Lookups are resolved once here. If the mod is absent, every field stays null and
     * isInitialized() returns false.
     */
    public SophisticatedBackpackHelper() {
        try {
            // Check if Sophisticated Backpacks mod is loaded
            if (!ModList.get().isLoaded("sophisticatedbackpacks")) {
                // This exits without logging, which leaves the helper uninitialized.
                return;
            }
            
            // Get the backpack storage manager class
            backpackStorageManagerClass = Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.common.BackpackStorageManager");
            
            // Get the methods we need
            getBackpackStorageManagerMethod = backpackStorageManagerClass.getMethod("get");
            // The method is looked up with exactly (Player, ItemStack) parameters. A signature
            // mismatch throws and lands in the catch below.
            tryAddItemToBackpackMethod = backpackStorageManagerClass.getMethod(
                    "tryAddItemToPlayerBackpack", Player.class, ItemStack.class);
            
            LOGGER.info("[AutoLoot] Successfully initialized SophisticatedBackpackHelper");
        } catch (Exception e) {
            LOGGER.error("[AutoLoot] Error initializing SophisticatedBackpackHelper", e);
            // Reset fields to null to indicate initialization failure
            backpackStorageManagerClass = null;
            // All three are cleared together, so a partial lookup never counts as initialized.
            getBackpackStorageManagerMethod = null;
            tryAddItemToBackpackMethod = null;
        }
    }
    
    /**
     * Checks if the Sophisticated Backpacks mod is loaded and initialized.
     */
    public boolean isInitialized() {
        // All three handles must be present, because addItemToBackpack uses every one of them.
        return backpackStorageManagerClass != null && 
               getBackpackStorageManagerMethod != null && 
               tryAddItemToBackpackMethod != null;
    }
    
    /**
     * Attempts to add an item to the player's backpack.
     * The stack is left holding what did not fit.
     * @return true if at least part of the item was added, false otherwise
     */
    public boolean addItemToBackpack(Player player, ItemStack itemStack) {
        if (!isInitialized()) {
            return false;
        }
        
        // "get" is invoked with a null receiver, so it has to be static. A null result or a failed
        // cast surfaces as an exception caught below, which returns false and leaves the stack
        // unchanged.
        try {
            // Get the backpack storage manager instance
            Object backpackStorageManager = getBackpackStorageManagerMethod.invoke(null);
            
            // Try to add the item to the backpack
            ItemStack remainingStack = (ItemStack) tryAddItemToBackpackMethod.invoke(
                    backpackStorageManager, player, itemStack);
            
            // Succeeds if the item was fully or partly added to the backpack
            boolean added = remainingStack.isEmpty() || remainingStack.getCount() < itemStack.getCount();
            // The caller's stack is changed in place to the leftover count, which is 0 when
            // everything fit. This must run after "added" is computed, because that check compares
            // against the original count.
            itemStack.setCount(remainingStack.getCount());
            return added;
        } catch (Exception e) {
            LOGGER.error("[AutoLoot] Error adding item to backpack", e);
            return false;
        }
    }
}
