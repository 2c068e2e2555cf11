/*
 * Defines the mod's settings as two NeoForge config specs: a common one for gameplay (item and
 * mob-drop collection, experience, compatibility toggles) and a client one for messages and
 * particles. A static initializer gives each spec a fresh builder, lets a holder class's
 * constructor define every value on it, then builds the spec, so the holder's fields and the spec
 * describe the same entries. The register method attaches both specs to the mod container, and the
 * load and reload handlers only log when the event's spec is one of these two. Settings are read
 * through the public static COMMON and CLIENT holders.
 */
package com.example.autoloot.config;

import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.List;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

/**
 * Configuration class for the AutoLoot mod.
 * Uses NeoForge's ConfigSpec system.
 */
public class AutoLootConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    public static final ModConfigSpec CLIENT_SPEC;
    public static final ClientConfig CLIENT;
    public static final ModConfigSpec COMMON_SPEC;
    public static final CommonConfig COMMON;
    
    static {
        // Build client config spec
        final var clientBuilder = new ModConfigSpec.Builder();
        // The holder must be constructed before build is called, because build captures only the
        // values already defined on the builder; swapping the two lines would produce an empty
        // spec.
        CLIENT = new ClientConfig(clientBuilder);
        CLIENT_SPEC = clientBuilder.build();
        
        // Build common config spec
        final var commonBuilder = new ModConfigSpec.Builder();
        COMMON = new CommonConfig(commonBuilder);
        COMMON_SPEC = commonBuilder.build();
    }
    
    /**
     * Common configuration settings that affect gameplay.
     */
    public static class CommonConfig {
        // General settings
        public final ModConfigSpec.BooleanValue enabled;
        /**
         * Held in ticks, limited to 0 to 100; at 20 ticks per second the default of 2 is 0.1
         * seconds and the maximum is 5 seconds, while 0 means no wait.
         */
        public final ModConfigSpec.IntValue collectionDelay;
        /**
         * Distance in blocks, limited to 0.5 to 5.0 around the broken block's position.
         */
        public final ModConfigSpec.DoubleValue collectionRadius;
        
        // Item collection settings
        public final ModConfigSpec.BooleanValue collectItems;
        public final ModConfigSpec.BooleanValue collectToBackpack;
        /**
         * The validator accepts any String element, so entries are not checked against the
         * namespace:path form; the default list holds two entries.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> itemBlacklist;
        public final ModConfigSpec.BooleanValue collectMobDrops;
        /**
         * Same 0.5 to 5.0 block range and 1.5 default as collectionRadius, but kept separate so
         * mob kills can use their own reach.
         */
        public final ModConfigSpec.DoubleValue mobDropRadius;
        
        // Experience collection settings
        public final ModConfigSpec.BooleanValue collectExperience;
        /**
         * Limited to 0.1 to 5.0; the default 1.0 leaves experience unchanged, and 0.5 would halve
         * it.
         */
        public final ModConfigSpec.DoubleValue experienceMultiplier;
        public final ModConfigSpec.BooleanValue applyExperienceBonus;
        
        // Mod compatibility
        public final ModConfigSpec.BooleanValue respectApotheosisItems;
        public final ModConfigSpec.BooleanValue respectRelicsItems;
        public final ModConfigSpec.BooleanValue respectArtifactsItems;
        public final ModConfigSpec.BooleanValue respectMysticalAgricultureSeeds;
        
        /**
         * Every push opens a nested section and must be matched by a pop, so enabled ends up at
         * common.general.enabled; a missing pop would file later values under the wrong section.
         */
        public CommonConfig(ModConfigSpec.Builder builder) {
            builder.comment("Common configuration settings for AutoLoot").push("common");
            
            // General settings
            builder.comment("General Settings").push("general");
            enabled = builder
                    .comment("Enable the mod")
                    .define("enabled", true);
            
            collectionDelay = builder
                    .comment("Delay in ticks before collecting items after block break (1 tick = 0.05s)")
                    .defineInRange("collectionDelay", 2, 0, 100);
            
            collectionRadius = builder
                    .comment("Radius around broken block to collect items")
                    .defineInRange("collectionRadius", 1.5, 0.5, 5.0);
            // Returns to the common section so the next push creates items as a sibling of general
            // rather than a child.
            builder.pop();
            
            // Item collection settings
            builder.comment("Item Collection Settings").push("items");
            collectItems = builder
                    .comment("Enable item collection")
                    .define("collectItems", true);
                    
            collectToBackpack = builder
                    .comment("Try to put items in backpack if inventory is full (requires Sophisticated Backpacks)")
                    .define("collectToBackpack", true);
            
            itemBlacklist = builder
                    .comment("List of items that should not be collected (format: 'namespace:path')")
                    .defineList("itemBlacklist", 
                            Arrays.asList("minecraft:dragon_egg", "minecraft:spawner"), 
                            it -> it instanceof String);
            
            collectMobDrops = builder
                    .comment("Enable collecting drops from killed mobs")
                    .define("collectMobDrops", true);
            
            mobDropRadius = builder
                    .comment("Radius around killed mob to collect items")
                    .defineInRange("mobDropRadius", 1.5, 0.5, 5.0);
            // Closes the items section before experience settings are defined.
            builder.pop();
            
            // Experience collection settings
            builder.comment("Experience Collection Settings").push("experience");
            collectExperience = builder
                    .comment("Enable experience collection")
                    .define("collectExperience", true);
            
            experienceMultiplier = builder
                    .comment("Multiplier for collected experience")
                    .defineInRange("experienceMultiplier", 1.0, 0.1, 5.0);
                    
            applyExperienceBonus = builder
                    .comment("Apply bonuses from mods like Apotheosis and Artifacts to collected experience")
                    .define("applyExperienceBonus", true);
            // Closes the experience section before compatibility settings are defined.
            builder.pop();
            
            // Mod compatibility settings
            builder.comment("Mod Compatibility Settings").push("compatibility");
            respectApotheosisItems = builder
                    .comment("Respect Apotheosis items (don't auto-collect special items)")
                    .define("respectApotheosisItems", true);
                    
            respectRelicsItems = builder
                    .comment("Respect Relics items (don't auto-collect relics)")
                    .define("respectRelicsItems", true);
                    
            respectArtifactsItems = builder
                    .comment("Respect Artifacts items (don't auto-collect artifacts)")
                    .define("respectArtifactsItems", true);
                    
            respectMysticalAgricultureSeeds = builder
                    .comment("Respect Mystical Agriculture seeds (don't auto-collect seeds)")
                    .define("respectMysticalAgricultureSeeds", true);
            builder.pop();
            
            // Closes the outer common section, leaving the builder at its root before build is
            // called in the static initializer.
            builder.pop();
        }
    }
    
    /**
     * Client-side configuration settings.
     */
    public static class ClientConfig {
        public final ModConfigSpec.BooleanValue showItemCollectMessage;
        public final ModConfigSpec.BooleanValue showExpCollectMessage;
        public final ModConfigSpec.BooleanValue enableParticleEffects;
        public final ModConfigSpec.EnumValue<MessagePosition> messagePosition;
        
        public ClientConfig(ModConfigSpec.Builder builder) {
            // Client values sit under a single client section, with no nested groups.
            builder.comment("Client configuration settings for AutoLoot").push("client");
            
            showItemCollectMessage = builder
                    .comment("Show message when items are collected")
                    .define("showItemCollectMessage", true);
            
            showExpCollectMessage = builder
                    .comment("Show message when experience is collected")
                    .define("showExpCollectMessage", true);
            
            enableParticleEffects = builder
                    .comment("Enable particle effects when collecting items")
                    .define("enableParticleEffects", true);
            
            // The spec accepts only the names of the three MessagePosition constants, with
            // ACTION_BAR as the default.
            messagePosition = builder
                    .comment("Position of collection messages on screen")
                    .defineEnum("messagePosition", MessagePosition.ACTION_BAR);
            
            builder.pop();
        }
    }
    
    /**
     * Options for message positioning.
     */
    public enum MessagePosition {
        /**
         * Constants are stored by name, so renaming one leaves existing config files holding a
         * name the spec no longer accepts.
         */
        ACTION_BAR,
        CHAT,
        TITLE
    }
    
    /**
     * Register the configuration with NeoForge
     */
    public static void register(ModContainer container) {
        // Register the configs with the mod
        container.registerConfig(ModConfig.Type.COMMON, COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC);
        LOGGER.info("[AutoLoot] Config registered");
    }
    
    /**
     * Called when config is loaded
     */
    public static void onLoad(final ModConfigEvent.Loading event) {
        ModConfig config = event.getConfig();
        // Compares spec references with ==, so only these two exact instances are logged and any
        // other config passing through the event is ignored.
        if (config.getSpec() == CLIENT_SPEC || config.getSpec() == COMMON_SPEC) {
            // Logged at debug level, so initial loads stay quiet, while reloads below are logged
            // at info.
            LOGGER.debug("[AutoLoot] Config loaded: {}", 
                    config.getFileName());
        }
    }
    
    /**
     * Called when config is reloaded
     */
    public static void onReload(final ModConfigEvent.Reloading event) {
        ModConfig config = event.getConfig();
        // Same reference filter as onLoad, keeping reload messages limited to this mod's two
        // specs.
        if (config.getSpec() == CLIENT_SPEC || config.getSpec() == COMMON_SPEC) {
            LOGGER.info("[AutoLoot] Config reloaded: {}", 
                    config.getFileName());
        }
    }
}
