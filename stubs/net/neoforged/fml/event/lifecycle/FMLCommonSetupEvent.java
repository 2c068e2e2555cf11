package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/**
 * Stand-in for NeoForge's loader: posted on the mod bus for the common setup of the mods.
 */
public class FMLCommonSetupEvent extends Event {
}
