package melnoro.core.computer.peripheral;

/** Peripheral of type "command" that an Omni core mounts on the Atmo's hub. */
public class CommandPeripheral extends AtmoPeripheral {

    public CommandPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "command"; }
}
