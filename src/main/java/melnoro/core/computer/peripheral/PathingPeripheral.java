package melnoro.core.computer.peripheral;

/** Peripheral of type "pathing" that an Omni core mounts on the Atmo's hub. */
public class PathingPeripheral extends AtmoPeripheral {

    public PathingPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "pathing"; }
}
