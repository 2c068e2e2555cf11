package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.config.ModConfig;

/**
 * Stand-in for NeoForge's loader: posted on the mod bus when a config file is loaded or reloaded.
 */
public abstract class ModConfigEvent extends Event {
    private final ModConfig config;

    protected ModConfigEvent(ModConfig config) {
        this.config = config;
    }

    /** The config that was read. */
    public ModConfig getConfig() {
        return config;
    }

    /** Posted when a config is first loaded. */
    public static class Loading extends ModConfigEvent {
        /** Creates the event for this config. */
        public Loading(ModConfig config) {
            super(config);
        }
    }

    /** Posted when a config file changed and was read again. */
    public static class Reloading extends ModConfigEvent {
        /** Creates the event for this config. */
        public Reloading(ModConfig config) {
            super(config);
        }
    }
}
