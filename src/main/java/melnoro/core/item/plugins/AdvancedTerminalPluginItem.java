/*
 * Marker plugin item that answers true to providesAdvancedTerminal and otherwise keeps its
 * parent's behaviour.
 */
package melnoro.core.item.plugins;

import net.minecraft.world.item.Item;

/**
 * Marker plugin that reports {@link #providesAdvancedTerminal()} true.
 */
public class AdvancedTerminalPluginItem extends AtmoPluginItem {
    public AdvancedTerminalPluginItem(Properties props) {
        super(props);
    }

    @Override
    public boolean providesAdvancedTerminal() {
        return true;
    }
}
