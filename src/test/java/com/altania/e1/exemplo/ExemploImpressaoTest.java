/*
 * Runs ExemploImpressao through its whole onCreate and requires that it open, print and close with
 * code 0. It prints on a real printer when one is named by system properties, and otherwise on an
 * ImpressoraFake whose received text is checked.
 */
package com.altania.e1.exemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.altania.e1.Impressora.ImpressoraFake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example. With -Dimpressora.host=H -Dimpressora.porta=P it prints on that printer,
 * otherwise on a fake one that checks what arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class ExemploImpressaoTest {

    @Test
    public void printsAReceipt() throws Exception {
        String host = System.getProperty("impressora.host");
        try (ImpressoraFake fake = new ImpressoraFake()) {
            // Without a host property, the fake's own port on the loopback address is used. With
            // one, the port property defaults to 9100.
            Intent it = new Intent()
                    .putExtra("host", host == null ? "127.0.0.1" : host)
                    .putExtra("porta", host == null ? fake.porta() : Integer.getInteger("impressora.porta", 9100));
            assertEquals(0, Robolectric.buildActivity(ExemploImpressao.class, it).setup().get().resultado);
            // Only the fake's output can be inspected, so a run against a real printer checks the
            // return code alone.
            if (host == null) assertTrue(fake.texto().contains("Exemplo E1"));
        }
    }
}
