/*
 * Declares what an Android printer back end offers: printing SAT sales and cancellations from XML
 * text, sending a parsed NFC-e with its CSC index, CSC and environment, and reading device
 * identity strings.
 */
package com.altania.e1.Impressora.Impressoras;

import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLNFCE;

/**
 * Receipts and device information of the Android printer back end.
 */
public interface InterfaceAndroid {

    int IImprimeXMLSAT(String dados, int param);

    int IImprimeXMLCancelamentoSAT(String dados, String assQRCode, int param);

    int EnviaDadosNFCeImpressao(ImplementacaoOBJXMLNFCE objNfce, int indexcsc, String csc, int ambiente, int param);

    String GetNumeroSerie();

    String GetClasseDispositivo();

    String GetModeloDispositivo();

    String GetVersaoFirmware();

    String GetDeviceInfo(int id);
}
