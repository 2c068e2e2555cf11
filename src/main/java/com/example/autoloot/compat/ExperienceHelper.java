package com.example.autoloot.compat;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Helper class for handling experience from various sources.
 * This class is used to enhance experience collection from Apotheosis, Artifacts, and Relics.
 */
public class ExperienceHelper {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    // Experience multiplier, raised for each detected compatible mod
    private double experienceMultiplier = 1.0;
    
    /**
     * The multiplier starts at 1.0 and each detected mod adds a fixed amount, so all three
     * together give 1.0 + 0.25 + 0.15 + 0.10 = 1.5. It is computed once here and never recomputed.
     */
    public ExperienceHelper() {
        // Check for compatible mods
        ModList modList = ModList.get();
        
        if (modList.isLoaded("apotheosis")) {
            // Estimate a bonus multiplier for Apotheosis experience
            experienceMultiplier += 0.25;
            LOGGER.info("[AutoLoot] Apotheosis detected, experience multiplier increased to {}", experienceMultiplier);
        }
        
        if (modList.isLoaded("artifacts")) {
            // Estimate a bonus multiplier for Artifacts experience
            experienceMultiplier += 0.15;
            LOGGER.info("[AutoLoot] Artifacts detected, experience multiplier increased to {}", experienceMultiplier);
        }
        
        if (modList.isLoaded("relics")) {
            // Estimate a bonus multiplier for Relics experience
            experienceMultiplier += 0.10;
            LOGGER.info("[AutoLoot] Relics detected, experience multiplier increased to {}", experienceMultiplier);
        }
    }
    
    /**
     * Gets the current experience multiplier based on detected mods.
     * 
     * @return The experience multiplier
     */
    public double getExperienceMultiplier() {
        return experienceMultiplier;
    }
    
    /**
     * Applies any mod-specific experience bonuses to the base experience value.
     * 
     * @param player The player who will receive the experience
     * @param baseExperience The base experience value
     * @return The modified experience value
     */
    public int calculateExperience(Player player, int baseExperience) {
        // This is copied to a local so per-item bonuses never build up in the field across calls.
        // The result is truncated and floored at 1. For example, base 3 with only Apotheosis gives
        // 3 * 1.25 = 3.75, which becomes 3, and base 0 still gives 1.
        double multiplier = experienceMultiplier;
        
        // Check inventory items that give experience bonuses
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                // Look for items whose name suggests an experience bonus
                String description = stack.getItem().toString().toLowerCase();
                // This matches on the item's lowercased toString. Each matching slot adds 0.05
                // whatever its stack count, so ten matching slots add 0.5.
                if (description.contains("experience") || description.contains("xp_boost")) {
                    multiplier += 0.05; // Small bonus per item
                }
            }
        }
        
        // Apply the multiplier and return the result
        return Math.max(1, (int)(baseExperience * multiplier));
    }
}
