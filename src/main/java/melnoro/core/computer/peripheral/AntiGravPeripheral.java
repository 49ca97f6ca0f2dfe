package melnoro.core.computer.peripheral;

/** Peripheral of type "anti_grav" that an Omni core mounts on the Atmo's hub. */
public class AntiGravPeripheral extends AtmoPeripheral {

    public AntiGravPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "anti_grav"; }
}
