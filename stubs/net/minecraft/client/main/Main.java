// Stand-in for Minecraft's client main (Minecraft can't be had here): types each argument into a text
// field and, four lines at most, onto a sign, and prints what is drawn.
package net.minecraft.client.main;

import java.util.Arrays;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.SignEditScreen;

public class Main {
    public static void main(String[] args) {
        for (String arg : args) {
            EditBox box = new EditBox();
            box.setValue(arg);
            System.out.println("EditBox value [" + box.getValue() + "] draws [" + box.render() + "]");
        }
        for (String line : new SignEditScreen(Arrays.copyOf(args, 4)).render()) {
            System.out.println("Sign line draws [" + line + "]");
        }
    }
}
