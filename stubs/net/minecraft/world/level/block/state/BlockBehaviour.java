// Stand-in for Minecraft's BlockBehaviour: block settings and the overridable interaction hooks.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;
    protected final boolean replaceable;

    protected BlockBehaviour(Properties properties) {
        this.hasCollision = properties.hasCollision;
        this.replaceable = properties.replaceable;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean replaceable = false;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float strength) {
            // The strength is ignored, so blocks here have no hardness or blast resistance.
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }

        public Properties noCollission() {
            this.hasCollision = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }
    }
}
