/*
 * Sorts the running Android device into a class by matching Build.MODEL exactly and
 * case-sensitively against fixed model lists. The result is one of three class labels, or
 * CL_INVALID when no list matches. The lists are filled once in the static initializer and nothing
 * shown changes them afterwards.
 */
package com.altania.e1.Impressora.Impressoras;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;

public final class AndroidDevices {
    public static final String CL_POS_ANDROID = "POSANDROID";
    public static final String CL_PDV_ANDROID = "PDVANDROID";
    public static final String CL_SMART_TERMINAL = "SMARTERMINAL";
    public static final String CL_INVALID = "INVALID";

    public static final String ALTANIA_SMARTPOS = "EP5855";
    public static final String ALTANIA_MINIPDVM8 = "MiniPDV M8";
    public static final String ALTANIA_MINIPDVM10 = "MiniPDV M10";

    private static final ArrayList<String> posAndroid;
    private static final ArrayList<String> pdvAndroid;
    private static final ArrayList<String> smartTerminal;

    static {
        posAndroid      = new ArrayList<>(Arrays.asList(ALTANIA_SMARTPOS));
        pdvAndroid      = new ArrayList<>(Arrays.asList(ALTANIA_MINIPDVM8, ALTANIA_MINIPDVM10));
        smartTerminal   = new ArrayList<>();
    }

    static String getClasse() {
        String modelo = Build.MODEL;
        // The lists are checked in order, so a model in more than one list gets the POS label.
        // smartTerminal is empty, so its branch never matches.
        if (posAndroid.contains(modelo))
            return CL_POS_ANDROID;
        else if (pdvAndroid.contains(modelo))
            return CL_PDV_ANDROID;
        else if (smartTerminal.contains(modelo))
            return CL_SMART_TERMINAL;

        return CL_INVALID;
    }

}
