// Stand-in for CC:Tweaked's ComputerSidebar: the power and terminate buttons beside a terminal.
package dan200.computercraft.client.gui.widgets;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import dan200.computercraft.client.gui.ClientComputerActions;

public final class ComputerSidebar {
    private ComputerSidebar() {
    }

    public static void addButtons(BooleanSupplier isOn, ClientComputerActions actions, Consumer<AbstractWidget> add, int x, int y) {
        // Buttons show a letter, not the library's textured power and terminate icons with
        // tooltips.
        add.accept(Button.builder(Component.literal("P"), b -> {
            if (isOn.getAsBoolean()) actions.shutdown();
            else actions.turnOn();
        }).bounds(x + 2, y + 4, 14, 14).build());
        add.accept(Button.builder(Component.literal("T"), b -> actions.terminate()).bounds(x + 2, y + 20, 14, 14).build());
    }
}
