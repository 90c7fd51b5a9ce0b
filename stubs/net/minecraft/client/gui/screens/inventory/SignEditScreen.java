// Stand-in for Minecraft's sign editor screen (Minecraft can't be had here).
package net.minecraft.client.gui.screens.inventory;

public class SignEditScreen extends AbstractSignEditScreen {
    public SignEditScreen(String[] messages) {
        super(messages);
    }
}
