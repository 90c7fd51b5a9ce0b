package dev.bribefen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

/**
 * Make Arabic text render properly inside Minecraft text fields and sign editors.
 *
 * <p>The fix has two parts:
 * <ul>
 *   <li>{@link dev.bribefen.bidi.BidiReshaper}: turns logical Arabic text
 *       into the visual character sequence that the vanilla font engine expects, with
 *       a caret-mapping so the in-screen cursor stays under the right letter.</li>
 *   <li>{@link dev.bribefen.mixin.EditBoxRenderMixin}: post-processes the
 *       {@code EditBox.applyFormat} output so the displayed string
 *       is Arabic-shaped and visually ordered, while the {@code value} field
 *       keeps its logical representation.</li>
 * </ul>
 */
@Mod(value = BribeFenFix.MOD_ID, dist = Dist.CLIENT)
public class BribeFenFix {
    public static final String MOD_ID = "arabicinputfix";
}
