/*
 * Runs the client once for the whole class through ClientLauncher.main with stdout captured, and
 * the tests then check the captured lines: that the mod was constructed, how edit boxes and sign
 * lines are drawn, and, by reflection through the game class loader, what the mixin accessor reads
 * from a box.
 */
package dev.bribefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import dev.bribefen.bidi.BidiReshaper;

import net.neoforged.fml.loading.ClientLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs the stand-in client once with the mod, as its start does: Mixin can be set up once per JVM. */
class ArabicInputFixTest {
    private static final String GREETING = "سلام عليكم";
    private static final String WELCOME = "مرحبا بكم";
    private static List<String> output;

    @BeforeAll
    static void startClient() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush and UTF-8 keep every Arabic character of the printed lines, and the finally
        // puts the real stdout back even when the launch throws.
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            ClientLauncher.main(new String[] {GREETING, WELCOME, "Hello", ""});
        } finally {
            System.setOut(stdout);
        }
        output = captured.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @Test
    void startConstructsTheClientMod() {
        assertTrue(output.contains("[ClientLauncher] constructed mod dev.bribefen.BribeFenFix"));
    }

    @Test
    void editBoxDrawsArabicShapedInVisualOrderAndKeepsItsValue() {
        assertTrue(output.contains("EditBox value [" + GREETING + "] draws [ﻢﻜﻴﻠﻋ ﻡ ﻼﺳ]"));
        assertTrue(output.contains("EditBox value [Hello] draws [Hello]"));
        assertTrue(output.contains("EditBox value [] draws []"));
    }

    @Test
    void signDrawsEachArabicLineShapedOnce() {
        assertEquals(List.of("[BribeFenFix] reshaping sign line: " + GREETING, "[BribeFenFix] reshaping sign line: " + WELCOME,
                "Sign line draws [" + BidiReshaper.process(GREETING).visual() + "]",
                "Sign line draws [" + BidiReshaper.process(WELCOME).visual() + "]", "Sign line draws [Hello]", "Sign line draws []"),
                output.subList(5, 11));
    }

    @Test
    void accessorReadsTheBoxFields() throws Exception {
        ClassLoader game = ClientLauncher.launch();
        // The class is loaded by name because launch returns the loader cached by startClient, and
        // that loader defines its own transformed copy of net.minecraft classes, distinct from the
        // one the test sees.
        Object box = game.loadClass("net.minecraft.client.gui.components.EditBox").getConstructor().newInstance();
        box.getClass().getMethod("setValue", String.class).invoke(box, GREETING);
        Class<?> accessor = game.loadClass("dev.bribefen.mixin.EditBoxAccessor");
        assertEquals(GREETING, accessor.getMethod("bribeFen$getValue").invoke(box));
        assertEquals(0, accessor.getMethod("bribeFen$getDisplayPos").invoke(box));
        assertEquals(GREETING.length(), accessor.getMethod("bribeFen$getCursorPos").invoke(box));
        assertEquals(GREETING.length(), accessor.getMethod("bribeFen$getHighlightPos").invoke(box));
    }
}
