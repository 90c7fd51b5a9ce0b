/*
 * Intercepts what EditBox.applyFormat returns. When the string argument contains Arabic, it swaps
 * the result for BidiReshaper's shaped, visually ordered text; otherwise the original sequence
 * passes through.
 */
package dev.bribefen.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.bribefen.bidi.BidiReshaper;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Reshape Arabic text in EditBox render output.
 *
 * <p>We @ModifyReturnValue on applyFormat to replace its
 * FormattedCharSequence result with shaped, visually ordered text.
 */
@Mixin(EditBox.class)
public abstract class EditBoxRenderMixin {

    @ModifyReturnValue(
        method = "applyFormat",
        at = @At("RETURN")
    )
    private FormattedCharSequence bribeFen$reshape(
            FormattedCharSequence original,
            @Local(argsOnly = true) String text) {

        // Null, empty or non-Arabic input returns the original sequence unchanged, so plain text
        // keeps its existing formatting.
        if (text == null || text.isEmpty() || !BidiReshaper.containsArabic(text)) {
            return original;
        }

        BidiReshaper.Shaped shaped = BidiReshaper.process(text);
        // Every character of the replacement gets Style.EMPTY, so styling in the original sequence
        // is not carried into Arabic output.
        return FormattedCharSequence.forward(
                shaped.visual(), Style.EMPTY);
    }
}
