// Stand-in for CC:Tweaked's ServerComputer. There is no Lua VM: the computer holds its id, state, label,
// terminal, storage capacity, the APIs its factories made and one peripheral per side, attached while it
// is on. A computer not kept alive for KEEP_ALIVE_TICKS server ticks is closed and leaves the registry, as
// CC unloads it. callPeripheral calls a side's peripheral as Lua's peripheral.call does.
package dan200.computercraft.shared.computer.core;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaAPIFactory;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.lua.ObjectArguments;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.WorkMonitor;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.terminal.NetworkedTerminal;
import dan200.computercraft.shared.computer.terminal.TerminalState;

public class ServerComputer {
    public static final int KEEP_ALIVE_TICKS = 100;
    static final Map<UUID, ServerComputer> LOADED = new ConcurrentHashMap<>();

    static {
        NeoForge.EVENT_BUS.addListener(ServerComputer::onServerTick);
    }

    private final UUID instanceUUID = UUID.randomUUID();
    private final int id;
    private final ComputerFamily family;
    private final long storageCapacity;
    private final NetworkedTerminal terminal;
    private final List<ILuaAPI> apis = new ArrayList<>();
    private final Map<ComputerSide, IPeripheral> peripherals = new EnumMap<>(ComputerSide.class);
    private final List<Object[]> queuedEvents = new ArrayList<>();
    private ServerLevel level;
    private BlockPos position;
    @Nullable
    private String label;
    private ComputerState state = ComputerState.OFF;
    private int ticksSinceKeepAlive;
    private boolean closed;

    public ServerComputer(ServerLevel level, BlockPos position, Properties properties) {
        this.level = level;
        this.position = position;
        this.id = properties.id;
        this.family = properties.family;
        this.storageCapacity = properties.storageCapacity;
        this.terminal = new NetworkedTerminal(properties.terminalSize.width(), properties.terminalSize.height(),
                family != ComputerFamily.NORMAL, this::onTerminalChanged);
        // Factories see a system that gives only the computer id, where CC:Tweaked's system also
        // offers its level, position and label.
        IComputerSystem system = () -> id;
        for (ILuaAPIFactory factory : ComputerCraftAPI.getAPIFactories()) {
            ILuaAPI api = factory.create(system);
            if (api != null) apis.add(api);
        }
    }

    public static Properties properties(int computerID, ComputerFamily family) {
        return new Properties(computerID, family);
    }

    public int getID() {
        return id;
    }

    public UUID getInstanceUUID() {
        return instanceUUID;
    }

    public ComputerFamily getFamily() {
        return family;
    }

    public long getStorageCapacity() {
        return storageCapacity;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getPosition() {
        return position;
    }

    public void setPosition(ServerLevel level, BlockPos position) {
        this.level = level;
        this.position = position;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public NetworkedTerminal getTerminal() {
        return terminal;
    }

    public TerminalState getTerminalState() {
        return new TerminalState(terminal);
    }

    /** The APIs the registered factories installed, in factory order. */
    public List<ILuaAPI> getAPIs() {
        return apis;
    }

    /** Events queued for the computer's programs, oldest first. */
    public List<Object[]> getQueuedEvents() {
        return queuedEvents;
    }

    public void queueEvent(String event, @Nullable Object... arguments) {
        Object[] entry = new Object[1 + (arguments == null ? 0 : arguments.length)];
        entry[0] = event;
        if (arguments != null) System.arraycopy(arguments, 0, entry, 1, arguments.length);
        queuedEvents.add(entry);
    }

    protected void onTerminalChanged() {
    }

    public void register() {
        LOADED.put(instanceUUID, this);
    }

    public void keepAlive() {
        ticksSinceKeepAlive = 0;
    }

    public ComputerState getState() {
        return state;
    }

    public boolean isOn() {
        return state != ComputerState.OFF;
    }

    public void turnOn() {
        if (closed || isOn()) return;
        // The computer is on at once and peripherals attach on the calling thread, while
        // CC:Tweaked starts it on its computer thread and reports it on later.
        state = ComputerState.ON;
        terminal.reset();
        peripherals.forEach((side, p) -> p.attach(new Access(this, side)));
    }

    public void shutdown() {
        if (!isOn()) return;
        peripherals.forEach((side, p) -> p.detach(new Access(this, side)));
        state = ComputerState.OFF;
    }

    public void reboot() {
        shutdown();
        turnOn();
    }

    public void close() {
        shutdown();
        closed = true;
        LOADED.remove(instanceUUID);
    }

    public boolean isClosed() {
        return closed;
    }

    @Nullable
    public IPeripheral getPeripheral(ComputerSide side) {
        return peripherals.get(side);
    }

    public void setPeripheral(ComputerSide side, @Nullable IPeripheral peripheral) {
        IPeripheral old = peripherals.get(side);
        if (old == peripheral) return;
        if (old != null && isOn()) {
            old.detach(new Access(this, side));
            queueEvent("peripheral_detach", side.getName());
        }
        if (peripheral == null) peripherals.remove(side);
        else peripherals.put(side, peripheral);
        if (peripheral != null && isOn()) {
            peripheral.attach(new Access(this, side));
            queueEvent("peripheral", side.getName());
        }
    }

    public MethodResult callPeripheral(ComputerSide side, String method, Object... arguments) throws LuaException {
        IPeripheral peripheral = peripherals.get(side);
        if (peripheral == null) throw new LuaException("No peripheral attached");
        var function = ServerContext.get(level.getServer()).peripheralMethods().getSelfMethods(peripheral).get(method);
        if (function == null) throw new LuaException("No such method " + method);
        return function.apply(peripheral, new ILuaContext() {
        }, new Access(this, side), new ObjectArguments(arguments));
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        for (ServerComputer computer : LOADED.values()) {
            if (++computer.ticksSinceKeepAlive > KEEP_ALIVE_TICKS) computer.close();
        }
    }

    /** How the computer appears to the peripheral on one side; equal for the same computer and side. */
    private record Access(ServerComputer computer, ComputerSide side) implements IComputerAccess {
        @Override
        public int getID() {
            return computer.id;
        }

        @Override
        public String getAttachmentName() {
            return side.getName();
        }

        @Override
        public void queueEvent(String event, @Nullable Object... arguments) {
            // Queues even after the peripheral is detached, where CC:Tweaked throws a not-attached
            // error.
            computer.queueEvent(event, arguments);
        }

        /** The stand-in has no file system, so nothing can be mounted. */
        @Override
        public String mount(String desiredLocation, Mount mount, String driveName) {
            return null;
        }

        @Override
        public String mountWritable(String desiredLocation, WritableMount mount, String driveName) {
            return null;
        }

        @Override
        public void unmount(@Nullable String location) {
        }

        @Override
        public Map<String, IPeripheral> getAvailablePeripherals() {
            Map<String, IPeripheral> available = new HashMap<>();
            // Lists the computer's own side peripherals by side name, where CC:Tweaked's side
            // attachment returns an empty map.
            computer.peripherals.forEach((side, peripheral) -> available.put(side.getName(), peripheral));
            return available;
        }

        @Override
        public IPeripheral getAvailablePeripheral(String name) {
            return getAvailablePeripherals().get(name);
        }

        @Override
        public WorkMonitor getMainThreadMonitor() {
            // Null here, where CC:Tweaked gives each attachment a monitor of the computer's
            // main-thread work.
            return null;
        }
    }

    public static final class Properties {
        private final int id;
        private final ComputerFamily family;
        private TerminalSize terminalSize = new TerminalSize(51, 19);
        private long storageCapacity = -1;

        private Properties(int id, ComputerFamily family) {
            this.id = id;
            this.family = family;
        }

        public Properties terminalSize(TerminalSize size) {
            this.terminalSize = size;
            return this;
        }

        public Properties storageCapacity(long capacity) {
            this.storageCapacity = capacity;
            return this;
        }

    }
}
