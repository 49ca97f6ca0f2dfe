package melnoro.core.computer.peripheral;

/** Peripheral of type "backpack" that an Omni core mounts on the Atmo's hub. */
public class BackpackPeripheral extends AtmoPeripheral {

    public BackpackPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "backpack"; }
}
