/*
 * Checks that each E1_Log level writes one line to ALTANIA/e1_log.txt on external storage, tagged
 * with the application name and a level letter. The context and application name are set before
 * logging, and the file is read back after all five calls.
 */
package com.altania.e1.Core.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class E1_LogTest {

    @Test
    public void everyLevelAppendsItsLine() throws Exception {
        E1_Log.setContext(RuntimeEnvironment.getApplication());
        E1_Log.setAplicationName("Teste", true);

        E1_Log.e("falha", 3);
        // Numeric arguments are joined with a comma and a space, while e with a string and a
        // number separates them with one space.
        E1_Log.d(1, 2);
        E1_Log.i(4, 5);
        E1_Log.w("aviso");
        E1_Log.e(6, 7);

        File log = new File(Environment.getExternalStorageDirectory(), "ALTANIA/e1_log.txt");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(5, lines.size());
        String[] tails = {"{Teste}{E} \t falha 3", "{Teste}{D} \t 1, 2", "{Teste}{I} \t 4, 5",
                "{Teste}{W} \t aviso", "{Teste}{E} \t 6, 7"};
        for (int i = 0; i < tails.length; i++) {
            // Only line endings are compared, since each line starts with text the test does not
            // fix.
            assertTrue(lines.get(i), lines.get(i).endsWith(tails[i]));
        }
    }
}
