/*
 * Declares the mod's common config entries on one shared builder and builds them into SPEC, which
 * Atmos registers as COMMON. Each entry uses defineInRange, so a loaded value outside its bounds
 * is replaced by its default.
 */
package melnoro.core;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config. The terminal bounds must keep the default 51x19 PC and 26x20 pocket terminals
 * inside them.
 */
public class Config {

    /**
     * Static fields initialise in textual order, so every entry has to be defined before SPEC is
     * built from this builder.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Terminal bounds count character cells, each at most 255. Example: the default 51x19 PC
     * terminal fits inside the default width 16..120 and height 8..60, and so does the 26x20
     * pocket terminal.
     */
    public static final ModConfigSpec.IntValue PC_MIN_TERMINAL_WIDTH = BUILDER
            .comment("Smallest terminal width a script may set through gpu.setSize")
            .defineInRange("pcMinTerminalWidth", 16, 1, 255);
    public static final ModConfigSpec.IntValue PC_MAX_TERMINAL_WIDTH = BUILDER
            .comment("Largest terminal width a script may set through gpu.setSize")
            .defineInRange("pcMaxTerminalWidth", 120, 1, 255);
    public static final ModConfigSpec.IntValue PC_MIN_TERMINAL_HEIGHT = BUILDER
            .comment("Smallest terminal height a script may set through gpu.setSize")
            .defineInRange("pcMinTerminalHeight", 8, 1, 255);
    public static final ModConfigSpec.IntValue PC_MAX_TERMINAL_HEIGHT = BUILDER
            .comment("Largest terminal height a script may set through gpu.setSize")
            .defineInRange("pcMaxTerminalHeight", 60, 1, 255);
    /**
     * Counted in bytes, so the default is one million bytes.
     */
    public static final ModConfigSpec.LongValue PC_BASE_STORAGE_BYTES = BUILDER
            .comment("Storage capacity of a PC, pocket computer or turtle without a storage chip")
            .defineInRange("pcBaseStorageBytes", 1_000_000L, 0L, Long.MAX_VALUE);
    public static final ModConfigSpec.IntValue TURTLE_FUEL_LIMIT = BUILDER
            .comment("Fuel limit of the upgradable turtle")
            .defineInRange("turtleFuelLimit", 100_000, 0, Integer.MAX_VALUE);
    /**
     * A distance in blocks, held as a double between 0 and 256.
     */
    public static final ModConfigSpec.DoubleValue LIMITED_ACTION_RANGE = BUILDER
            .comment("Reach in blocks of range-limited Atmo actions")
            .defineInRange("limitedActionRange", 8.0, 0.0, 256.0);
    public static final ModConfigSpec.IntValue SCAN_MAX_ENTITY_RADIUS = BUILDER
            .comment("Largest radius in blocks of an Atmo entity scan")
            .defineInRange("scanMaxEntityRadius", 16, 1, 128);

    /**
     * Package-private, so only this package can register it.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
