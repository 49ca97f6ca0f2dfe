/*
 * Draws the background of a container screen for a turtle's internals as flat filled rectangles: a
 * bordered panel, a row of labelled upgrade slots, nine peripheral slots, and the player's
 * inventory and hotbar. Each slot frame is an 18-pixel square placed one pixel up and left of
 * where a 16-pixel item sits, so the slot coordinates used here must match the slot positions the
 * menu defines.
 */
package melnoro.core.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import melnoro.core.menu.TurtleInternalsMenu;

public class TurtleInternalsScreen extends AbstractContainerScreen<TurtleInternalsMenu> {

    public TurtleInternalsScreen(TurtleInternalsMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 170;
        // Places the inventory label ten pixels above the first inventory row, which
        // renderInventorySlots starts at y + 90.
        this.inventoryLabelY = 80;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after everything else so they sit on top of slots and items.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xFF2B2B2B);
        graphics.fill(x + 1, y + 1, x + this.imageWidth - 1, y + this.imageHeight - 1, 0xFF1E1E1E);

        for (int i = 0; i < TurtleInternalsMenu.SLOT_KINDS.length; i++) {
            int sx = x + TurtleInternalsMenu.UPGRADE_X0 + i * 18 - 1;
            int sy = y + 30 - 1;
            drawSlotFrame(graphics, sx, sy);
            // SLOT_LABELS is indexed by the SLOT_KINDS loop, so it needs at least as many entries
            // as SLOT_KINDS.
            String label = TurtleInternalsMenu.SLOT_LABELS[i];
            graphics.drawCenteredString(this.font, label, sx + 9, y + 30 - 12, 0xFFAAAAAA);
        }

        for (int i = 0; i < 9; i++) {
            int sx = x + 7 + i * 18 - 1;
            int sy = y + 60 - 1;
            drawSlotFrame(graphics, sx, sy);
        }
        graphics.drawCenteredString(this.font, "Peripherals", x + 88, y + 60 - 12, 0xFFAAAAAA);

        renderInventorySlots(graphics, x, y, false);
        renderInventorySlots(graphics, x, y, true);
    }

    private void drawSlotFrame(GuiGraphics graphics, int sx, int sy) {
        graphics.fill(sx, sy, sx + 18, sy + 18, 0xFF373737);
        graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
    }

    private void renderInventorySlots(GuiGraphics graphics, int x, int y, boolean hotbar) {
        int rows = hotbar ? 1 : 3;
        // The hotbar at 148 sits four pixels below the three main rows, which end at 90 + 3 × 18 =
        // 144.
        int startY = y + (hotbar ? 148 : 90);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + 7 + col * 18 - 1;
                int sy = startY + row * 18 - 1;
                drawSlotFrame(graphics, sx, sy);
            }
        }
    }
}
