/*
 * Holds no members and cannot be instantiated, as its only constructor is private.
 */
package melnoro.core.computer;

@Deprecated
public final class AtmoWirelessNetwork {
    private AtmoWirelessNetwork() {}
}
