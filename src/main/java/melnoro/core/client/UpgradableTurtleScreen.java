/*
 * Draws a turtle's computer screen from a texture sheet, with a 17-pixel sidebar column on the
 * left, the terminal widget inset from the texture, and a highlight over the turtle's selected
 * inventory slot.
 */
package melnoro.core.client;

import dan200.computercraft.client.gui.AbstractComputerScreen;
import dan200.computercraft.client.gui.widgets.TerminalWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import melnoro.core.menu.UpgradableTurtleMenu;

public class UpgradableTurtleScreen extends AbstractComputerScreen<UpgradableTurtleMenu> {
    private static final ResourceLocation BACKGROUND = ResourceLocation
        .fromNamespaceAndPath("ccatmos", "textures/gui/turtle_upgradable.png");
    private static final ResourceLocation SELECTED_SLOT = ResourceLocation
        .fromNamespaceAndPath("ccatmos", "turtle_upgradable_selected_slot");
    private static final ResourceLocation SIDEBAR = ResourceLocation
        .fromNamespaceAndPath("ccatmos", "gui/sidebar_upgradable");

    private static final int TEX_WIDTH = 278;
    private static final int TEX_HEIGHT = 217;
    private static final int FULL_TEX_SIZE = 512;

    public UpgradableTurtleScreen(UpgradableTurtleMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title, 8);
        imageWidth = TEX_WIDTH + 17; // sidebar column
        imageHeight = TEX_HEIGHT;
    }

    @Override
    protected TerminalWidget createTerminal() {
        return new TerminalWidget(
            terminalData,
            computerInput,
            computerActions,
            leftPos + 8 + 17,
            topPos + 8);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Turtle screens do not render inventory labels.
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Only the 278 × 217 top-left region of the 512 × 512 sheet is drawn, shifted 17 pixels
        // right to leave the sidebar column free.
        graphics.blit(BACKGROUND, leftPos + 17, topPos, 0, 0.0F, 0.0F, TEX_WIDTH, TEX_HEIGHT, FULL_TEX_SIZE, FULL_TEX_SIZE);

        int selected = getMenu().getSelectedSlot();
        // A negative selection draws no highlight.
        if (selected >= 0) {
            // Slots form a four-column grid; slot 5, for example, gives col 1 and row 1, so the
            // slot lands at leftPos + 210 and topPos + 152, and the 22-pixel highlight starts 2
            // pixels up and left of that.
            int col = selected % 4;
            int row = selected / 4;
            int slotX = leftPos + 192
                + col * 18;
            int slotY = topPos + 134
                + row * 18;
            graphics.blitSprite(SELECTED_SLOT, slotX - 2, slotY - 2, 22, 22);
        }

        graphics.blitSprite(SIDEBAR, leftPos, topPos + sidebarYOffset, 17, 38);
    }
}
