/*
 * Used on a block face on the server, unpacks one Atmo standing centred on the block next to that
 * face, bonded to the placing player when there is one, and uses up one box.
 */
package melnoro.core.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;

import melnoro.core.entity.AtmoEntity;
import melnoro.core.registry.AtmosEntities;

/**
 * The boxed Atmo. Used on a block, it unpacks a new Atmo in front of the clicked face, bonded to
 * the player who placed it.
 */
public class AtmoBoxItem extends Item {

    public AtmoBoxItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel() instanceof ServerLevel level) {
            AtmoEntity atmo = AtmosEntities.ATMO.get().create(level);
            // The box is kept if the entity could not be created.
            if (atmo == null) {
                return InteractionResult.FAIL;
            }
            // E.g. clicking the top of the block at 10, 64, 5 places the Atmo at 10.5, 65, 5.5.
            atmo.moveTo(Vec3.atBottomCenterOf(context.getClickedPos().relative(context.getClickedFace())));
            Player player = context.getPlayer();
            // Without a player the Atmo is placed with no owner.
            if (player != null) {
                atmo.setOwnerUUID(player.getUUID());
                atmo.setOwnerUsername(player.getName().getString());
            }
            level.addFreshEntity(atmo);
            context.getItemInHand().shrink(1);
        }
        // On the client nothing is spawned; the call still reports success there.
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
