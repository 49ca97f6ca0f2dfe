// Stand-in for CC:Tweaked's WritableMount: a file system a computer may also write to.
package dan200.computercraft.api.filesystem;

public interface WritableMount extends Mount {
}
