// Stand-in for Minecraft's Style (Minecraft can't be had here).
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();
}
