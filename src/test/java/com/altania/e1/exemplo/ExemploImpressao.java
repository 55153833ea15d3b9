package com.altania.e1.exemplo;

import android.app.Activity;
import android.os.Bundle;

import com.altania.e1.Impressora.Termica;

/**
 * Example: an app's screen that prints a short receipt on a network printer (ESC/POS over TCP)
 * at the host and port it is started with.
 */
public class ExemploImpressao extends Activity {
    int resultado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Termica.setActivity(this);
        // Port 9100 is used when the intent carries no port.
        resultado = Termica.AbreConexaoImpressora(3, "I9", getIntent().getStringExtra("host"),
                getIntent().getIntExtra("porta", 9100));
        // A non-zero code stops here and stays in resultado for the test to read.
        if (resultado != 0) return;
        Termica.ImpressaoTexto("Exemplo E1\n", 1, 8, 0);
        Termica.ImpressaoQRCode("https://www.example.com", 4, 2);
        Termica.ImpressaoCodigoBarras(8, "{C12345678", 60, 2, 2);
        Termica.Corte(3);
        resultado = Termica.FechaConexaoImpressora();
    }
}
