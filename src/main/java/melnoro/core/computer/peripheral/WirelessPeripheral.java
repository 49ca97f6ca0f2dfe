package melnoro.core.computer.peripheral;

/** Peripheral of type "wireless" that an Omni core mounts on the Atmo's hub. */
public class WirelessPeripheral extends AtmoPeripheral {

    public WirelessPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "wireless"; }
}
