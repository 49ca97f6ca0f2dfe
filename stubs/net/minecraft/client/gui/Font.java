// Stand-in for Minecraft's Font: a fixed 6-pixel advance per character, 9-pixel lines.
package net.minecraft.client.gui;


public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
