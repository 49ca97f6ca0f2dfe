// Stand-in for CC:Tweaked's Terminal: a grid of characters with a cursor; each change is reported.
package dan200.computercraft.core.terminal;

import java.util.Arrays;

import javax.annotation.Nullable;

public class Terminal {
    protected int width;
    protected int height;
    private final boolean colour;
    private int cursorX, cursorY;
    private char[][] text;
    @Nullable
    private final Runnable onChanged;

    public Terminal(int width, int height, boolean colour) {
        this(width, height, colour, null);
    }

    public Terminal(int width, int height, boolean colour, @Nullable Runnable onChanged) {
        this.width = width;
        this.height = height;
        this.colour = colour;
        this.onChanged = onChanged;
        this.text = blank(width, height);
    }

    private static char[][] blank(int width, int height) {
        char[][] lines = new char[height][width];
        for (char[] line : lines) Arrays.fill(line, ' ');
        return lines;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isColour() {
        return colour;
    }

    public int getCursorX() {
        return cursorX;
    }

    public int getCursorY() {
        return cursorY;
    }

    /**
     * Returns a new String, where CC:Tweaked's Terminal returns the row's TextBuffer.
     */
    public String getLine(int y) {
        return new String(text[y]);
    }

    public void resize(int newWidth, int newHeight) {
        if (newWidth == width && newHeight == height) return;
        char[][] old = text;
        text = blank(newWidth, newHeight);
        for (int y = 0; y < Math.min(height, newHeight); y++) System.arraycopy(old[y], 0, text[y], 0, Math.min(width, newWidth));
        width = newWidth;
        height = newHeight;
        setChanged();
    }

    public void setCursorPos(int x, int y) {
        cursorX = x;
        cursorY = y;
        setChanged();
    }

    /** Writes at the cursor and moves it past the text; what falls off the line is dropped. */
    public void write(String s) {
        if (cursorY >= 0 && cursorY < height) {
            for (int i = 0; i < s.length(); i++) {
                int x = cursorX + i;
                if (x >= 0 && x < width) text[cursorY][x] = s.charAt(i);
            }
        }
        cursorX += s.length();
        setChanged();
    }

    public void setLine(int y, String line) {
        char[] row = blank(width, 1)[0];
        line.getChars(0, Math.min(line.length(), width), row, 0);
        text[y] = row;
        setChanged();
    }

    public void clear() {
        text = blank(width, height);
        setChanged();
    }

    /**
     * There are no colours, palette or cursor blink here, so only the cursor position and the text
     * are reset.
     */
    public void reset() {
        cursorX = 0;
        cursorY = 0;
        clear();
    }

    public void setChanged() {
        if (onChanged != null) onChanged.run();
    }
}
