/*
 * Builds, in its constructor, a fixed table of printer models. Each entry is an immutable record
 * holding the model text, USB vendor and product ids, code page, QR alignment values and column
 * counts, and the records are kept in a list in insertion order. A second list holds the supported
 * NFC version strings, with the single entry "4.00". Callers reach both lists only by index and
 * size, and every new instance rebuilds both lists.
 */
package com.altania.e1.Impressora.Config;

import java.util.ArrayList;

public class dsImpressora {
	/**
	 * Records can be created only inside dsImpressora, because the constructor is private and this
	 * is a non-static inner class that needs an enclosing instance.
	 */
	public class infoHW {
		 public final int id;
	     public final String modelo;
	     public final int VID;
	     public final int PID;
	     public final int codPage;
	     public final int alinhamentoQRCodeModoPaginaL;
	     public final int alinhamentoQRCodeModoPaginaH;
	     public final int numColunaA;
	     public final int numColunaB;
	             
	     private infoHW(int id, String modelo, int VID, int PID, int codPage, int alinhamentoQRCodeModoPaginaL, int alinhamentoQRCodeModoPaginaH, int numColunaA, int numColunaB) {
	             this.id = id;
	             this.modelo = modelo;
	             this.VID = VID;
	             this.PID = PID;
	             this.codPage = codPage;
	             this.alinhamentoQRCodeModoPaginaL = alinhamentoQRCodeModoPaginaL;
	             this.alinhamentoQRCodeModoPaginaH = alinhamentoQRCodeModoPaginaH;
	             this.numColunaA = numColunaA;
	             this.numColunaB = numColunaB;
	     }
	}

	public final int timeoutLeitura = 1500;
			
	private infoHW I9, I7, I10, BKT, FIT, L42, L42_PRO, MP4200, MP2800, DR800, SMART, TT042, M8, I8;
	private ArrayList<infoHW> IDHardwareImpressora;
	private ArrayList<String> versoesNFCSuportada;
	public  dsImpressora() {
		I9 	= new infoHW(0,  "I9",       8401, 28680, 16,  15, 0, 48, 64);
		I7 	= new infoHW(1,  "I7",       8401, 28679, 16,  15, 0, 48, 64);
		I10 = new infoHW(2,  "IX",       5455,  1303, 16,  180,1, 48, 64);
		BKT = new infoHW(3,  "BK-T681",  5455,  4864, 16,  150,1, 42, 56);
		FIT = new infoHW(4,  "FITPOS",   26488, 274 , 16,  15, 0, 48, 64);
		// L42 has the same vendor 5455 and product 4864 as BKT, so a scan by those ids in list
		// order reaches BKT first. Its column fields hold -1, as do those of L42_PRO and TT042.
		L42 = new infoHW(5,  "L42",      5455 , 4864, 16,  15, 0, -1, -1);
		L42_PRO = new infoHW(6,  "L42PRO",  8401, 1792, 16, 15, 0, -1, -1);
		MP4200  = new infoHW(7,  "MP-4200", 2843, 3,    2,  15, 0, 42, 65);
		MP2800  = new infoHW(8,  "MP-2800", 2843, 7, 	16, 15, 0, 48, 64);
		DR800	= new infoHW(9,  "DR800",   9144, 5,    16, 15, 0, 48, 64);
		SMART	= new infoHW(10, "SMARTPOS",1478, 36901, 16, 15, 0, 32, 42);
		TT042	= new infoHW(11, "TT042-50",4611, 368,   16, 15, 0, -1, -1);
        M8      = new infoHW(12, "M8",      0,    0,     16, 15, 0, 32, 42);
		// The id is not the list index: I8 has id 15 but sits at index 13.
		I8 		= new infoHW(15, "I8",      8137, 8214,  16, 15, 0, 48, 64);		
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
		
		versoesNFCSuportada = new ArrayList<String>();
		versoesNFCSuportada.add("4.00");
	}
	
	/**
	 * i is a list position from 0 to 13 for the 14 records; ArrayList.get throws
	 * IndexOutOfBoundsException for any other value.
	 */
	public infoHW getIDHardwareImpressora(int i) {
		return IDHardwareImpressora.get(i);
	}
	
	public int getIDHardwareImpressoraSize() {
		return IDHardwareImpressora.size();
	}
	
	public String getVersoesNFCSuportada(int i) {
		return versoesNFCSuportada.get(i);
	}
	
	public int getVersoesNFCSuportadaSize() {
		return versoesNFCSuportada.size();
	}
}
