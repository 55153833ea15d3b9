package com.altania.e1.Impressora.XML;

/**
 * A CF-e (SAT) item: the common values plus the apportioned discount and surcharge and the tax
 * values of the item.
 */
public class ImplementacaoOBJPRODUTOXMLSAT extends ImplementacaoOBJXMLPRODUTO {
    private String vRatDesc = "";
    private String vRatAcr = "";
    private String valorAproxTributos = "";
    private String vDeducISSQN = "";
    private String vBC = "";

    /**
     * The setters store the text unchanged, with no parsing or formatting, and every field starts
     * as "".
     */
    public void SetVRatDesc(String v) { vRatDesc = v; }
    public void SetVRatAcr(String v) { vRatAcr = v; }
    public void SetValorAproxTributos(String v) { valorAproxTributos = v; }
    public void SetVDeducISSQN(String v) { vDeducISSQN = v; }
    public void SetVBC(String v) { vBC = v; }
}
