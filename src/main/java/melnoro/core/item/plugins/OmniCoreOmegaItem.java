/*
 * Extends the Omni Core with command access: one extra bundled key, a true providesCommand, and a
 * command peripheral after every inherited one. The tooltip adds two lines below the parent's.
 */
package melnoro.core.item.plugins;

import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import melnoro.core.computer.peripheral.CommandPeripheral;

/**
 * Creative-only Omni Core – adds the {@code command} peripheral on top of every peripheral
 * of {@link OmniCoreItem} and reports {@link #providesCommand()} true.
 */
public class OmniCoreOmegaItem extends OmniCoreItem {

    /**
     * copyOf pads the new last slot with null; the static block fills it before the constructor
     * can run.
     */
    private static final String[] OMEGA_KEYS = Arrays.copyOf(BASE_KEYS, BASE_KEYS.length + 1);

    static {
        OMEGA_KEYS[BASE_KEYS.length] = "item.ccatmos.command_core";
    }

    public OmniCoreOmegaItem(Properties props) {
        super(props, OMEGA_KEYS);
    }

    @Override
    public boolean providesCommand() {
        return true;
    }

    @Override
    public Map<String, IPeripheral> createPeripherals(int computerID) {
        // Copying the parent's ordered map keeps its order and puts "command" last.
        Map<String, IPeripheral> p = new LinkedHashMap<>(super.createPeripherals(computerID));
        p.put("command", new CommandPeripheral(computerID));
        return p;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        lines.add(Component.translatable("tooltip.ccatmos.command_core.desc").withStyle(ChatFormatting.RED));
        // This line is a literal string, not a translation key, so it shows the same text in every
        // language.
        lines.add(Component.literal("Creative only \u2014 no crafting recipe.").withStyle(ChatFormatting.DARK_GRAY));
    }
}
