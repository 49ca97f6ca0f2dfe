package melnoro.core.computer.peripheral;

/** Peripheral of type "scanner" that an Omni core mounts on the Atmo's hub. */
public class ScannerPeripheral extends AtmoPeripheral {

    public ScannerPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "scanner"; }
}
