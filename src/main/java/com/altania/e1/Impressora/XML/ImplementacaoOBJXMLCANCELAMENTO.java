/*
 * Reads a SAT cancellation document into plain string fields that printers fetch through the
 * getters. ConstroiObj must run first; until then, and for a document of another kind, every
 * getter answers "". All paths start with the CFeCanc|infCFe prefix.
 */
package com.altania.e1.Impressora.XML;

/**
 * Reader of a SAT cancellation (CFeCanc): the issuer, the cancelled sale and the cancellation.
 */
public class ImplementacaoOBJXMLCANCELAMENTO extends ImplementacaoOBJXML {
    private static final String R = "CFeCanc|infCFe|";

    private String nomeFantasia = "";
    private String razaoSocial = "";
    private String endereco = "";
    private String CNPJ = "";
    private String IE = "";
    private String IM = "";
    private String nCfe = "";
    private String cpfCnpj = "";
    private String vCfe = "";
    private String numSerieSAT = "";
    private String dtHrCupomACancelar = "";
    private String chaveAcessoACancelar = "";
    private String dtHrEmissao = "";
    private String chaveAcesso = "";
    private String assQRCode = "";

    public ImplementacaoOBJXMLCANCELAMENTO(byte[] xml) {
        super(xml);
    }

    /** False when the text is no CFeCanc document. */
    public boolean ConstroiObj() {
        // A null doc, left by text that did not parse, ends here before any path is read.
        if (doc == null || !doc.getDocumentElement().getNodeName().equals("CFeCanc")) return false;
        nomeFantasia = getValue(R + "emit|xFant");
        razaoSocial = getValue(R + "emit|xNome");
        String end = getValue(R + "emit|enderEmit|xLgr") + " " + getValue(R + "emit|enderEmit|nro") + " " +
                getValue(R + "emit|enderEmit|xCpl") + " " + getValue(R + "emit|enderEmit|xBairro") + " " +
                getValue(R + "emit|enderEmit|xMun");
        // A missing or non-numeric cUF throws here, and the address is then kept without the
        // state.
        try {
            end += " " + ObtemUF(Integer.parseInt(getValue(R + "ide|cUF")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Parts are joined with spaces before the trim, so an empty part leaves a doubled space
        // inside; only the ends are trimmed.
        endereco = end.trim();
        CNPJ = getValue(R + "emit|CNPJ");
        IE = getValue(R + "emit|IE");
        IM = getValue(R + "emit|IM");
        nCfe = getValue(R + "ide|nCFe");
        cpfCnpj = getValue(R + "dest|CPF");
        // CPF is tried first and CNPJ only when no CPF is present; with both missing the value
        // stays "".
        if (cpfCnpj.isEmpty()) cpfCnpj = getValue(R + "dest|CNPJ");
        vCfe = getValue(R + "total|vCFe");
        numSerieSAT = getValue(R + "ide|nserieSAT");
        // The dEmi and hEmi directly under infCFe go to the cancelled receipt's date and time,
        // while the pair under ide goes to dtHrEmissao; each pair is simply concatenated.
        dtHrCupomACancelar = getValue(R + "dEmi") + getValue(R + "hEmi");
        // The key is read from an attribute, and removing every "CFe" leaves it without its
        // prefix.
        chaveAcessoACancelar = getProp(R + "chCanc").replace("CFe", "");
        dtHrEmissao = getValue(R + "ide|dEmi") + getValue(R + "ide|hEmi");
        chaveAcesso = getProp(R + "Id").replace("CFe", "");
        assQRCode = getValue(R + "ide|assinaturaQRCODE");
        return true;
    }

    public String GetNomeFantasia() { return nomeFantasia; }
    public String GetRazaoSocial() { return razaoSocial; }
    public String GetEndereco() { return endereco; }
    public String GetCNPJ() { return CNPJ; }
    public String GetIE() { return IE; }
    public String GetIM() { return IM; }
    public String GetNCfe() { return nCfe; }
    public String GetCPF_CNPJ() { return cpfCnpj; }
    public String GetVCfe() { return vCfe; }
    public String GetNumSerieSAT() { return numSerieSAT; }
    public String GetDtHrCupomACancelar() { return dtHrCupomACancelar; }
    public String GetChaveAcessoACancelar() { return chaveAcessoACancelar; }
    public String GetDtHrEmissao() { return dtHrEmissao; }
    public String GetChaveAcesso() { return chaveAcesso; }
    public String GetAssQRCode() { return assQRCode; }
}
