// Stand-in for Minecraft's GuiGraphics. It paints into an image: fills as filled rectangles, text as one
// 5x7 block per visible character, and blits and items as grey rectangles, all through the pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Paints flat rectangles into an image, where the game renders textures, glyphs and item models.
 */
public class GuiGraphics {
    private static final int BLIT_COLOR = 0xFF6F6F6F;
    private static final int ITEM_COLOR = 0xFFB0A070;
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage image() {
        return image;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = pose.last().pose().transformPosition(new Vector3f(x1, y1, 0));
        Vector3f b = pose.last().pose().transformPosition(new Vector3f(x2, y2, 0));
        int minX = Math.max(0, Math.round(Math.min(a.x, b.x))), maxX = Math.min(image.getWidth(), Math.round(Math.max(a.x, b.x)));
        int minY = Math.max(0, Math.round(Math.min(a.y, b.y))), maxY = Math.min(image.getHeight(), Math.round(Math.max(a.y, b.y)));
        int alpha = color >>> 24;
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                image.setRGB(x, y, alpha == 0xFF ? color : blend(image.getRGB(x, y), color, alpha));
            }
        }
    }

    private static int blend(int under, int over, int alpha) {
        int out = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int u = under >> shift & 0xFF, o = over >> shift & 0xFF;
            out |= (u + (o - u) * alpha / 255) << shift;
        }
        return out;
    }

    /** Text colours without alpha are drawn opaque, as in the game. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        int opaque = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                fill(x + i * Font.CHAR_WIDTH, y, x + i * Font.CHAR_WIDTH + 5, y + 7, opaque);
            }
        }
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        fill(x, y, x + width, y + height, BLIT_COLOR);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, BLIT_COLOR);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) fill(x + 2, y + 2, x + 14, y + 14, ITEM_COLOR);
    }

    /** Writes what was painted to a PNG file. */
    public void save(File file) throws IOException {
        ImageIO.write(image, "png", file);
    }
}
