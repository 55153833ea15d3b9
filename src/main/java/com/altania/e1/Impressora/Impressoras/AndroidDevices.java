/*
 * Sorts Android device models into one of three printer classes. Numeric hardware IDs and model
 * strings sit side by side as constants. getClasse checks a model against three fixed lists and
 * returns the label of the list that holds it, or CL_INVALID.
 */
package com.altania.e1.Impressora.Impressoras;

import java.util.ArrayList;
import java.util.Arrays;

public final class AndroidDevices {

    /**
     * Hardware IDs. ID_TCS and ID_IMPRESSORA_MULTI share the value 24, so an ID of 24 alone cannot
     * tell them apart.
     */
    public static final int ID_SMARTPOS   = 10;
    public static final int ID_M8         = 12;
    public static final int ID_SWIFT      = 15;
    public static final int ID_FALCON     = 16;
    public static final int ID_M2_203     = 17;
    public static final int ID_M2_PRO     = 18;

    public static final int ID_MAX_DUO    = 19;
    public static final int ID_MAX        = 22;
    public static final int ID_D1         = 23;
    public static final int ID_TCS        = 24;
    public static final int ID_IMPRESSORA_MULTI = 24;

    public static final int ID_M11        = 25;
    public static final int ID_M11_G      = 27;

    /**
     * Model names that getClasse matches exactly, case included. ALTANIA_TCS_13 is in no list, so
     * getClasse returns CL_INVALID for it.
     */
    public static final String ALTANIA_SMARTPOS  = "EP5855";
    public static final String ALTANIA_MINIPDVM8  = "MiniPDV M8";
    public static final String ALTANIA_MINIPDVM10 = "MiniPDV M10";
    public static final String ALTANIA_SWIFT      = "Swift 1";
    public static final String ALTANIA_FALCON     = "I22T01";
    public static final String ALTANIA_M2_203     = "M2-203";
    public static final String ALTANIA_M2_PRO     = "M2-Pro";

    public static final String ALTANIA_MAX_DUO    = "D4-504";
    public static final String ALTANIA_MAX        = "D4-503";
    public static final String ALTANIA_M10_PRO   = "D1";
    public static final String ALTANIA_TCS       = "rk3568_r";
    public static final String ALTANIA_TCS_13    = "rk3568_t";

    public static final String ALTANIA_M11       = "M11Pro";
    public static final String ALTANIA_M11_G     = "Handheld-POS";

    public static final String CL_POS_ANDROID      = "POSANDROID";
    public static final String CL_PDV_ANDROID      = "PDVANDROID";
    public static final String CL_SMART_TERMINAL   = "SMARTERMINAL";
    public static final String CL_INVALID          = "INVALID";

    /**
     * Each model string appears in exactly one of these lists, so the order of the checks in
     * getClasse does not change its answer.
     */
    private static final ArrayList<String> posAndroid	  		= new ArrayList<>(Arrays.asList(ALTANIA_SMARTPOS));
    /**
     * ALTANIA_MINIPDVM10 and ALTANIA_M10_PRO are listed here but have no matching ID_ constant.
     */
    private static final ArrayList<String> pdvAndroid  			= new ArrayList<>(Arrays.asList(ALTANIA_MINIPDVM8, ALTANIA_MINIPDVM10,ALTANIA_FALCON, ALTANIA_MAX_DUO, ALTANIA_MAX, ALTANIA_M10_PRO,ALTANIA_TCS, ALTANIA_M11, ALTANIA_M11_G));
    private static final ArrayList<String> smartTerminal  		= new ArrayList<>(Arrays.asList(ALTANIA_SWIFT, ALTANIA_M2_203,ALTANIA_M2_PRO));

    /**
     * Matching uses List.contains, that is equals. A null model, or one differing only in case or
     * spacing, falls through to CL_INVALID: "M11Pro" gives CL_PDV_ANDROID but "m11pro" gives
     * CL_INVALID.
     */
    static String getClasse(String model){
        if(posAndroid.contains(model))
            return CL_POS_ANDROID;
        if(pdvAndroid.contains(model))
            return CL_PDV_ANDROID;
        if(smartTerminal.contains(model))
            return CL_SMART_TERMINAL;
        return CL_INVALID;
    }
}
