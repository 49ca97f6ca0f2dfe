// Stand-in for CC:Tweaked's ComputerState.
package dan200.computercraft.shared.computer.core;

public enum ComputerState {
    OFF, ON, BLINKING
}
