// Stand-in for Minecraft's FormattedCharSequence (Minecraft can't be had here): the text as the font would draw it.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) {
    public static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence(text, style);
    }
}
