// Stand-in for Minecraft's Screen: a titled GUI with widgets, keys and focus.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Screen {
    private static final int KEY_ESCAPE = 256;
    protected final Component title;
    @Nullable
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    @Nullable
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    public List<AbstractWidget> children() {
        return widgets;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : widgets) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    /** In a world: the blur (nothing visible here) and the dim. */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
    }

    public void renderTransparentBackground(GuiGraphics graphics) {
        // This is a flat fill in one colour, where the game fades it to a slightly darker colour
        // toward the bottom.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen here, while the game first checks shouldCloseOnEsc and
        // also moves focus on Tab and the arrow keys.
        if (keyCode == KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                setFocused(widget);
                return true;
            }
        }
        return false;
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        if (minecraft != null) minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }
}
