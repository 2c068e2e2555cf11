package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Stand-in for NeoForge's loader: one config file of a mod and the spec that describes it.
 */
public class ModConfig {
    /** The side a config applies to. */
    public enum Type { COMMON, CLIENT }

    private final ModConfigSpec spec;
    private final String fileName;

    /** Creates a config of this spec and file name. */
    public ModConfig(ModConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    /** The spec the mod registered. */
    public ModConfigSpec getSpec() {
        return spec;
    }

    /** The file name, such as autoloot-common.toml. */
    public String getFileName() {
        return fileName;
    }
}
