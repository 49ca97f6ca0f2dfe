package melnoro.core.computer.peripheral;

/** Peripheral of type "language" that an Omni core mounts on the Atmo's hub. */
public class LanguagePeripheral extends AtmoPeripheral {

    public LanguagePeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "language"; }
}
