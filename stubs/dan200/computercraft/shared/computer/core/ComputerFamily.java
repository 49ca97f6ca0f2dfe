// Stand-in for CC:Tweaked's ComputerFamily.
package dan200.computercraft.shared.computer.core;

public enum ComputerFamily {
    NORMAL, ADVANCED, COMMAND
}
