package melnoro.core.computer.peripheral;

/** Peripheral of type "tool" that an Omni core mounts on the Atmo's hub. */
public class ToolPeripheral extends AtmoPeripheral {

    public ToolPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "tool"; }
}
