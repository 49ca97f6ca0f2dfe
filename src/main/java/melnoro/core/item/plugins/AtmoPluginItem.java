package melnoro.core.item.plugins;

import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import melnoro.core.entity.AtmoEntity;
import melnoro.core.item.pc.PocketPeripheralItem;

/**
 * Base of every plugin. A plugin reports the roles it provides, may mount peripherals, and may act
 * on the Atmo when it goes into or comes out of a plugin slot. Plugins also fit the peripheral
 * slots of pocket computers and turtles, where they mount the same peripherals.
 */
public class AtmoPluginItem extends Item implements PocketPeripheralItem {

    public AtmoPluginItem(Properties props) {
        super(props);
    }

    public boolean providesInventory() { return false; }
    public boolean providesScanner() { return false; }
    public boolean providesTool() { return false; }
    public boolean providesWireless() { return false; }
    public boolean providesRedstone() { return false; }
    public boolean providesPathing() { return false; }
    public boolean providesCompass() { return false; }
    public boolean providesProximity() { return false; }
    public boolean providesStorage() { return false; }
    public boolean providesLantern() { return false; }
    public boolean providesSpeaker() { return false; }
    public boolean providesCosmetic() { return false; }
    public boolean providesLanguage() { return false; }
    public boolean providesBackpack() { return false; }
    public boolean providesEnder() { return false; }
    public boolean providesCompanion() { return false; }
    public boolean providesFarming() { return false; }
    public boolean providesAdvancedTerminal() { return false; }
    public boolean providesConfig() { return false; }
    public boolean providesAntiGrav() { return false; }
    public boolean providesCommand() { return false; }

    @Override
    public Map<String, IPeripheral> createPeripherals(int computerID) {
        return Map.of();
    }

    public void onInstalled(AtmoEntity atmo, int slot, ItemStack stack) {
    }

    public void onRemoved(AtmoEntity atmo, int slot, ItemStack stack) {
    }
}
