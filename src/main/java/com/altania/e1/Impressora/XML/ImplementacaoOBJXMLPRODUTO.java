/*
 * Holds one receipt item as text in nine fields, with no parsing or checks; the NFC-e and SAT item
 * classes extend it with their own values.
 */
package com.altania.e1.Impressora.XML;

/**
 * One item of a receipt; the readers fill it and the printers read it. Every value is text and
 * never null.
 */
public class ImplementacaoOBJXMLPRODUTO {
    /**
     * Fields start as empty strings and each setter stores its argument as given, so a value stays
     * non-null only while callers pass non-null text.
     */
    private String nItem = "";
    private String codProduto = "";
    private String descricao = "";
    private String qtd = "";
    private String unidadeMed = "";
    private String valorUnit = "";
    /**
     * The gross value is stored on its own, not computed from quantity and unit value.
     */
    private String valorBrutoProduto = "";
    private String vDescProd = "";
    private String vOutrosProd = "";

    public String GetNItem() { return nItem; }
    public void SetNItem(String v) { nItem = v; }
    public String GetCodProduto() { return codProduto; }
    public void SetCodProduto(String v) { codProduto = v; }
    public String GetDescricao() { return descricao; }
    public void SetDescricao(String v) { descricao = v; }
    public String GetQTD() { return qtd; }
    public void SetQTD(String v) { qtd = v; }
    public String GetUnidadeMed() { return unidadeMed; }
    public void SetUnidadeMed(String v) { unidadeMed = v; }
    public String GetValorUnit() { return valorUnit; }
    public void SetValorUnit(String v) { valorUnit = v; }
    public String GetValorBrutoProduto() { return valorBrutoProduto; }
    public void SetValorBrutoProduto(String v) { valorBrutoProduto = v; }
    public void SetVDescProd(String v) { vDescProd = v; }
    public void SetVOutrosProd(String v) { vOutrosProd = v; }
}
