/*
 * Draws a computer screen with a terminal panel, a column of plugin slots, and backpack, energy
 * and internal-inventory areas that each appear only when the menu reports the matching plugin.
 * The constructor sets the 357×267 panel size and createTerminal places the terminal widget 21px
 * right and 4px down from the panel corner. renderBg repaints everything from leftPos/topPos each
 * frame and reads menu state every time, so slot locking, the energy bar and the equipped outline
 * follow the menu's current values.
 */
package melnoro.core.client;

import dan200.computercraft.client.gui.AbstractComputerScreen;
import dan200.computercraft.client.gui.widgets.TerminalWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import melnoro.core.entity.AtmoEntity;
import melnoro.core.menu.AtmoMenu;

public class AtmoScreen extends AbstractComputerScreen<AtmoMenu> {

	public AtmoScreen(AtmoMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, 0); // width/height updated below
		// The panel size is set after the superclass constructor returns; the container screen
		// later centres leftPos/topPos using these values, so every offset below is relative to
		// the 357×267 panel.
		this.imageWidth = 357;
		this.imageHeight = 267;
	}

	@Override
	protected TerminalWidget createTerminal() {
		// Terminal sits inside its panel at (21, 4)
		return new TerminalWidget(terminalData, computerInput, computerActions,
				leftPos + 21, topPos + 4);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		int x = leftPos, y = topPos;

		// Main background
		graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFF2B2B2B);
		graphics.fill(x+1, y+1, x + imageWidth-1, y + imageHeight-1, 0xFF1E1E1E);

		// Terminal display background, 2px around the terminal
		int tx = x + 21-2, ty = y + 4-2;
		int tw = 314, th = 179;
		graphics.fill(tx, ty, tx+tw, ty+th, 0xFF111111);
		graphics.fill(tx+1, ty+1, tx+tw-1, ty+th-1, 0xFF000000);

		// Right column: eight plugin slots, the last four need an active hub
		int colX = x + 335-4, colW = 26;
		boolean hubActive = menu.isHubActive();
		for (int i = 0; i < AtmoEntity.PLUGIN_SLOT_COUNT; i++) {
			// Slots stack 22px apart from y+4, and each 18px frame starts 1px up and left so the
			// 16px item area sits at (335, 4+22i).
			int sx = x + 335-1, sy = y + 4+i*22-1;
			// Slots below BASE_PLUGIN_SLOTS are always drawn open; the rest get the darker locked
			// frame until the hub is active.
			boolean locked = i >= AtmoEntity.BASE_PLUGIN_SLOTS && !hubActive;
			if (locked) {
				graphics.fill(sx, sy, sx+18, sy+18, 0xFF1A1A1A);
				graphics.fill(sx+1, sy+1, sx+17, sy+17, 0xFF222222);
			} else {
				graphics.fill(sx, sy, sx+18, sy+18, 0xFF373737);
				graphics.fill(sx+1, sy+1, sx+17, sy+17, 0xFF8B8B8B);
			}
		}


		// Backpack slot below the plugin column
		if (menu.hasBackpackPlugin()) {
			int bx = x + 335-1, by = y + 188-1;
			graphics.fill(bx, by, bx+18, by+18, 0xFF373737);
			graphics.fill(bx+1, by+1, bx+17, by+17, 0xFF8B8B8B);
		}
		// Energy bar below the backpack slot
		if (menu.hasConfigPlugin()) {
			// With x=0 this gives barX=334, barW=20, the label at y=210 and the 5px bar at y=216.
			int barX = colX + 3, barW = colW - 6, lblY = y + 188+22, barY = lblY + 6;
			float pct = menu.getEnergyFraction();
			// The cast truncates, so 0.37 gives 20×0.37=7.4 → 7px in amber (between 0.2 and 0.5);
			// anything at or below 0.2 turns red.
			int fill = (int)(barW * pct);
			int color = pct > 0.5f ? 0xFF22CC44 : pct > 0.2f ? 0xFFFFAA00 : 0xFFCC2222;
			// Label above bar, drawn at half scale
			graphics.pose().pushPose();
			// Translating before scaling keeps the label's origin at the bar's corner while the
			// text itself draws at half size.
			graphics.pose().translate(barX, lblY, 0);
			graphics.pose().scale(0.5f, 0.5f, 1.0f);
			graphics.drawString(this.font, "ENERGY", 0, 0, 0xFF888888, false);
			graphics.pose().popPose();
			graphics.fill(barX, barY, barX+barW, barY+5, 0xFF111111);
			if (fill > 0) graphics.fill(barX, barY, barX+fill, barY+5, color);
		}

		// Internal 4×4 inventory menu
		if (menu.hasInventoryPlugin()) {
			renderInternalInventorySlots(graphics, x, y);
		}

		renderInventorySlots(graphics, x, y, false);
		// Hotbar
		renderInventorySlots(graphics, x, y, true);

	}

	private void renderInternalInventorySlots(GuiGraphics graphics, int x, int y) {
		// The 16 cells are indexed row*4+col from 0 to 15, so an equipped value outside that range
		// outlines no cell.
		int equipped = menu.getEquippedSlot();
		// 4×4 container at (227, 187); the equipped slot gets a white outline
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				int sx = x + 227 + col * 18 - 1;
				int sy = y + 187 + row * 18 - 1;
				graphics.fill(sx, sy, sx + 18, sy + 18, 0xFF373737);
				graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
				if (row * 4 + col == equipped) {
					// Four 1px strips drawn over the frame's edges form the white outline.
					graphics.fill(sx, sy, sx + 18, sy + 1, 0xFFFFFFFF);
					graphics.fill(sx, sy + 17, sx + 18, sy + 18, 0xFFFFFFFF);
					graphics.fill(sx, sy, sx + 1, sy + 18, 0xFFFFFFFF);
					graphics.fill(sx + 17, sy, sx + 18, sy + 18, 0xFFFFFFFF);
				}
			}
		}
	}

	private void renderInventorySlots(GuiGraphics graphics, int x, int y, boolean hotbar) {
		int rows = hotbar ? 1 : 3;
		// Three inventory rows start at y+187 and end at 241, leaving a 4px gap before the hotbar
		// row at 245.
		int startY = y + (hotbar ? 245 : 187);
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < 9; col++) {
				int sx = x + 57 + col * 18 - 1;
				int sy = startY + row * 18 - 1;
				graphics.fill(sx, sy, sx + 18, sy + 18, 0xFF373737);
				graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
			}
		}
	}

}
