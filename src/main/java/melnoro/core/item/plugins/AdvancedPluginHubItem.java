package melnoro.core.item.plugins;

import net.minecraft.world.item.Item;

/**
 * Advanced hub – same as {@link PluginHubItem} but reports
 * {@link #providesAdvancedTerminal()} true.
 */
public class AdvancedPluginHubItem extends PluginHubItem {
    public AdvancedPluginHubItem(Properties props) {
        super(props);
    }

    /**
     * This flag is the only difference from PluginHubItem; everything else is inherited.
     */
    @Override
    public boolean providesAdvancedTerminal() {
        return true;
    }
}
