// Stand-in for CC:Tweaked's Mount: a read-only file system a peripheral mounts on a computer.
package dan200.computercraft.api.filesystem;

public interface Mount {
}
