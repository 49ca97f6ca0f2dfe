/*
 * Draws a fixed container background: a labelled row of upgrade slots, a row of nine peripheral
 * slots, then the player inventory and hotbar, all as plain frames. render draws the tooltip after
 * super.render so that it appears on top of the slots and items.
 */
package melnoro.core.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import melnoro.core.menu.PocketPCMenu;
import melnoro.core.menu.UpgradablePCMenu;

public class PocketPCScreen extends AbstractContainerScreen<PocketPCMenu> {
    public PocketPCScreen(PocketPCMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth  = 176;
        this.imageHeight = 170;
        // The inventory label sits at y=80, just above the first inventory row at y=90.
        this.inventoryLabelY = 80;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFF2B2B2B);
        graphics.fill(x+1, y+1, x + imageWidth-1, y + imageHeight-1, 0xFF1E1E1E);

        // Row 1: Upgrade slots with labels
        for (int i = 0; i < UpgradablePCMenu.SLOT_KINDS.length; i++) {
            // Upgrade slots are spaced 24px apart from UPGRADE_X0 at y=30. SLOT_LABELS is indexed
            // up to SLOT_KINDS.length, so it needs at least that many entries.
            int sx = x + PocketPCMenu.UPGRADE_X0 + (i * 24) - 1;
            int sy = y + 30 - 1;
            drawSlotFrame(graphics, sx, sy);
            
            // Draw slot label above each slot
            String label = UpgradablePCMenu.SLOT_LABELS[i];
            // sx+9 is the centre of the 18px frame, and each label is drawn 12px above the slot.
            graphics.drawCenteredString(this.font, label, sx + 9, y + 30 - 12, 0xFFAAAAAA);
        }

        // Row 2: Peripheral slots (centered in middle column)
        for (int i = 0; i < 9; i++) {
            // Nine 18px slots from x+7 span 7..169, whose centre at 88 matches the "Peripherals"
            // label.
            int sx = x + 7 + (i * 18) - 1;
            int sy = y + 60 - 1;
            drawSlotFrame(graphics, sx, sy);
        }
        
        // Add "Peripherals" label above this row
        graphics.drawCenteredString(this.font, "Peripherals", x + 88, y + 60 - 12, 0xFFAAAAAA);

        // Player inventory
        renderInventorySlots(graphics, x, y, false);
        // Hotbar
        renderInventorySlots(graphics, x, y, true);
    }

    private void drawSlotFrame(GuiGraphics graphics, int sx, int sy) {
        graphics.fill(sx, sy, sx + 18, sy + 18, 0xFF373737);
        graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
    }

    private void renderInventorySlots(GuiGraphics graphics, int x, int y, boolean hotbar) {
        int rows = hotbar ? 1 : 3;
        // Inventory rows run from y+90 to 144, and the hotbar starts at 148, leaving a 4px gap.
        int startY = y + (hotbar ? 148 : 90);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + 7 + (col * 18) - 1;
                int sy = startY + (row * 18) - 1;
                drawSlotFrame(graphics, sx, sy);
            }
        }
    }
}
