// Stand-in for CC:Tweaked's WorkMonitor: a computer's budget of main-thread work.
package dan200.computercraft.api.peripheral;

public interface WorkMonitor {
}
