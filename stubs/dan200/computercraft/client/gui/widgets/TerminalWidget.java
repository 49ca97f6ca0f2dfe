// Stand-in for CC:Tweaked's TerminalWidget: shows a terminal (6x9 pixels a cell, 2-pixel margin) and
// passes typing to the computer.
package dan200.computercraft.client.gui.widgets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import dan200.computercraft.client.gui.ClientComputerActions;
import dan200.computercraft.core.input.UserComputerInput;
import dan200.computercraft.core.terminal.Terminal;

public class TerminalWidget extends AbstractWidget {
    private static final int MARGIN = 2;
    private final Terminal terminal;
    private final UserComputerInput input;

    public TerminalWidget(Terminal terminal, UserComputerInput input, ClientComputerActions actions, int x, int y) {
        super(x, y, terminal.getWidth() * 6 + MARGIN * 2, terminal.getHeight() * 9 + MARGIN * 2, Component.literal(""));
        this.terminal = terminal;
        this.input = input;
    }

    /**
     * Empty, where CC:Tweaked's widget counts down the held Ctrl shortcuts here.
     */
    public void update() {
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        input.charTyped(codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        input.keyDown(keyCode, false);
        return true;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        for (int y = 0; y < terminal.getHeight(); y++) {
            // Uses Minecraft's font without the terminal's colours or cursor, unlike the library's
            // terminal font.
            graphics.drawString(Minecraft.getInstance().font, terminal.getLine(y), getX() + MARGIN, getY() + MARGIN + y * 9, 0xFFF0F0F0, false);
        }
    }
}
