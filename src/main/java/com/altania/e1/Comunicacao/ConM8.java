package com.altania.e1.Comunicacao;

import android.app.Activity;

import com.galvedex.printer.PrinterManager;

/**
 * The MiniPDV M8/M10 built-in printer (Conexao type 6). One printer manager per process, so a
 * second Conexao sees the open link.
 */
public class ConM8 {

    private static PrinterManager printerManager;

    int abrir(Activity activity) {
        if (printerManager == null) printerManager = new PrinterManager(activity.getApplicationContext());
        return 0;
    }

    int escrever(byte[] dados) {
        if (dados == null) return -175;
        printerManager.sendRAWData(dados);
        return dados.length;
    }

    public PrinterManager getPrinterManager() {
        return printerManager;
    }
}
