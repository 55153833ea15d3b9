package com.altania.e1.Comunicacao;

import android.content.Context;

import com.galvedex.printerlib.IminPrintUtils;

/**
 * The iMin devices' built-in printer (Conexao type 7), through the device's printer library; one
 * per process.
 */
public class ConImin {

    private static IminPrintUtils imin;

    int abrir(Context context) {
        imin = IminPrintUtils.getInstance(context);
        return 0;
    }

    int escrever(byte[] dados) {
        if (dados == null) return -175;
        imin.sendRAWData(dados);
        return dados.length;
    }

    public IminPrintUtils getImin() {
        return imin;
    }
}
