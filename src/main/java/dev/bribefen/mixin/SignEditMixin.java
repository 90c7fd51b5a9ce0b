/*
 * Replaces a sign line read by extractSignText with its shaped, visually ordered form when it
 * contains Arabic; other lines are returned as they are.
 */
package dev.bribefen.mixin;

import dev.bribefen.bidi.BidiReshaper;

import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(AbstractSignEditScreen.class)
public abstract class SignEditMixin {

    /**
     * Ordinal 0 picks the first String local, and only its first load in extractSignText is replaced.
     */
    @ModifyVariable(
        method = "extractSignText",
        at = @At(value = "LOAD", ordinal = 0),
        ordinal = 0
    )
    private String bribeFen$reshapeLine(String line) {
        // Null and empty lines skip the Arabic scan entirely.
        if (line != null && !line.isEmpty() && BidiReshaper.containsArabic(line)) {
            System.out.println("[BribeFenFix] reshaping sign line: " + line);
            // Only the visual string is used; the index maps are discarded here.
            return BidiReshaper.process(line).visual();
        }
        return line;
    }
}
