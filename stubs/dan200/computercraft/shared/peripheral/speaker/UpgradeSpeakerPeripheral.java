// Stand-in for CC:Tweaked's speaker peripheral on an upgrade: queues a named sound (one a tick) and plays it
// where the upgrade is when its owner calls update().
package dan200.computercraft.shared.peripheral.speaker;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

public abstract class UpgradeSpeakerPeripheral implements IPeripheral {
    @Nullable
    private Runnable pendingSound;

    protected abstract ServerLevel getLevel();

    protected abstract SpeakerPosition getPosition();

    @Override
    public String getType() {
        return "speaker";
    }

    @LuaFunction(mainThread = true)
    public final boolean playSound(String name, Optional<Double> volume, Optional<Double> pitch) throws LuaException {
        ResourceLocation id = ResourceLocation.tryParse(name);
        if (id == null) throw new LuaException("Malformed sound name '" + name + "' ");
        if (pendingSound != null) return false;
        pendingSound = () -> {
            Vec3 pos = getPosition().position();
            // Played straight through the level with volume and pitch unchecked, while
            // CC:Tweaked's speaker checks both, keeps volume within 0 to 3 and sends the sound to
            // clients itself.
            getLevel().playSound(null, pos.x, pos.y, pos.z, SoundEvent.createVariableRangeEvent(id), SoundSource.RECORDS,
                    volume.orElse(1.0).floatValue(), pitch.orElse(1.0).floatValue());
        };
        return true;
    }

    public void update() {
        Runnable sound = pendingSound;
        pendingSound = null;
        if (sound != null) sound.run();
    }
}
