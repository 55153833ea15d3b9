package com.altania.e1.Impressora.Impressoras;

import com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLNFCE;

/**
 * Commands and receipt lines that Bematech printers take in their own form.
 */
public interface InterfaceBematech {

    /**
     * Called with tamanho 1–6 and nivelCorrecao 1–4, already range-checked.
     */
    int imprimeQRCodeBema(String dados, int tamanho, int nivelCorrecao);

    /**
     * Used for barcode type 8 after height, width and HRI were sent.
     */
    int imprimeCode128(String dados);

    char[] PreencheLegendaProduto(int param);

    char[] LinhaProduto(int param, ImplementacaoOBJPRODUTOXMLNFCE prod);

    String FormatarMoeda(String moeda);
}
