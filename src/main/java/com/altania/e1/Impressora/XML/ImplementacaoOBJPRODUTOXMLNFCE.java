package com.altania.e1.Impressora.XML;

/**
 * An NFC-e item: the common values plus its GTIN (cEAN).
 */
public class ImplementacaoOBJPRODUTOXMLNFCE extends ImplementacaoOBJXMLPRODUTO {
    private String ean13 = "";

    public String GetEAN13() { return ean13; }
    /**
     * Stored as given. PreencheLinhaProduto treats the exact text "SEM GTIN" as no barcode and
     * prints the product code instead.
     */
    public void SetEAN13(String v) { ean13 = v; }
}
