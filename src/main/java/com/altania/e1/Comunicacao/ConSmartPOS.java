package com.altania.e1.Comunicacao;

import android.content.Context;

import com.galvedex.smartpos.PrinterDevice;

import java.util.Arrays;

/**
 * The SmartPOS (EP5855) built-in printer (Conexao type 5). The device's print id is kept as
 * Conexao's next print device.
 */
final class ConSmartPOS {

    static int abrir(Context context) {
        int id = PrinterDevice.open(context);
        if (id <= 0) return -21;
        Conexao.setNextPrintDevice(id);
        return 0;
    }

    static int fechar() {
        int r = PrinterDevice.close(Conexao.getNextPrintDevice());
        Conexao.setNextPrintDevice(0);
        return r;
    }

    static int escrever(byte[] dados) {
        if (dados == null) return -175;
        int r = PrinterDevice.write(Conexao.getNextPrintDevice(), dados);
        return (r < 0) ? -175 : r;
    }

    /** Writes the query, if any, and keeps the printer's answer in Conexao.getPrtData(). */
    static int escreverLer(byte[] input) {
        if (input != null && escrever(input) < 0) return -175;
        byte[] buffer = new byte[Conexao.SMARTPOS_MAX_RETURN_LENGTH];
        int n = PrinterDevice.read(Conexao.getNextPrintDevice(), buffer, Conexao.SMARTPOS_RTIMEOUT);
        if (n < 0) return -177;
        if (n == 0) return -81;
        Conexao.setPrtData(Arrays.copyOf(buffer, n));
        return 0;
    }
}
