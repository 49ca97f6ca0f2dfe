package melnoro.core.item.plugins;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A plugin that bundles several roles in one slot; its tooltip lists them by their translation
 * keys.
 */
public class CapabilityCoreItem extends AtmoPluginItem {

    private final String[] bundledKeys;

    public CapabilityCoreItem(Properties props, String[] bundledKeys) {
        super(props);
        this.bundledKeys = bundledKeys;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        for (String key : bundledKeys) {
            lines.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
        }
    }
}
