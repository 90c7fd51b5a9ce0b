// Stand-in for Minecraft's text field (Minecraft can't be had here): its value, caret and drawing.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class EditBox {
    private String value = "";
    private int displayPos;
    private int cursorPos;
    private int highlightPos;

    public void setValue(String text) {
        value = text;
        cursorPos = text.length();
        highlightPos = cursorPos;
    }

    public String getValue() {
        return value;
    }

    private FormattedCharSequence applyFormat(String text, int offset) {
        return FormattedCharSequence.forward(text, Style.EMPTY);
    }

    /** Returns the text that the font draws for the visible part of the value. */
    public String render() {
        return applyFormat(value.substring(displayPos), displayPos).text();
    }
}
