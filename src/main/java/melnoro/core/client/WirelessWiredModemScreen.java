/*
 * Lets a player set or clear a password on a modem block at a given position. init centres the
 * widgets of a 200 × 90 panel: a length-limited text box pre-filled with the current password,
 * plus Set and Clear buttons. Both buttons and the Enter keys route through submit, which sends
 * the position, the new text and the password shown on opening to the server, then closes the
 * screen.
 */
package melnoro.core.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import melnoro.core.block.modem.WirelessWiredModemBlockEntity;
import melnoro.core.network.SetModemPasswordPayload;

public class WirelessWiredModemScreen extends Screen {
    private static final int WIDTH = 200;
    private static final int HEIGHT = 90;

    private final BlockPos pos; // the position of the modem block
    /**
     * Sent back with every submission alongside the new value, and used to pre-fill the box.
     */
    private final String initialPassword;
    private EditBox passwordBox;

    public WirelessWiredModemScreen(BlockPos pos, String initialPassword) {
        super(Component.translatable("gui.ccatmos.wireless_wired_modem.title"));
        this.pos = pos;
        this.initialPassword = initialPassword;
    }

    @Override
    protected void init() {
        super.init();

        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;

        this.passwordBox = new EditBox(this.font,
            x + 10, y + 30, WIDTH - 20, 20,
            Component.translatable("gui.ccatmos.wireless_wired_modem.password"));
        this.passwordBox.setMaxLength(WirelessWiredModemBlockEntity.MAX_PASSWORD_LENGTH);
        // The length limit is set before the value, so an initial password longer than the limit
        // is cut to fit.
        this.passwordBox.setValue(this.initialPassword);
        this.addRenderableWidget(this.passwordBox);
        this.setInitialFocus(this.passwordBox);

        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.ccatmos.wireless_wired_modem.set"),
                b -> submit())
            .bounds(x + 10, y + HEIGHT - 28, 85, 20)
            .build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.ccatmos.wireless_wired_modem.clear"),
                // Clearing submits an empty password.
                b -> {
                this.passwordBox.setValue("");
                submit();
            })
            .bounds(x + WIDTH - 95, y + HEIGHT - 28, 85, 20)
            .build());
    }

    /**
     * Sends whatever the box holds, including an empty string, then closes the screen.
     */
    private void submit() {
        PacketDistributor.sendToServer(
            new SetModemPasswordPayload(this.pos, this.passwordBox.getValue(), this.initialPassword));
        this.onClose();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 257 and 335 are the GLFW key codes for Enter and keypad Enter; either one submits and
        // consumes the key press.
        if (keyCode == 257 || keyCode == 335) {
            submit();
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);

        int x = (this.width - WIDTH) / 2;
        int y = (this.height - HEIGHT) / 2;

        graphics.fill(x, y, x + WIDTH, y + HEIGHT, 0xFF2B2B2B);
        graphics.fill(x + 1, y + 1, x + WIDTH - 1, y + HEIGHT - 1, 0xFF1E1E1E);

        graphics.drawCenteredString(
            this.font, this.title, this.width / 2, y + 10, 0xFFFFFF);

        // Drawn last so the text box and buttons appear over the panel.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // render dims the world itself before the panel, so super.render draws no background.
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
