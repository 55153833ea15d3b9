package com.altania.e1.Impressora;

import com.altania.e1.Impressora.Impressoras.ImplementacaoAndroid;

/**
 * Information about the POS device itself: serial number, class, model and firmware.
 */
public class Android {

    /**
     * One shared instance, created when the class loads, answers every getter, and each result is
     * returned unchanged.
     */
    private static final ImplementacaoAndroid imp = new ImplementacaoAndroid();

    public static String GetNumeroSerie() {
        return imp.GetNumeroSerie();
    }

    public static String GetClasseDispositivo() {
        return imp.GetClasseDispositivo();
    }

    public static String GetModeloDispositivo() {
        return imp.GetModeloDispositivo();
    }

    public static String GetVersaoFirmware() {
        return imp.GetVersaoFirmware();
    }
}
