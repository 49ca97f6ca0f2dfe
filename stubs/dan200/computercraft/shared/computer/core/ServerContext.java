// Stand-in for CC:Tweaked's ServerContext: the server's computer registry and its lookup of peripherals'
// Lua functions, which finds @LuaFunction methods and converts Lua's arguments and results as CC does.
package dan200.computercraft.shared.computer.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.LuaValues;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.core.methods.MethodSupplier;
import dan200.computercraft.core.methods.PeripheralMethod;

public final class ServerContext {
    private static final ServerContext INSTANCE = new ServerContext();
    private final ServerComputerRegistry registry = new ServerComputerRegistry();

    public static ServerContext get(MinecraftServer server) {
        // Ignores the server and returns one shared context, where CC:Tweaked keeps one per
        // running server and fails when none is started.
        return INSTANCE;
    }

    public ServerComputerRegistry registry() {
        return registry;
    }

    public MethodSupplier<PeripheralMethod> peripheralMethods() {
        return ServerContext::methodsOf;
    }

    private static Map<String, PeripheralMethod> methodsOf(Object target) {
        Map<String, PeripheralMethod> methods = new HashMap<>();
        for (Method method : target.getClass().getMethods()) {
            LuaFunction function = method.getAnnotation(LuaFunction.class);
            if (function == null) continue;
            PeripheralMethod call = (object, context, computer, args) -> invoke(method, object, context, computer, args);
            if (function.value().length == 0) methods.put(method.getName(), call);
            for (String name : function.value()) methods.put(name, call);
        }
        return methods;
    }

    private static MethodResult invoke(Method method, Object target, ILuaContext context, IComputerAccess computer,
                                       IArguments args) throws LuaException {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int index = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IComputerAccess.class) values[i] = computer;
            else if (types[i] == ILuaContext.class) values[i] = context;
            else if (types[i] == IArguments.class) values[i] = args;
            else if (types[i] != Optional.class) values[i] = convert(types[i], args.get(index), index++);
            else {
                Object value = args.get(index);
                values[i] = value == null ? Optional.empty() : Optional.of(convert((Class<?>) ((ParameterizedType)
                        method.getGenericParameterTypes()[i]).getActualTypeArguments()[0], value, index));
                index++;
            }
        }
        try {
            Object result = method.invoke(target, values);
            if (result instanceof MethodResult methodResult) return methodResult;
            if (method.getReturnType() == void.class) return MethodResult.of();
            return method.getReturnType() == Object[].class && result != null ? MethodResult.of((Object[]) result) : MethodResult.of(result);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof LuaException luaException) throw luaException;
            throw new LuaException("Java Exception Thrown: " + e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convert(Class<?> type, @Nullable Object value, int index) throws LuaException {
        boolean integer = type == int.class || type == Integer.class;
        if (integer || type == double.class || type == Double.class) {
            if (!(value instanceof Number number)) throw LuaValues.badArgument(index, "number", LuaValues.getType(value));
            return integer ? (Object) (int) number.longValue() : (Object) number.doubleValue();
        }
        // Types other than int, double, boolean and String only pass an instance check and name
        // string in their error, where CC:Tweaked also converts long, tables and enums.
        Class<?> boxed = type == boolean.class ? Boolean.class : type;
        if (!boxed.isInstance(value)) {
            throw LuaValues.badArgument(index, boxed == Boolean.class ? "boolean" : "string", LuaValues.getType(value));
        }
        return value;
    }
}
