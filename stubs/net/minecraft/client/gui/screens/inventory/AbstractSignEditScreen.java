// Stand-in for Minecraft's sign editor (Minecraft can't be had here): the sign's lines and their drawing.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSignEditScreen {
    private final String[] messages;

    protected AbstractSignEditScreen(String[] messages) {
        this.messages = messages;
    }

    /** Returns the lines as the font draws them. */
    public List<String> render() {
        return extractSignText();
    }

    private List<String> extractSignText() {
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < messages.length; i++) {
            String line = messages[i];
            if (line == null) {
                continue;
            }
            drawn.add(line);
        }
        return drawn;
    }
}
