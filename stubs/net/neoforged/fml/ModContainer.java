package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Stand-in for NeoForge's loader: the container the loader makes for one mod.
 */
public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    /** Creates the container of the mod with this id. */
    public ModContainer(String modId) {
        this.modId = modId;
    }

    /** Records a config of this mod, named {@code <modid>-<type>.toml}. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(spec, modId + "-" + type.name().toLowerCase() + ".toml"));
    }

    /** The configs the mod registered, for the loader to load. */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
