package net.neoforged.fml;

import java.util.Set;

/**
 * Stand-in for NeoForge's loader: the list of installed mods, filled by the loader.
 */
public class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = modIds;
    }

    /** Sets the ids of the installed mods, as the loader does once it has found them. */
    public static void setLoadedMods(Set<String> modIds) {
        instance = new ModList(Set.copyOf(modIds));
    }

    /** The list of installed mods. */
    public static ModList get() {
        return instance;
    }

    /** Whether the mod with this id is installed. */
    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
