/*
 * Shows a computer's terminal in a window sized from the terminal's character dimensions, with the
 * standard computer sidebar buttons to its left. The constructor wires the menu's terminal to
 * input and action handlers and fetches an optional post-effect id; init builds the terminal
 * widget and buttons, and containerTick updates the widget each tick and reruns the whole layout
 * whenever the terminal's width or height differs from what was last laid out. renderBg draws a
 * flat panel plus a black frame around the terminal area.
 */
package melnoro.core.client;

import dan200.computercraft.client.gui.ClientComputerActions;
import dan200.computercraft.client.gui.ClientComputerInput;
import dan200.computercraft.client.gui.widgets.ComputerSidebar;
import dan200.computercraft.core.input.UserComputerInput;
import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import melnoro.core.postfx.PendingPostEffect;

public class UpgradablePCTerminalScreen extends AbstractContainerScreen<ComputerMenuWithoutInventory> {
    private static final int BORDER = 4;
    private static final int SIDEBAR_WIDTH = 17;
    /**
     * The terminal starts 21 pixels in: the 17-pixel sidebar column plus the 4-pixel border.
     */
    private static final int TERMINAL_X = SIDEBAR_WIDTH + BORDER;
    private static final int TERMINAL_Y = BORDER;

    private final Terminal terminalData;
    private final UserComputerInput computerInput;
    private final ClientComputerActions computerActions;
    @Nullable private final String postEffectId;

    private AtmosTerminalWidget terminalWidget;
    /**
     * Both stay -1 until init runs, and containerTick compares the live terminal size against them
     * to spot a resize.
     */
    private int shownTerminalWidth = -1;
    private int shownTerminalHeight = -1;

    public UpgradablePCTerminalScreen(ComputerMenuWithoutInventory menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        terminalData = menu.getTerminal();
        computerInput = new UserComputerInput(new ClientComputerInput(menu), menu.getTerminal());
        computerActions = new ClientComputerActions(menu);
        // Fetched once here and passed to every terminal widget that init creates, including the
        // ones rebuilt after a resize.
        postEffectId = PendingPostEffect.take();
    }

    @Override
    protected void init() {
        shownTerminalWidth = terminalData.getWidth();
        shownTerminalHeight = terminalData.getHeight();

        imageWidth = TERMINAL_X
            + AtmosTerminalWidget.getWidth(shownTerminalWidth)
            + BORDER;
        imageHeight = TERMINAL_Y
            + AtmosTerminalWidget.getHeight(shownTerminalHeight)
            + BORDER;

        // super.init centres the screen using imageWidth and imageHeight, so both must be set
        // first or leftPos and topPos would be computed from stale sizes.
        super.init();

        terminalWidget = addRenderableWidget(new AtmosTerminalWidget(
            terminalData, computerInput, computerActions,
            leftPos + TERMINAL_X, topPos + TERMINAL_Y,
            postEffectId));

        ComputerSidebar.addButtons(
            menu::isOn, computerActions,
            this::addRenderableWidget,
            leftPos, topPos);

        // Focusing the terminal widget makes it the element that receives keyboard input rather
        // than the sidebar buttons.
        setFocused(terminalWidget);
    }

    @Override
    public void containerTick() {
        super.containerTick();
        terminalWidget.update();
        // Rebuild the layout when the terminal is resized.
        if (terminalData.getWidth() != shownTerminalWidth
            || terminalData.getHeight() != shownTerminalHeight) {
            init(minecraft, width, height);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;

        graphics.fill(x, y,
            x + imageWidth, y + imageHeight,
            0xFF2B2B2B);
        graphics.fill(x + 1, y + 1,
            x + imageWidth - 1, y + imageHeight - 1,
            0xFF1E1E1E);

        // The frame extends two pixels beyond the terminal on every side: a one-pixel dark edge,
        // then black filling the rest.
        int tx = x + TERMINAL_X - 2;
        int ty = y + TERMINAL_Y - 2;
        int tw = AtmosTerminalWidget.getWidth(shownTerminalWidth) + 4;
        int th = AtmosTerminalWidget.getHeight(shownTerminalHeight) + 4;
        graphics.fill(tx, ty, tx + tw, ty + th, 0xFF111111);
        graphics.fill(tx + 1, ty + 1, tx + tw - 1, ty + th - 1, 0xFF000000);
    }
}
