// Stand-in for NeoForge's ModContainer: a loaded mod, which may register configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final List<ModConfigSpec> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        // The type is ignored and only the spec is kept, with no config file behind it.
        configs.add(spec);
    }

    public List<ModConfigSpec> getConfigs() {
        return configs;
    }
}
