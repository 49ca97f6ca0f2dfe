package melnoro.core.item.plugins;

/**
 * Plugin hub: while one sits in the first four plugin slots of an Atmo, slots 4–7 unlock.
 */
public class PluginHubItem extends AtmoPluginItem {
    public PluginHubItem(Properties props) {
        super(props);
    }
}
