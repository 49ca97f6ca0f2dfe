package melnoro.core.computer.peripheral;

import melnoro.core.entity.AtmoEntity;

/** Peripheral of type "config" that an Omni core mounts on the Atmo's hub. */
public class ConfigPeripheral extends AtmoPeripheral {

    public ConfigPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "config"; }

    /**
     * Called when a core carrying this peripheral is removed. The peripheral overrides no setting
     * of the Atmo, so there is nothing to undo.
     */
    public static void resetAllFor(AtmoEntity atmo) {
    }
}
