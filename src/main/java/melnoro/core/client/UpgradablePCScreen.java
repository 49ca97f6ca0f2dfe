/*
 * Draws the pc internals screen from filled rectangles alone, with no texture: a bordered panel, a
 * framed and labelled slot for each upgrade kind, and frames for the 36 player slots. Every
 * position is a fixed offset that must match where UpgradablePCMenu puts its slots, and the
 * upgrade row starts at PocketPCMenu.UPGRADE_X0.
 */
package melnoro.core.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import melnoro.core.menu.PocketPCMenu;
import melnoro.core.menu.UpgradablePCMenu;

/** Internals of an upgradable pc: the labelled upgrade slots above the player inventory. */
public class UpgradablePCScreen extends AbstractContainerScreen<UpgradablePCMenu> {

    public UpgradablePCScreen(UpgradablePCMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // A 176x170 panel; the inventory label at 80 sits just above the first inventory row at
        // 90.
        this.imageWidth = 176;
        this.imageHeight = 170;
        this.inventoryLabelY = 80;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they appear over the slots and items.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFF2B2B2B);
        // The inner fill is inset by one pixel on each side, which leaves a 1px lighter border.
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, 0xFF1E1E1E);

        // the slots sit where the menu puts them, 24px apart, each labelled above
        for (int i = 0; i < UpgradablePCMenu.SLOT_KINDS.length; i++) {
            // A slot's items take 16px and its frame 18px, so subtracting 1 puts the frame one
            // pixel around the slot. Example: the slot at index 2 is framed from x + UPGRADE_X0 +
            // 47, and its label is centred at sx + 9, 12px above the slot.
            int sx = x + PocketPCMenu.UPGRADE_X0 + i * 24 - 1;
            drawSlotFrame(graphics, sx, y + 30 - 1);
            graphics.drawCenteredString(this.font, UpgradablePCMenu.SLOT_LABELS[i], sx + 9, y + 30 - 12, 0xFFAAAAAA);
        }

        // player inventory rows at 90, hotbar at 148
        for (int i = 0; i < 36; i++) {
            // Indexes 0..26 fill three rows of nine and 27..35 the hotbar. Example: i = 10 is
            // column 1 of row 1, framed at (x + 24, y + 107), and every hotbar frame starts at y +
            // 147.
            drawSlotFrame(graphics, x + 7 + (i % 9) * 18 - 1, y + (i < 27 ? 90 + (i / 9) * 18 : 148) - 1);
        }
    }

    private void drawSlotFrame(GuiGraphics graphics, int sx, int sy) {
        // An 18px dark square with a 16px lighter square inside, which leaves a 1px dark edge.
        graphics.fill(sx, sy, sx + 18, sy + 18, 0xFF373737);
        graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
    }
}
