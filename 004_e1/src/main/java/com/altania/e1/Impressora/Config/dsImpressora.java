/*
 * Holds a fixed catalogue of printer hardware profiles and a list of supported NFC version
 * strings, all built once in the constructor and read back by index. Each profile is an immutable
 * infoHW record. The constructor adds the fifteen profiles to IDHardwareImpressora in ascending id
 * order, so a profile's list index equals its id. Callers loop with getIDHardwareImpressoraSize
 * and getIDHardwareImpressora, and do the same for the version list.
 */
package com.altania.e1.Impressora.Config;

import java.util.ArrayList;

public class dsImpressora
{
    /**
     * One field per profile; within this class they are read only to fill IDHardwareImpressora.
     */
    private infoHW I9;

    private infoHW I7;

    private infoHW I10;

    private infoHW BKT;

    private infoHW FIT;

    private infoHW L42;

    private infoHW L42_PRO;

    private infoHW MP4200;

    private infoHW MP2800;

    private infoHW DR800;

    private infoHW SMART;

    private infoHW TT042;

    private infoHW M8;

    private infoHW I8;

    private infoHW I7Plus;


    private ArrayList<infoHW> IDHardwareImpressora;

    private ArrayList<String> versoesNFCSuportada;

    /**
     * Inner class with a private constructor, so only dsImpressora creates instances; every field
     * is final and set once.
     */
    public class infoHW
    {
        public final int id;

        public final String modelo;

        public final int VID;

        public final int PID;

        public final int codPage;

        public final int alinhamentoQRCodeModoPaginaL;

        public final int alinhamentoQRCodeModoPaginaH;

        public final int numColunaA;

        public final int numColunaB;

        private infoHW(int id, String mod, int VID, int PID, int cod, int alignL, int alignH, int colA, int colB)
        {
            this.id = id;
            this.modelo = mod;
            this.VID = VID;
            this.PID = PID;
            this.codPage = cod;
            this.alinhamentoQRCodeModoPaginaL = alignL;
            this.alinhamentoQRCodeModoPaginaH = alignH;
            this.numColunaA = colA;
            this.numColunaB = colB;
        }
    }

    public final int timeoutLeitura = 1500;

    public dsImpressora()
    {
        I9 = new infoHW(0, "I9", 8401, 28680, 16, 15, 0, 48, 64);

        I7 = new infoHW(1, "I7", 8401, 28679, 16, 15, 0, 48, 64);

        I10 = new infoHW(2, "IX", 5455, 1303, 16, 180, 1, 48, 64);

        // BK-T681 and L42 carry the same VID and PID pair, 5455 and 4864, so those two fields
        // alone do not tell them apart.
        BKT = new infoHW(3, "BK-T681", 5455, 4864, 16, 150, 1, 42, 56);

        FIT = new infoHW(4, "FITPOS", 26488, 274, 16, 15, 0, 48, 64);

        L42 = new infoHW(5, "L42", 5455, 4864, 16, 15, 0, -1, -1);

        L42_PRO = new infoHW(6, "L42PRO", 8401, 1792, 16, 15, 0, -1, -1);

        MP4200 = new infoHW(7, "MP-4200", 2843, 3, 2, 15, 0, 42, 65);

        MP2800 = new infoHW(8, "MP-2800", 2843, 7, 16, 15, 0, 48, 64);

        DR800 = new infoHW(9, "DR800", 9144, 5, 16, 15, 0, 48, 64);

        SMART = new infoHW(10, "SMARTPOS", 1478, 36901, 16, 15, 0, 32, 42);

        TT042 = new infoHW(11, "TT042-50", 4611, 368, 16, 15, 0, -1, -1);

        M8 = new infoHW(12, "M8", 0, 0, 16, 15, 0, 32, 42);

        I8 = new infoHW(13, "I8", 8137, 8214, 16, 15, 0, 48, 64);

        I7Plus = new infoHW(14, "I7 PLUS", 1155, 22339, 16, 0, 0, 48, 64);

        // Insertion follows ids 0 to 14, which keeps list index and id equal; adding a profile out
        // of that order would break the match.
        IDHardwareImpressora = new ArrayList<infoHW>();
        IDHardwareImpressora.add(I9);
        IDHardwareImpressora.add(I7);
        IDHardwareImpressora.add(I10);
        IDHardwareImpressora.add(BKT);
        IDHardwareImpressora.add(FIT);
        IDHardwareImpressora.add(L42);
        IDHardwareImpressora.add(L42_PRO);
        IDHardwareImpressora.add(MP4200);
        IDHardwareImpressora.add(MP2800);
        IDHardwareImpressora.add(DR800);
        IDHardwareImpressora.add(SMART);
        IDHardwareImpressora.add(TT042);
        IDHardwareImpressora.add(M8);
        IDHardwareImpressora.add(I8);
        IDHardwareImpressora.add(I7Plus);

        versoesNFCSuportada = new ArrayList<String>();
        versoesNFCSuportada.add("4.00");
    }

    /**
     * Returns the profile at position i, which equals its id; an i outside 0 to size minus one
     * throws IndexOutOfBoundsException.
     */
    public infoHW getIDHardwareImpressora(final int i)
    {
        return IDHardwareImpressora.get(i);
    }

    public int getIDHardwareImpressoraSize()
    {
        return IDHardwareImpressora.size();
    }

    public String getVersoesNFCSuportada(final int i)
    {
        return versoesNFCSuportada.get(i);
    }

    public int getVersoesNFCSuportadaSize()
    {
        return versoesNFCSuportada.size();
    }
}
