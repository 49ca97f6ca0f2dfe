/*
 * Holds a replaceable map from names to peripherals and the set of computers the hub is attached
 * to, and keeps them in step: each carried peripheral is attached to each computer through a
 * Remote that reports the carried name as its attachment name. Lua reaches carried peripherals
 * only through the hub's functions ending in Remote, which look names up in the current map and
 * call methods through ComputerCraft's method registry. setPeripherals, attach and detach are
 * synchronized so a map swap and an attachment change cannot interleave, while the readers use the
 * volatile map without locking.
 */
package melnoro.core.computer.peripheral;

import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.WorkMonitor;
import dan200.computercraft.core.methods.PeripheralMethod;
import dan200.computercraft.shared.computer.core.ServerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Peripheral on one side of a computer that carries a named set of other peripherals. Each of them
 * is attached to the computers the hub is attached to, under its name, and Lua finds them through
 * the hub's remote functions, as it finds the peripherals of a wired network.
 */
public class AtmoPeripheralHub implements IPeripheral {

    /**
     * Copy-on-write, so iterating it in setPeripherals never meets a concurrent change.
     */
    private final Set<IComputerAccess> computers = new CopyOnWriteArraySet<>();
    /**
     * Replaced whole, never changed in place, so a reader that reads it once sees one consistent
     * map; it starts empty.
     */
    private volatile Map<String, IPeripheral> peripherals = Map.of();

    @Override
    public String getType() {
        return "peripheral_hub";
    }

    /**
     * Replaces the carried peripherals. While attached, names that disappear or change are
     * detached and new ones attached; unchanged ones stay as they are.
     */
    public synchronized void setPeripherals(Map<String, IPeripheral> newPeripherals) {
        Map<String, IPeripheral> old = peripherals;
        peripherals = new LinkedHashMap<>(newPeripherals);
        for (IComputerAccess computer : computers) {
            old.forEach((name, peripheral) -> {
                // Detaches run before attaches for each computer, so a name whose peripheral
                // changed loses the old object before the new one is attached. Example: old {a=X,
                // b=Y} and new {b=Y2, c=Z} detach X and Y, then attach Y2 and Z.
                if (!same(peripheral, newPeripherals.get(name))) peripheral.detach(new Remote(computer, name));
            });
            newPeripherals.forEach((name, peripheral) -> {
                if (!same(peripheral, old.get(name))) peripheral.attach(new Remote(computer, name));
            });
        }
    }

    /**
     * Uses the carried peripheral's own equals; a name missing from the other map always counts as
     * changed.
     */
    private static boolean same(IPeripheral a, @Nullable IPeripheral b) {
        return b != null && a.equals(b);
    }

    @Nullable
    public IPeripheral getPeripheral(String name) {
        return peripherals.get(name);
    }

    @Override
    public synchronized void attach(IComputerAccess computer) {
        computers.add(computer);
        // Each call builds a new Remote. Records compare by their components, so the Remote built
        // later by detach equals this one for the same computer and name.
        peripherals.forEach((name, peripheral) -> peripheral.attach(new Remote(computer, name)));
    }

    @Override
    public synchronized void detach(IComputerAccess computer) {
        computers.remove(computer);
        peripherals.forEach((name, peripheral) -> peripheral.detach(new Remote(computer, name)));
    }

    /**
     * A copy in the map's insertion order, since setPeripherals stores a LinkedHashMap.
     */
    @LuaFunction
    public final List<String> getNamesRemote() {
        return new ArrayList<>(peripherals.keySet());
    }

    @LuaFunction
    public final boolean isPresentRemote(String name) {
        return peripherals.containsKey(name);
    }

    @LuaFunction
    @Nullable
    public final String getTypeRemote(String name) {
        // Unlike the functions that go through carried, an unknown name gives nil here instead of
        // a Lua error.
        IPeripheral peripheral = peripherals.get(name);
        return peripheral == null ? null : peripheral.getType();
    }

    @LuaFunction
    public final boolean hasTypeRemote(String name, String type) throws LuaException {
        IPeripheral peripheral = carried(name);
        return peripheral.getType().equals(type) || peripheral.getAdditionalTypes().contains(type);
    }

    @LuaFunction
    public final Collection<String> getMethodsRemote(String name) throws LuaException {
        // Method names come from ComputerCraft's registry of the peripheral's own methods.
        return methods(carried(name)).keySet();
    }

    /** Calls a carried peripheral's function with the access the hub attached it with. */
    @LuaFunction
    public final MethodResult callRemote(IComputerAccess computer, ILuaContext context, IArguments arguments) throws LuaException {
        // The first two arguments are the carried name and the method name, and drop(2) passes on
        // only what follows. Example: arguments ("scanner", "scan", 8) call scan on the scanner
        // with (8).
        String name = arguments.getString(0);
        String method = arguments.getString(1);
        IPeripheral peripheral = carried(name);
        PeripheralMethod function = methods(peripheral).get(method);
        if (function == null) throw new LuaException("No such method " + method);
        return function.apply(peripheral, context, new Remote(computer, name), arguments.drop(2));
    }

    /**
     * An unknown name raises a Lua error instead of returning nil.
     */
    private IPeripheral carried(String name) throws LuaException {
        IPeripheral peripheral = peripherals.get(name);
        if (peripheral == null) throw new LuaException("No peripheral: " + name);
        return peripheral;
    }

    private static Map<String, PeripheralMethod> methods(IPeripheral peripheral) {
        // Looks methods up in the running server's context on every call, so it needs a server to
        // be running.
        return ServerContext.get(ServerLifecycleHooks.getCurrentServer()).peripheralMethods().getSelfMethods(peripheral);
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // ComputerCraft treats a peripheral equal to the one already on a side as unchanged;
        // identity means only this very hub object counts as the same.
        return this == other;
    }

    /** The computer as a carried peripheral sees it: attached under its name in the hub. */
    private record Remote(IComputerAccess computer, String name) implements IComputerAccess {
        /**
         * Every method except getAttachmentName goes straight to the real computer, so the ID,
         * events, mounts and main-thread monitor are the computer's own.
         */
        @Override
        public int getID() {
            return computer.getID();
        }

        @Override
        public String getAttachmentName() {
            // The carried name takes the place of the hub's side, so whatever a carried peripheral
            // tags with its attachment name shows its name in the hub.
            return name;
        }

        @Override
        public void queueEvent(String event, @Nullable Object... arguments) {
            computer.queueEvent(event, arguments);
        }

        @Override
        @Nullable
        public String mount(String desiredLocation, Mount mount, String driveName) {
            return computer.mount(desiredLocation, mount, driveName);
        }

        @Override
        @Nullable
        public String mountWritable(String desiredLocation, WritableMount mount, String driveName) {
            return computer.mountWritable(desiredLocation, mount, driveName);
        }

        @Override
        public void unmount(@Nullable String location) {
            computer.unmount(location);
        }

        @Override
        public Map<String, IPeripheral> getAvailablePeripherals() {
            return computer.getAvailablePeripherals();
        }

        @Override
        @Nullable
        public IPeripheral getAvailablePeripheral(String name) {
            return computer.getAvailablePeripheral(name);
        }

        @Override
        public WorkMonitor getMainThreadMonitor() {
            return computer.getMainThreadMonitor();
        }
    }
}
