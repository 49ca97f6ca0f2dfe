// Stand-in for CC:Tweaked's SpeakerPosition: where a speaker plays from.
package dan200.computercraft.shared.peripheral.speaker;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record SpeakerPosition(@Nullable Level level, Vec3 position, @Nullable Entity entity) {
    public static SpeakerPosition of(Entity entity) {
        return new SpeakerPosition(entity.level(), entity.position(), entity);
    }
}
