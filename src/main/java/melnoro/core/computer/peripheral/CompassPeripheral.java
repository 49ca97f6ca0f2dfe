package melnoro.core.computer.peripheral;

/** Peripheral of type "compass" that an Omni core mounts on the Atmo's hub. */
public class CompassPeripheral extends AtmoPeripheral {

    public CompassPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "compass"; }
}
