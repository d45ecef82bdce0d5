// Stand-in for Minecraft's EditBox: a single-line text field with cursor, selection, typing, filter and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursorPos, highlightPos, textColor = 0xE0E0E0;
    private boolean bordered = true, editable = true, canLoseFocus = true;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int w, int h, Component message) { this(font, x, y, w, h, null, message); }
    public EditBox(Font font, int w, int h, Component message) { this(font, 0, 0, w, h, null, message); }
    public EditBox(Font font, int x, int y, int w, int h, EditBox previous, Component message) {
        super(x, y, w, h, message);
        this.font = font;
        if (previous != null) setValue(previous.getValue());
    }

    public void setResponder(Consumer<String> r) { responder = r; }
    public void setMaxLength(int n) { maxLength = n; if (value.length() > n) { value = value.substring(0, n); onValueChange(value); } }
    public void setBordered(boolean b) { bordered = b; }
    public String getValue() { return value; }
    public int getInnerWidth() { return bordered ? width - 8 : width; }
    public boolean canConsumeInput() { return isVisible() && isFocused() && editable; }
    public boolean isVisible() { return visible; }

    public void setValue(String s) {
        if (!filter.test(s)) return;
        value = s.length() > maxLength ? s.substring(0, maxLength) : s;
        moveCursorToEnd(false);
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    private void onValueChange(String s) { if (responder != null) responder.accept(s); }

    public void setCursorPosition(int p) { cursorPos = Math.max(0, Math.min(value.length(), p)); }
    public void moveCursorTo(int p, boolean select) { setCursorPosition(p); if (!select) setHighlightPos(cursorPos); }
    public void moveCursor(int d, boolean select) { moveCursorTo(cursorPos + d, select); }
    public void moveCursorToStart(boolean select) { moveCursorTo(0, select); }
    public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }
    public void setHighlightPos(int p) { highlightPos = Math.max(0, Math.min(value.length(), p)); }

    public void insertText(String text) {
        int a = Math.min(cursorPos, highlightPos), b = Math.max(cursorPos, highlightPos);
        // Keeps the section sign, which Minecraft's text filter strips along with control
        // characters.
        String add = text.chars().filter(c -> c >= 32 && c != 127).collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        add = add.substring(0, Math.max(0, Math.min(add.length(), maxLength - value.length() + (b - a))));
        String next = value.substring(0, a) + add + value.substring(b);
        if (!filter.test(next)) return;
        value = next;
        setCursorPosition(a + add.length());
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    public void deleteChars(int n) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) { insertText(""); return; }
        int a = Math.max(0, Math.min(cursorPos, cursorPos + n)), b = Math.min(value.length(), Math.max(cursorPos, cursorPos + n));
        if (a == b) return;
        String next = value.substring(0, a) + value.substring(b);
        if (!filter.test(next)) return;
        value = next;
        moveCursorTo(a, false);
        onValueChange(value);
    }

    public boolean keyPressed(int key, int scan, int mods) {
        if (!canConsumeInput()) return false;
        if (key == 65 && Screen.hasControlDown()) { moveCursorToEnd(false); setHighlightPos(0); return true; }
        // Only these keys are handled in this stub; Minecraft's field also handles clipboard copy,
        // cut and paste and word-wise moves with Ctrl.
        switch (key) {
            case 259 -> { deleteChars(-1); return true; }
            case 261 -> { deleteChars(1); return true; }
            case 262 -> { moveCursor(1, Screen.hasShiftDown()); return true; }
            case 263 -> { moveCursor(-1, Screen.hasShiftDown()); return true; }
            case 268 -> { moveCursorToStart(Screen.hasShiftDown()); return true; }
            case 269 -> { moveCursorToEnd(Screen.hasShiftDown()); return true; }
            default -> { return false; }
        }
    }

    public boolean charTyped(char c, int mods) {
        if (!canConsumeInput() || c < 32 || c == 127) return false;
        insertText(Character.toString(c));
        return true;
    }

    public void onClick(double mx, double my) {
        int rel = (int) mx - getX() - (bordered ? 4 : 0);
        // Assumes every character is Font.CHAR_WIDTH wide and the text is never scrolled, whereas
        // Minecraft measures the visible text with the font.
        moveCursorTo(Math.max(0, rel) / Font.CHAR_WIDTH, Screen.hasShiftDown());
    }

    public void setFocused(boolean f) { if (canLoseFocus || f) super.setFocused(f); }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) return;
        int x = getX(), y = getY();
        if (bordered) { g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0); g.fill(x, y, x + width, y + height, 0xFF000000); }
        int tx = bordered ? x + 4 : x, ty = bordered ? y + (height - 8) / 2 : y;
        // Always shows the start of the value in this stub; Minecraft scrolls the visible part of
        // the text to keep the cursor in view.
        String shown = font.plainSubstrByWidth(value, getInnerWidth());
        if (value.isEmpty() && hint != null && !isFocused()) g.drawString(font, hint, tx, ty, 0x808080);
        else g.drawString(font, shown, tx, ty, editable ? textColor : 0x707070);
        if (isFocused() && cursorPos <= shown.length()) g.fill(tx + cursorPos * Font.CHAR_WIDTH, ty - 1, tx + cursorPos * Font.CHAR_WIDTH + 1, ty + 9, 0xFFD0D0D0);
    }
}
