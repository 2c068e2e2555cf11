package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/**
 * Stand-in for NeoForge: holds the game's event bus, a real bus.
 */
public class NeoForge {
    /** The bus the game's events are posted on. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
