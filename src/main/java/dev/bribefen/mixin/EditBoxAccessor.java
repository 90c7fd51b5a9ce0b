/*
 * Exposes four private EditBox fields through generated read-only getters: the logical text value
 * and the display, cursor and highlight positions.
 */
package dev.bribefen.mixin;

import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EditBox.class)
public interface EditBoxAccessor {

    @Accessor("value")
    String bribeFen$getValue();

    @Accessor("displayPos")
    int bribeFen$getDisplayPos();

    @Accessor("cursorPos")
    int bribeFen$getCursorPos();

    @Accessor("highlightPos")
    int bribeFen$getHighlightPos();
}
