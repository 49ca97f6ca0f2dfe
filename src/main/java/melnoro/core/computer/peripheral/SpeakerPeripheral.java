/*
 * Adapts the ComputerCraft upgrade speaker so its sound comes from an AtmoEntity, which is found
 * through AtmoComputerRegistry by computer ID on every level or position request. If no entity is
 * registered for the ID, or the entity is not in a server level, those requests throw
 * IllegalStateException.
 */
package melnoro.core.computer.peripheral;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.peripheral.speaker.SpeakerPosition;
import dan200.computercraft.shared.peripheral.speaker.UpgradeSpeakerPeripheral;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import melnoro.core.computer.AtmoComputerRegistry;
import melnoro.core.entity.AtmoEntity;

public class SpeakerPeripheral extends UpgradeSpeakerPeripheral {

    /**
     * The only state held; the entity itself is never stored.
     */
    private final int computerID;

    public SpeakerPeripheral(int computerID) {
        this.computerID = computerID;
    }

    private AtmoEntity requireAtmo() {
        AtmoEntity atmo = AtmoComputerRegistry.get(computerID);
        if (atmo == null) throw new IllegalStateException("Atmo not available");
        return atmo;
    }

    @Override
    protected ServerLevel getLevel() {
        Level level = requireAtmo().level();
        if (level instanceof ServerLevel serverLevel) return serverLevel;
        throw new IllegalStateException("Not in server level");
    }

    @Override
    protected SpeakerPosition getPosition() {

        return SpeakerPosition.of(requireAtmo());
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Two instances count as equal when they share a computer ID.
        return other instanceof SpeakerPeripheral speaker && speaker.computerID == this.computerID;
    }
}
