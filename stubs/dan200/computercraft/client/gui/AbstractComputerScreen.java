// Stand-in for CC:Tweaked's AbstractComputerScreen: a menu screen with a terminal widget and sidebar.
package dan200.computercraft.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import dan200.computercraft.client.gui.widgets.ComputerSidebar;
import dan200.computercraft.client.gui.widgets.TerminalWidget;
import dan200.computercraft.core.input.UserComputerInput;
import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.inventory.AbstractComputerMenu;

/**
 * Tab is not forwarded to the terminal here, so it moves focus between widgets as in vanilla. CC's
 * screen sends Tab to a focused terminal.
 */
public abstract class AbstractComputerScreen<T extends AbstractComputerMenu> extends AbstractContainerScreen<T> {
    protected final Terminal terminalData;
    protected final ComputerFamily family;
    protected final UserComputerInput computerInput;
    protected final ClientComputerActions computerActions;
    protected final int sidebarYOffset;
    protected TerminalWidget terminal;

    public AbstractComputerScreen(T container, Inventory player, Component title, int sidebarHeight) {
        super(container, player, title);
        terminalData = container.getTerminal();
        family = container.getFamily();
        computerInput = new UserComputerInput(new ClientComputerInput(container), terminalData);
        computerActions = new ClientComputerActions(container);
        sidebarYOffset = sidebarHeight;
    }

    protected abstract TerminalWidget createTerminal();

    @Override
    protected void init() {
        super.init();
        terminal = addRenderableWidget(createTerminal());
        ComputerSidebar.addButtons(menu::isOn, computerActions, this::addRenderableWidget, leftPos, topPos + sidebarYOffset);
        setFocused(terminal);
    }

    @Override
    protected void containerTick() {
        terminal.update();
    }

    /**
     * renderLabels is not overridden here, so the vanilla title and inventory labels are drawn,
     * while CC's screen skips them.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }
}
