/*
 * Registers the mod and hooks game events so that drops are put into player inventories instead of
 * staying in the world. The constructor wires listeners and config. Common setup then fills the
 * loaded-mod map and creates the helpers that later handlers read. Three paths do the collecting:
 * mob kills rewrite the event's drop list and cancel experience orbs; broken blocks schedule a
 * delayed sweep of nearby fresh items and orbs; freshly spawned sugar cane, cactus and kelp are
 * given to the nearest player. Every handler first checks the config switches on each call, so a
 * reload takes effect without restarting.
 */
package com.example.autoloot;

import com.example.autoloot.compat.ExperienceHelper;
import com.example.autoloot.compat.SophisticatedBackpackHelper;
import com.example.autoloot.config.AutoLootConfig;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.slf4j.Logger;

@Mod(AutoLootMod.MODID)
public class AutoLootMod {
    public static final String MODID = "autoloot";
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Maps each checked mod id to whether it was loaded, and stores false entries too. It is
     * filled once during common setup, so isModLoaded returns false for every id before setup has
     * run.
     */
    private final Map<String, Boolean> compatibleMods = new HashMap<>();
    /**
     * Set only during setup, and only when the backpack mod is loaded and backpack collection is
     * enabled at that moment; otherwise it stays null, and both collection paths test for null
     * before using it.
     */
    private SophisticatedBackpackHelper backpackHelper;
    /**
     * Stays null until setup, which is why the experience handlers check for null before calling
     * it.
     */
    private ExperienceHelper experienceHelper;
    
    public AutoLootMod(IEventBus modEventBus, ModContainer modContainer) {
        // Register setup and config listeners on the mod event bus
        modEventBus.addListener(this::setup);
        // Config load and reload events arrive on the mod bus, not the game bus, so they are
        // registered here.
        modEventBus.addListener(AutoLootConfig::onLoad);
        modEventBus.addListener(AutoLootConfig::onReload);
        
        // Register this instance for game events
        NeoForge.EVENT_BUS.register(this);
        
        // Register the config
        AutoLootConfig.register(modContainer);
        
        LOGGER.info("[AutoLoot] Mod initialized!");
    }

    /**
     * The order matters: the helpers need the loaded-mod map from the first call, and the summary
     * log reads that same map.
     */
    private void setup(final FMLCommonSetupEvent event) {
        checkCompatibleMods();
        initHelpers();
        logCompatibleMods();
    }
    
    @SubscribeEvent
    public void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        // Both switches are read on each event, so turning either one off in the config stops this
        // handler at once.
        if (!AutoLootConfig.COMMON.enabled.get() || !AutoLootConfig.COMMON.collectExperience.get()) {
            return;
        }
        
        // Player must be the one killing the mob
        if (!(event.getAttackingPlayer() instanceof Player player)) {
            return;
        }
        
        // Get the experience amount
        int experienceAmount = event.getDroppedExperience();
        if (experienceAmount <= 0) {
            return;
        }
        
        // Apply experience bonus if enabled
        double configMultiplier = AutoLootConfig.COMMON.experienceMultiplier.get();
        // With a null helper, which only happens before setup, the plain multiplier branch is used
        // instead.
        if (AutoLootConfig.COMMON.applyExperienceBonus.get() && experienceHelper != null) {
            experienceAmount = experienceHelper.calculateExperience(player, experienceAmount);
            // The compound assignment truncates back to int: 7 points with a multiplier of 1.5
            // gives 10.5, stored as 10.
            experienceAmount *= configMultiplier;
            
            // Directly add experience to player
            player.giveExperiencePoints(experienceAmount);
            
            // This compares against the event's original amount, so the bonus shown includes both
            // the helper's change and the multiplier.
            if (experienceAmount > event.getDroppedExperience()) {
                LOGGER.debug("[AutoLoot] Added {} experience points from mob to player (bonus: +{})", 
                             experienceAmount, experienceAmount - event.getDroppedExperience());
            } else {
                LOGGER.debug("[AutoLoot] Added {} experience points from mob to player", experienceAmount);
            }
            
        } else {
            // Simple multiplier if bonus is disabled
            experienceAmount = (int)(experienceAmount * configMultiplier);
            player.giveExperiencePoints(experienceAmount);
            LOGGER.debug("[AutoLoot] Added {} experience points from mob to player", experienceAmount);
        }
        
        // Cancel the experience drop
        event.setCanceled(true);
    }
    
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // This runs only on the server, and only for item entities; every other entity joining the
        // level is ignored.
        if (!(event.getEntity() instanceof ItemEntity itemEntity) || event.getLevel().isClientSide() || 
            !AutoLootConfig.COMMON.enabled.get() || !AutoLootConfig.COMMON.collectItems.get()) {
            return;
        }
        
        // Check if this is a plant item (sugar cane, cactus, kelp) that no one threw
        ItemStack stack = itemEntity.getItem();
        // An owner means a player threw the item, so such items are left alone and only natural
        // drops are collected.
        if (!isPlantItem(stack) || itemEntity.getOwner() != null) {
            return;
        }
        
        Level level = event.getLevel();
        BlockPos pos = itemEntity.blockPosition();
        
        // Find the closest player to item (within 10 blocks)
        Player nearestPlayer = findNearestPlayer(level, pos, 10.0);
        if (nearestPlayer != null) {
            // Try to add item to player inventory
            ItemStack rest = stack.copy();
            // Inventory.add shrinks the stack it is given by the amount that fit, so rest
            // afterwards holds only the part that did not fit.
            nearestPlayer.getInventory().add(rest);
            if (rest.isEmpty()) {
                // Successfully added to inventory, remove the item entity
                itemEntity.discard();
                // Cancelling the join keeps the item from entering the world even though it was
                // already discarded.
                event.setCanceled(true);
                LOGGER.debug("[AutoLoot] Collected plant drop {} for player {}", 
                            stack.getDisplayName().getString(), nearestPlayer.getDisplayName().getString());
            } else {
                // The item entity keeps what did not fit
                itemEntity.setItem(rest);
            }
        }
    }
    
    /**
     * The three items matched here are the only ones the join handler collects; any other item
     * returns false.
     */
    private boolean isPlantItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        
        // Check for specific plant items
        return stack.is(Items.SUGAR_CANE) || stack.is(Items.CACTUS) || stack.is(Items.KELP);
    }
    
    /**
     * Returns the player closest to the centre of the block, or null when none is inside the box
     * or the level is client side.
     */
    private Player findNearestPlayer(Level level, BlockPos pos, double searchRadius) {
        if (level.isClientSide()) {
            return null;
        }
        
        // The unit block box inflated by the radius forms a cube, not a sphere: with radius 10 it
        // spans 21 blocks per side, so its corners reach further than 10 blocks.
        AABB searchArea = new AABB(pos).inflate(searchRadius);
        List<Entity> nearbyEntities = level.getEntities((Entity) null, searchArea, 
                                                        entity -> entity instanceof Player);
        
        if (nearbyEntities.isEmpty()) {
            return null;
        }
        
        Player nearestPlayer = null;
        double minDistanceSq = Double.MAX_VALUE;
        
        for (Entity entity : nearbyEntities) {
            if (entity instanceof Player player) {
                // The offset of 0.5 measures from the block centre: for pos (0, 64, 0) the target
                // point is (0.5, 64.5, 0.5).
                double distanceSq = player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                // The strict less-than keeps the first player found when two are at the same
                // distance.
                if (distanceSq < minDistanceSq) {
                    minDistanceSq = distanceSq;
                    nearestPlayer = player;
                }
            }
        }
        
        return nearestPlayer;
    }
    
    /**
     * Records the loaded state of every listed id in compatibleMods and logs each loaded mod, then
     * logs the loaded mods grouped by category.
     */
    private void checkCompatibleMods() {
        ModList modList = ModList.get();
        
        // Define all mods we're checking for compatibility
        String[] modsToCheck = {
            "sophisticatedbackpacks", "apotheosis", "mysticalagriculture", "relics", "artifacts",
            
            "mekanism", "create", "immersiveengineering", "ae2", "thermal",
            
            "botania", "ars_nouveau", "bloodmagic", "astralsorcery", "occultism",
            
            "tconstruct", "tetra", "silentgear",
            
            "quark", "structurize", "farmersdelight", "pamhc2foodcore",
            
            "twilightforest", "blue_skies", "biomesoplenty",
            
            "waystones", "dungeons_arise", "iceandfire", "corpse", "alexsmobs",
            
            "jei", "xaerominimap", "appleskin", "travelersbackpack"
        };
        
        // Group mods by category
        Map<String, List<String>> modCategories = new HashMap<>();
        // These five keys are the only categories; every value put in modToCategory below is one
        // of them, so the get on a category never returns null.
        modCategories.put("storage", new ArrayList<>());
        modCategories.put("magic", new ArrayList<>());
        modCategories.put("tech", new ArrayList<>());
        modCategories.put("adventure", new ArrayList<>());
        modCategories.put("utility", new ArrayList<>());
        
        // Assign each mod to a category
        Map<String, String> modToCategory = new HashMap<>();
        modToCategory.put("sophisticatedbackpacks", "storage");
        modToCategory.put("travelersbackpack", "storage");
        modToCategory.put("apotheosis", "adventure");
        modToCategory.put("mysticalagriculture", "magic");
        modToCategory.put("relics", "adventure");
        modToCategory.put("artifacts", "adventure");
        modToCategory.put("mekanism", "tech");
        modToCategory.put("create", "tech");
        modToCategory.put("immersiveengineering", "tech");
        modToCategory.put("ae2", "tech");
        modToCategory.put("thermal", "tech");
        modToCategory.put("botania", "magic");
        modToCategory.put("ars_nouveau", "magic");
        modToCategory.put("bloodmagic", "magic");
        modToCategory.put("astralsorcery", "magic");
        modToCategory.put("occultism", "magic");
        modToCategory.put("tconstruct", "tech");
        modToCategory.put("tetra", "adventure");
        modToCategory.put("silentgear", "adventure");
        modToCategory.put("quark", "utility");
        modToCategory.put("structurize", "utility");
        modToCategory.put("farmersdelight", "utility");
        modToCategory.put("pamhc2foodcore", "utility");
        modToCategory.put("twilightforest", "adventure");
        modToCategory.put("blue_skies", "adventure");
        modToCategory.put("biomesoplenty", "utility");
        modToCategory.put("waystones", "utility");
        modToCategory.put("dungeons_arise", "adventure");
        modToCategory.put("iceandfire", "adventure");
        modToCategory.put("corpse", "utility");
        modToCategory.put("alexsmobs", "adventure");
        modToCategory.put("jei", "utility");
        modToCategory.put("xaerominimap", "utility");
        modToCategory.put("appleskin", "utility");
        
        // Each of the 34 listed ids has an entry in modToCategory, so the utility fallback is only
        // used if a new id is added to the array without one.
        for (String modId : modsToCheck) {
            boolean isLoaded = modList.isLoaded(modId);
            compatibleMods.put(modId, isLoaded);
            
            if (isLoaded) {
                LOGGER.info("[AutoLoot] Detected mod: {}", modId);
                String category = modToCategory.getOrDefault(modId, "utility");
                modCategories.get(category).add(modId);
            }
        }
        
        // Log mods by category
        for (Map.Entry<String, List<String>> entry : modCategories.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                LOGGER.info("[AutoLoot] Category {}: {}", entry.getKey(), String.join(", ", entry.getValue()));
            }
        }
    }
    
    private void initHelpers() {
        // Initialize backpack helper if Sophisticated Backpacks is loaded
        if (isModLoaded("sophisticatedbackpacks") && AutoLootConfig.COMMON.collectToBackpack.get()) {
            backpackHelper = new SophisticatedBackpackHelper();
        }
        
        // Always initialize the experience helper
        experienceHelper = new ExperienceHelper();
    }
    
    /**
     * Builds a single log line listing only the ids whose map value is true.
     */
    private void logCompatibleMods() {
        StringBuilder builder = new StringBuilder("[AutoLoot] Compatible mods loaded: ");
        compatibleMods.entrySet().stream()
            .filter(Map.Entry::getValue)
            .forEach(entry -> builder.append(entry.getKey()).append(", "));
        
        String message = builder.toString();
        // This strips the trailing separator: "a, b, " becomes "a, b". With no mods loaded, the
        // text ends in ": " and is left as it is.
        if (message.endsWith(", ")) {
            message = message.substring(0, message.length() - 2);
        }
        
        LOGGER.info(message);
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!AutoLootConfig.COMMON.enabled.get()) {
            return;
        }
        
        Player player = event.getPlayer();
        // The cast assumes the event's level accessor is a full Level, which the delayed task
        // needs for its entity queries.
        Level level = (Level) event.getLevel();
        BlockPos pos = event.getPos();
        
        if (level.isClientSide()) {
            return;
        }
        
        // Delay the collection to allow items to spawn, then collect on the server thread
        int delay = AutoLootConfig.COMMON.collectionDelay.get();
        // The drops do not exist yet when the break event fires, so the sweep is deferred. The
        // level, player and position are captured so the task can use them later.
        CompletableFuture.runAsync(() -> {
            try {
                // Collect items if enabled
                if (AutoLootConfig.COMMON.collectItems.get()) {
                    collectItems(level, player, pos);
                }
                
                // Collect experience if enabled
                if (AutoLootConfig.COMMON.collectExperience.get()) {
                    collectExperience(level, player, pos);
                }
            } catch (Exception e) {
                LOGGER.error("[AutoLoot] Error collecting drops", e);
            }
        }, CompletableFuture.delayedExecutor(delay * 50L, TimeUnit.MILLISECONDS, // Convert ticks to milliseconds
                level.getServer()));
    }
    
    /**
     * Captures items dropped by mobs when they die and directly adds them to the player's inventory
     * or, failing that, to a backpack.
     */
    @SubscribeEvent
    public void onMobDrops(LivingDropsEvent event) {
        // Both this switch and the item switches below are read on each kill, so config changes
        // apply to the next mob.
        if (!AutoLootConfig.COMMON.enabled.get()) {
            return;
        }
        
        // Only handle item collection if it's enabled
        if (!AutoLootConfig.COMMON.collectItems.get() || !AutoLootConfig.COMMON.collectMobDrops.get()) {
            return;
        }
        
        // Get the player who killed the mob (if any)
        if (event.getSource().getEntity() instanceof Player player) {
            // Process all drops
            Collection<ItemEntity> drops = event.getDrops();
            if (drops.isEmpty()) {
                return;
            }
            
            // Log for debugging
            LOGGER.debug("[AutoLoot] Found {} item(s) from mob: {}", 
                        drops.size(), event.getEntity().getName().getString());
            
            // Try to add each drop directly to the player's inventory
            List<ItemEntity> remainingDrops = new ArrayList<>();
            
            for (ItemEntity itemEntity : drops) {
                // The copy is changed instead of the entity's own stack. Whatever is left in it is
                // written back to the entity only if some of it remains.
                ItemStack stack = itemEntity.getItem().copy();
                if (stack.isEmpty()) {
                    // Empty stacks are not added to remainingDrops, so they disappear from the
                    // drop list when it is rebuilt.
                    continue;
                }
                
                // Skip items in blacklist
                if (shouldSkipItem(stack)) {
                    remainingDrops.add(itemEntity);
                    continue;
                }
                
                // Try to add directly to player's inventory
                boolean added = player.getInventory().add(stack);
                
                // If couldn't add to inventory but backpack integration is enabled, try to add to backpack
                if (!added && AutoLootConfig.COMMON.collectToBackpack.get() && isModLoaded("sophisticatedbackpacks") && 
                    backpackHelper != null && backpackHelper.isInitialized()) {
                    // The check below reads stack after the backpack call, so whatever amount is
                    // still in it afterwards stays as a drop.
                    backpackHelper.addItemToBackpack(player, stack);
                }
                
                // If we couldn't add all of the item anywhere, keep the rest in the list of remaining drops
                if (!stack.isEmpty()) {
                    itemEntity.setItem(stack);
                    remainingDrops.add(itemEntity);
                }
            }
            
            // Replace the drops with only the ones we couldn't collect
            int originalDropCount = drops.size();
            // The event's own collection is cleared and refilled because the game spawns whatever
            // is in that list after the event.
            drops.clear();
            drops.addAll(remainingDrops);
            
            // Give a little experience to indicate collection (without orb)
            if (drops.size() < originalDropCount && AutoLootConfig.COMMON.collectExperience.get()) {
                // 2 points, scaled by the configured multiplier
                int bonusExp = (int)(2 * AutoLootConfig.COMMON.experienceMultiplier.get());
                if (bonusExp > 0) {
                    player.giveExperiencePoints(bonusExp);
                }
            }
        }
    }
    
    /**
     * Collects every item entity near the broken block, not only the ones that came from it.
     */
    private void collectItems(Level level, Player player, BlockPos pos) {
        double radius = AutoLootConfig.COMMON.collectionRadius.get();
        AABB aabb = new AABB(pos).inflate(radius);
        // Only freshly spawned items
        List<Entity> entities = level.getEntities((Entity) null, aabb, 
                entity -> entity instanceof ItemEntity item && item.getAge() < 10);
        
        if (entities.isEmpty()) {
            return;
        }
        
        LOGGER.debug("[AutoLoot] Found {} items to collect", entities.size());
        
        for (Entity entity : entities) {
            if (entity instanceof ItemEntity itemEntity) {
                ItemStack stack = itemEntity.getItem().copy();
                
                // Skip empty stacks
                if (stack.isEmpty()) {
                    continue;
                }
                
                // Skip blacklisted items
                if (shouldSkipItem(stack)) {
                    // Blacklisted items are left in the world untouched.
                    continue;
                }
                
                // Try to add to player inventory first
                boolean added = player.getInventory().add(stack);
                
                // If can't fit in inventory, try to add to backpack if compatible
                if (!added && AutoLootConfig.COMMON.collectToBackpack.get() && isModLoaded("sophisticatedbackpacks") && 
                    backpackHelper != null && backpackHelper.isInitialized()) {
                    backpackHelper.addItemToBackpack(player, stack);
                }
                
                // If all of it was added somewhere, remove from world; else leave the rest there
                if (stack.isEmpty()) {
                    // Fully collected entities are removed; partly collected ones keep the
                    // leftover count written back into them.
                    itemEntity.discard();
                } else {
                    itemEntity.setItem(stack);
                }
            }
        }
    }
    
    /**
     * Takes every experience orb in the box, whatever its source, and turns their total into
     * points for the player.
     */
    private void collectExperience(Level level, Player player, BlockPos pos) {
        if (experienceHelper == null) {
            return;
        }
        
        double radius = AutoLootConfig.COMMON.collectionRadius.get();
        AABB aabb = new AABB(pos).inflate(radius);
        List<Entity> entities = level.getEntities((Entity) null, aabb, 
                entity -> entity instanceof ExperienceOrb);
        
        if (entities.isEmpty()) {
            return;
        }
        
        LOGGER.debug("[AutoLoot] Found {} experience orbs to collect", entities.size());
        
        int totalExperience = 0;
        for (Entity entity : entities) {
            if (entity instanceof ExperienceOrb expOrb) {
                // Each orb is discarded as soon as its value is added, so the orbs are gone even
                // when the final amount rounds down to zero.
                totalExperience += expOrb.getValue();
                entity.discard();
            }
        }
        
        // Apply configured multiplier
        double configMultiplier = AutoLootConfig.COMMON.experienceMultiplier.get();
        
        // Apply the experience helper's bonus
        if (AutoLootConfig.COMMON.applyExperienceBonus.get()) {
            int finalExperience = experienceHelper.calculateExperience(player, totalExperience);
            // The compound assignment truncates to int: a helper result of 7 with a multiplier of
            // 1.5 gives 10.
            finalExperience *= configMultiplier;
            
            // Directly add experience to player
            if (totalExperience > 0) {
                player.giveExperiencePoints(finalExperience);
                if (finalExperience > totalExperience) {
                    LOGGER.debug("[AutoLoot] Added {} experience points to player (bonus: +{})", 
                                 finalExperience, finalExperience - totalExperience);
                } else {
                    LOGGER.debug("[AutoLoot] Added {} experience points to player", finalExperience);
                }
            }
        } else {
            // Just apply the configured multiplier and add to player
            totalExperience *= configMultiplier;
            if (totalExperience > 0) {
                player.giveExperiencePoints(totalExperience);
                LOGGER.debug("[AutoLoot] Added {} experience points to player", totalExperience);
            }
        }
    }
    
    private boolean shouldSkipItem(ItemStack stack) {
        // The registry key is namespaced, as in "minecraft:cactus", so blacklist entries must use
        // that full form to match.
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        
        // Check if item is in blacklist
        return AutoLootConfig.COMMON.itemBlacklist.get().contains(itemId);
    }
    
    private boolean isModLoaded(String modId) {
        // Returns false for ids that were never checked, as well as for mods that were checked and
        // are not loaded.
        return compatibleMods.getOrDefault(modId, false);
    }
}
