/*
 * Names the two kinds a PC upgrade item can declare: GPU or storage.
 */
package melnoro.core.item.pc;

public enum UpgradeKind {
    GPU,
    STORAGE
}
