package melnoro.core.client;

import dan200.computercraft.client.gui.ClientComputerActions;
import dan200.computercraft.client.gui.widgets.TerminalWidget;
import dan200.computercraft.core.input.UserComputerInput;
import dan200.computercraft.core.terminal.Terminal;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;

import melnoro.core.postfx.PostEffectRenderer;

/**
 * Terminal widget that draws through a post effect when one is set, and as a plain terminal when
 * there is none or its chain cannot be loaded.
 */
public class AtmosTerminalWidget extends TerminalWidget {

    /** Pixels per character cell, and the margin on each side, as PostEffectRenderer counts. */
    private static final int CELL_WIDTH = 6;
    private static final int CELL_HEIGHT = 9;
    private static final int MARGIN = 2;

    private final Terminal terminal;
    @Nullable
    private final String postEffectId;

    public AtmosTerminalWidget(Terminal terminal, UserComputerInput input, ClientComputerActions actions, int x, int y,
                               @Nullable String postEffectId) {
        super(terminal, input, actions, x, y);
        this.terminal = terminal;
        this.postEffectId = postEffectId;
    }

    /** Width in pixels of a terminal of {@code columns} characters, margins included. */
    public static int getWidth(int columns) {
        return columns * CELL_WIDTH + MARGIN * 2;
    }

    /** Height in pixels of a terminal of {@code rows} lines, margins included. */
    public static int getHeight(int rows) {
        return rows * CELL_HEIGHT + MARGIN * 2;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (postEffectId != null
                && PostEffectRenderer.render(graphics.pose(), postEffectId, getX(), getY(), terminal, partialTick)) {
            return;
        }
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
    }
}
