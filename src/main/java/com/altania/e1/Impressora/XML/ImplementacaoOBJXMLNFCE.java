/*
 * Turns a processed NFC-e XML (an nfeProc document) into display-ready strings, product and
 * payment lists, and text lines for a receipt printer. PreencheOBJ reads one group of fields per
 * tag number using the inherited getValue/getProp/getList path lookups, and ConstroiOBJ runs every
 * tag in order. The formatting methods then read those fields back through the getters: header,
 * product legend and product lines are laid out for 64 columns, and other widths are passed to a
 * printer implementation built on the inherited connection. ObtemURL and ConstroiInfQRCode depend
 * on state filled earlier: the environment, the grouped access key, the emission type, the totals
 * and the signature digest, so ConstroiOBJ has to run before them.
 */
package com.altania.e1.Impressora.XML;

import com.altania.e1.Impressora.Impressoras.ImplementacaoBematech;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.BitSet;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds every parsed value as a String defaulting to empty, so a getter called before its tag has
 * been filled returns "" rather than null.
 */
public class ImplementacaoOBJXMLNFCE extends ImplementacaoOBJXML implements InterfaceOBJXMLNFCE {

    private Document dados;
    private String cUF = "";
    private String nNf = "";
    private String serie = "";
    private String dhEmi = "";
    private String tpAmb = "";
    private String tpEmis = "";
    private String CNPJEmit = "";
    private String razaoSocial = "";
    private String endereco = "";
    private String ie = "";
    private String CNPJConsumidor = "";			// 14 dígitos
    private String CPFConsumidor = "";			// 11 dígitos
    private String IDEstrConsumidor = "";
    private String nomeDest = "";
    private String enderecoDest = "";
    private String enderecoEntrega = "";
    /**
     * Tag 15 appends to this list and nothing here clears it, so filling tag 15 a second time
     * lists each item twice.
     */
    private ArrayList<ImplementacaoOBJPRODUTOXMLNFCE> produtos = new ArrayList<ImplementacaoOBJPRODUTOXMLNFCE>();
    /**
     * Tag 22 appends one entry per detPag element; filling that tag again duplicates the entries
     * in the same way.
     */
    private ArrayList<ImplementacaoOBJXML.infoPag> infoPagamento = new ArrayList<ImplementacaoOBJXML.infoPag>();
    private String vProd = "";
    private String vFrete = "";
    private String vSeg = "";
    private String vDesc = "";
    private String vOutros = "";
    private String vNF = "";
    /**
     * Scratch reference used only while tag 22 builds each payment entry; it is set back to null
     * after the entry is added.
     */
    private infoPag info;
    private String vTroco = "";
    /**
     * Holds the consultation URL, a newline, then the 44-character key split into groups of four
     * by spaces; ConstroiInfQRCode takes its last 55 characters back apart.
     */
    private String chaveConsulta = "";
    private String nProtocolo = "";
    private String dhRecbto = "";
    private String infAdFisco = "";      // Informacoes adicionais de interesse do Fisco
    private String infCpl = "";             // Informacoes complementares de interesse do Contribuinte
    private String vTotTrib = "";
    /**
     * Kept as the text read from the signature element, not decoded; the QR code builder converts
     * this text to hex.
     */
    private String DigestValue = "";
    private String xMsg = "";               // Mensagem do protocolo de recebimento (usado na contingencia)
    /**
     * Scratch reference used only while tag 15 builds each product; it is nulled after the product
     * is stored in the list.
     */
    private ImplementacaoOBJPRODUTOXMLNFCE produto;

    /**
     * The byte array goes to the base class, which performs the path lookups; every field here
     * stays empty until ConstroiOBJ or PreencheOBJ fills it.
     */
    public ImplementacaoOBJXMLNFCE(byte[] xml) {
        super(xml);
    }

    @Override
    public String GetCUF() {

        return cUF;
    }

    @Override
    public String GetCNPJEmit() {

        return CNPJEmit;
    }

    @Override
    public String GetRazaoSocial() {
        return razaoSocial;
    }

    @Override
    public String GetTpAmb() {
        return tpAmb;
    }

    @Override
    public String GetTpEmis() {
        return tpEmis;
    }

    @Override
    public String GetEndereco() {

        return endereco;
    }

    @Override
    public String GetVProd() {
        return vProd;
    }

    @Override
    public String GetVFrete() {

        return vFrete;
    }

    @Override
    public String GetVSeg() {

        return vSeg;
    }

    @Override
    public String GetVDesc() {

        return vDesc;
    }

    @Override
    public String GetVOutros() {

        return vOutros;
    }

    @Override
    public String GetVNF() {

        return vNF;
    }

    @Override
    public String GetVTroco() {

        return vTroco;
    }

    @Override
    public String GetChaveConsulta() {

        return chaveConsulta;
    }

    @Override
    public String GetCNPJConsumidor() {

        return CNPJConsumidor;
    }

    @Override
    public String GetCPFConsumidor() {
        return CPFConsumidor;
    }

    @Override
    public String GetIDEstrConsumidor() {
        return IDEstrConsumidor;
    }

    @Override
    public String GetNomeDest() {
        return nomeDest;
    }

    @Override
    public String GetEnderecoDest() {
        return enderecoDest;
    }

    @Override
    public String GetEnderecoEntrega() {
        return enderecoEntrega;
    }

    @Override
    public String GetNNF() {
        return nNf;
    }

    @Override
    public String GetSerie() {
        return serie;
    }

    @Override
    public String GetDHEmi() {
        return dhEmi;
    }

    @Override
    public String GetNProtocolo() {
        return nProtocolo;
    }

    @Override
    public String GetDHRecpto() {
        return dhRecbto;
    }

    @Override
    public String GetInfAdFisco() {
        return infAdFisco;
    }

    @Override
    public String GetInfCpl() {
        return infCpl;
    }

    @Override
    public String GetVTotTrib() {
        return vTotTrib;
    }

    @Override
    public String GetDigestValue() {
        return DigestValue;
    }

    @Override
    public String GetIE() {
        return ie;
    }

    @Override
    public ArrayList<ImplementacaoOBJPRODUTOXMLNFCE> GetProdutos() {
        // Returns the field itself, so changes the caller makes to the list show up in this
        // object.
        return produtos;
    }

    @Override
    public ArrayList<ImplementacaoOBJXML.infoPag> GetInfoPag() {
        return infoPagamento;
    }

    @Override
    public void SetCUF(String cUF) {
        this.cUF = cUF;
    }

    @Override
    public String GetxMsg() {

        return xMsg;
    }

    @Override
    public void SetCNPJEmit(String param) {
        CNPJEmit = param;
    }

    @Override
    public void SetRazaoSocial(String param) {
        this.razaoSocial = param;
    }

    @Override
    public void SetTpAmb(String param) {
        this.tpAmb = param;
    }

    @Override
    public void SetTpEmis(String param) {
        this.tpEmis = param;
    }

    @Override
    public void SetEndereco(String param) {
        endereco = param;
    }

    @Override
    public void SetVProd(String param) {
        vProd = param;
    }

    @Override
    public void SetVFrete(String param) {
        vFrete = param;
    }

    @Override
    public void SetVSeg(String param) {
        vSeg = param;
    }

    @Override
    public void SetVDesc(String param) {
        vDesc = param;
    }

    @Override
    public void SetVOutros(String param) {
        vOutros = param;
    }

    @Override
    public void SetVNF(String param) {
        vNF = param;
    }

    @Override
    public void SetVTroco(String param) {
        vTroco = param;
    }

    @Override
    public void SetChaveConsulta(String param) {
        chaveConsulta = param;
    }

    @Override
    public void SetCNPJConsumidor(String param) {
        this.CNPJConsumidor = param;
    }

    @Override
    public void SetCPFConsumidor(String param) {
        this.CPFConsumidor = param;
    }

    @Override
    public void SetIDEstrConsumidor(String param) {
        this.IDEstrConsumidor = param;
    }

    @Override
    public void SetNomeDest(String param) {
        this.nomeDest = param;
    }

    @Override
    public void SetEnderecoDest(String param) {
        this.enderecoDest = param;
    }

    @Override
    public void SetEnderecoEntrega(String param) {
        this.enderecoEntrega = param;
    }

    @Override
    public void SetNNF(String param) {
        this.nNf = param;
    }

    @Override
    public void SetSerie(String param) {
        this.serie = param;
    }

    @Override
    public void SetDHEmi(String param) {
        this.dhEmi = param;
    }

    @Override
    public void SetNProtocolo(String param) {
        this.nProtocolo = param;
    }

    @Override
    public void SetDHRecpto(String param) {
        this.dhRecbto = param;
    }

    @Override
    public void SetInfAdFisco(String param) {
        this.infAdFisco = param;
    }

    @Override
    public void SetInfCpl(String param) {
        this.infCpl = param;
    }

    @Override
    public void SetVTotTrib(String param) {
        this.vTotTrib = param;
    }

    @Override
    public void SetDigestValue(String param) {
        this.DigestValue = param;
    }

    @Override
    public void SetIE(String param) {
        this.ie = param;
    }

    @Override
    public void SetxMsg(String xMsg) {
        this.xMsg = xMsg;
    }

    /*
     * Preenche o campo do objeto correspondente à tag informada.
     * Retorna false quando a tag não existe.
     */
    @Override
    public boolean PreencheOBJ(int tag) {
        // Tags 0 through 31 each return true even when the XML lacks the element; the value
        // getValue returns is stored as is. Only an unknown tag number gives false.
        boolean result = false;
        Node noProd;
        Node no;
        String valor;

        switch (tag) {
            case 0:
                //Número da nota fiscal
                SetNNF(getValue("nfeProc|NFe|infNFe|ide|nNF"));
                result = true;
                break;

            case 1:
                //Série da nota fiscal
                SetSerie(getValue("nfeProc|NFe|infNFe|ide|serie"));
                result = true;
                break;

            case 2:
                //Inserindo data e hora de emissao
                SetDHEmi(getValue("nfeProc|NFe|infNFe|ide|dhEmi"));
                result = true;
                break;

            // tpAmb is stored before anything else because the ObtemURL fallback below reads it
            // through GetTpAmb to pick the production or alternate URL.
            case 3:
                //Inserindo a chave de consulta
                SetTpAmb(getValue("nfeProc|NFe|infNFe|ide|tpAmb"));
                // If infNFeSupl carries its own urlChave, that URL is used and the per-state table
                // is skipped.
                valor = getValue("nfeProc|NFe|infNFeSupl|urlChave");
                if (!valor.isEmpty()) {
                    // A TAG de URL de consulta existe, usa a URL informada
                    valor += "\n" + Utilidades.mid(getProp("nfeProc|NFe|infNFe|Id"), 3, 44);
                    // The loop starts at the end and steps left by four while the string grows by
                    // one with each insert, so it runs while 5k < 54, which is 11 passes. That
                    // puts a space at the end and at every fourth position back across the last 44
                    // characters, giving 11 groups of four digits (55 characters).
                    int posicao = valor.length();
                    while (posicao > (valor.length() - 54)) {
                        valor = Utilidades.insert(valor, posicao, " ");
                        posicao -= 4; // recuo inverso +- 4 chars 
                    }
                    SetChaveConsulta(valor);
                    result = true;
                    break;
                }
                // TAG URL de consulta não existe, mostra o link conforme a UF
                valor = ObtemURL(Utilidades.getInt(Utilidades.mid(getProp("nfeProc|NFe|infNFe|Id"), 3, 2)), 1);
                // For a state code with no entry, ObtemURL returns "" and chaveConsulta stays
                // empty. ConstroiInfQRCode then has no key to read from it.
                if (valor.equals("")) // Não possui a url para a UF requerida: segue sem a chave de consulta
                {
                    result = true;
                    break;
                }
                // The same grouping as the urlChave branch, so both paths yield the 55-character
                // tail that ConstroiInfQRCode expects.
                valor += "\n" + Utilidades.mid(getProp("nfeProc|NFe|infNFe|Id"), 3, 44);
                int posicao = valor.length();
                while (posicao > (valor.length() - 54)) {
                    valor = Utilidades.insert(valor, posicao, " ");
                    posicao -= 4; // recuo inverso +- 4 chars 
                }
                SetChaveConsulta(valor);
                result = true;
                break;

            case 4:
                //Tipo de emissão da nota fiscal
                SetTpEmis(getValue("nfeProc|NFe|infNFe|ide|tpEmis"));
                result = true;
                break;

            case 5:
                //CNPJ do emitente
                valor = getValue("nfeProc|NFe|infNFe|emit|CNPJ");
                // Inserting at 2, 6, 10 and 15 accounts for the characters already added; 14
                // digits 12345678000100 become 12.345.678/0001-00.
                valor = Utilidades.insert(valor, 2, ".");
                valor = Utilidades.insert(valor, 6, ".");
                valor = Utilidades.insert(valor, 10, "/");
                valor = Utilidades.insert(valor, 15, "-");
                // Only the issuer CNPJ gets the "CNPJ " label, since PreencheCabecalho prints this
                // string directly at the start of the header.
                valor = Utilidades.prepend(valor, "CNPJ ");
                SetCNPJEmit(valor);
                result = true;
                break;

            case 6:
                //Razão social do emitente
                SetRazaoSocial(getValue("nfeProc|NFe|infNFe|emit|xNome"));
                result = true;
                break;

            // Pieces are joined without a trim, so missing parts such as xCpl leave extra spaces
            // in the printed issuer address.
            case 7:
                //Endereço do emitente
                valor = getValue("nfeProc|NFe|infNFe|emit|enderEmit|xLgr") + ", "
                        + getValue("nfeProc|NFe|infNFe|emit|enderEmit|nro") + " "
                        + getValue("nfeProc|NFe|infNFe|emit|enderEmit|xCpl") + " "
                        + getValue("nfeProc|NFe|infNFe|emit|enderEmit|xBairro") + " "
                        + getValue("nfeProc|NFe|infNFe|emit|enderEmit|xMun") + " "
                        + getValue("nfeProc|NFe|infNFe|emit|enderEmit|UF");
                SetEndereco(valor);
                result = true;
                break;

            case 8:
                //Inscrição estadual do emitente
                SetIE(getValue("nfeProc|NFe|infNFe|emit|IE"));
                result = true;
                break;

            case 9:
                //CNPJ do consumidor
                valor = getValue("nfeProc|NFe|infNFe|dest|CNPJ");
                // With no dest CNPJ, the setter is skipped and the field keeps its empty default.
                if (!valor.isEmpty()) {
                    // exibe os pontos e hifen do CNPJ
                    valor = Utilidades.insert(valor, 2, ".");
                    valor = Utilidades.insert(valor, 6, ".");
                    valor = Utilidades.insert(valor, 10, "/");
                    valor = Utilidades.insert(valor, 15, "-");
                    SetCNPJConsumidor(valor);
                }
                result = true;
                break;

            case 10:
                //CPF do destinatário
                valor = getValue("nfeProc|NFe|infNFe|dest|CPF");
                // Positions 3, 7 and 11 turn 11 digits 12345678901 into 123.456.789-01. An empty
                // value is stored unchanged, since the setter sits outside the check.
                if (!valor.isEmpty()) {
                    valor = Utilidades.insert(valor, 3, ".");
                    valor = Utilidades.insert(valor, 7, ".");
                    valor = Utilidades.insert(valor, 11, "-");
                }
                SetCPFConsumidor(valor);
                result = true;
                break;

            case 11:
                //ID Estrangeiro do consumidor
                SetIDEstrConsumidor(getValue("nfeProc|NFe|infNFe|dest|idEstrangeiro"));
                result = true;
                break;

            case 12:
                //Endereço do destinatário
                valor = getValue("nfeProc|NFe|infNFe|dest|enderDest|xLgr") + " "
                        + getValue("nfeProc|NFe|infNFe|dest|enderDest|nro") + " "
                        + getValue("nfeProc|NFe|infNFe|dest|enderDest|xCpl") + " "
                        + getValue("nfeProc|NFe|infNFe|dest|enderDest|xBairro") + " "
                        + getValue("nfeProc|NFe|infNFe|dest|enderDest|xMun") + " "
                        + getValue("nfeProc|NFe|infNFe|dest|enderDest|UF");
                // The trim drops the leading and trailing spaces that missing parts leave, for
                // example a recipient with no address at all; spaces between parts remain.
                valor = valor.trim();
                SetEnderecoDest(valor);
                result = true;
                break;

            case 13:
                //Nome do destinatário
                SetNomeDest(getValue("nfeProc|NFe|infNFe|dest|xNome"));
                result = true;
                break;

            case 14:
                //Endereço de entrega
                valor = getValue("nfeProc|NFe|infNFe|entrega|xLgr") + " "
                        + getValue("nfeProc|NFe|infNFe|entrega|nro") + " "
                        + getValue("nfeProc|NFe|infNFe|entrega|xCpl") + " "
                        + getValue("nfeProc|NFe|infNFe|entrega|xBairro") + " "
                        + getValue("nfeProc|NFe|infNFe|entrega|xMun") + " "
                        + getValue("nfeProc|NFe|infNFe|entrega|UF");
                // The trim works the same way as for the recipient address, so a note with no
                // entrega group stores an empty string.
                valor = valor.trim();
                SetEnderecoEntrega(valor);
                result = true;
                break;

            case 15:
                //Produtos
                NodeList listaDet = getList("nfeProc|NFe|infNFe|det");
                if (listaDet != null) {
                    int total = listaDet.getLength();
                    for (int i = 0; i < total; i++) {
                        Node det = listaDet.item(i);
                        produto = new ImplementacaoOBJPRODUTOXMLNFCE();
                        noProd = Utilidades.namedItem(det, "prod", false);
                        if (noProd != null) {
                            no = Utilidades.namedItem(noProd, "cProd", false);
                            // A child is copied only when it exists and its first child is a text
                            // node; otherwise that product field keeps the default set by the
                            // product class.
                            if (no != null && no.hasChildNodes() && no.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                produto.SetCodProduto(no.getFirstChild().getNodeValue());
                            }
                            no = Utilidades.namedItem(noProd, "xProd", false);
                            if (no != null && no.hasChildNodes() && no.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                produto.SetDescricao(no.getFirstChild().getNodeValue());
                            }
                            no = Utilidades.namedItem(noProd, "qCom", false);
                            if (no != null && no.hasChildNodes() && no.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                produto.SetQTD(no.getFirstChild().getNodeValue());
                            }
                            no = Utilidades.namedItem(noProd, "uCom", false);
                            if (no != null && no.hasChildNodes() && no.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                produto.SetUnidadeMed(no.getFirstChild().getNodeValue());
                            }
                            no = Utilidades.namedItem(noProd, "vUnCom", false);
                            if (no != null && no.hasChildNodes() && no.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                produto.SetValorUnit(no.getFirstChild().getNodeValue());
                            }
                            no = Utilidades.namedItem(noProd, "vProd", false);
                            if (no != null && no.hasChildNodes() && no.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                produto.SetValorBrutoProduto(no.getFirstChild().getNodeValue());
                            }
                            no = Utilidades.namedItem(noProd, "cEAN", false);
                            if (no != null && no.hasChildNodes() && no.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                produto.SetEAN13(no.getFirstChild().getNodeValue());
                            }
                            no = Utilidades.namedItem(noProd, "vOutro", false);
                            if (no != null && no.hasChildNodes() && no.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                produto.SetVOutrosProd(no.getFirstChild().getNodeValue());
                            }
                            no = Utilidades.namedItem(noProd, "vDesc", false);
                            if (no != null && no.hasChildNodes() && no.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                produto.SetVDescProd(no.getFirstChild().getNodeValue());
                            }
                        }
                        // nItem is read from the det attribute, not from prod, and
                        // PreencheLinhaProduto prints it in the counter column.
                        produto.SetNItem(Utilidades.attribute(det, "nItem"));
                        produtos.add(produto);
                        produto = null;
                    }
                }
                // Returns true even when there are no det elements, so ConstroiOBJ continues to
                // the next tag.
                result = true;
                break;

            case 16:
                //Valor total dos produtos
                SetVProd(getValue("nfeProc|NFe|infNFe|total|ICMSTot|vProd"));
                result = true;
                break;

            case 17:
                //Valor total do frete
                SetVFrete(getValue("nfeProc|NFe|infNFe|total|ICMSTot|vFrete"));
                result = true;
                break;

            case 18:
                //Valor total do seguro
                SetVSeg(getValue("nfeProc|NFe|infNFe|total|ICMSTot|vSeg"));
                result = true;
                break;

            case 19:
                //Valor total do desconto
                SetVDesc(getValue("nfeProc|NFe|infNFe|total|ICMSTot|vDesc"));
                result = true;
                break;

            case 20:
                //Valor total outras despesas
                SetVOutros(getValue("nfeProc|NFe|infNFe|total|ICMSTot|vOutro"));
                result = true;
                break;

            case 21:
                //Valor total geral da nota fiscal
                SetVNF(getValue("nfeProc|NFe|infNFe|total|ICMSTot|vNF"));
                result = true;
                break;

            case 22:
                //Informações de pagamento
                listaDet = getList("nfeProc|NFe|infNFe|pag|detPag");
                String formaPag = "";
                Node noTPAG, noVPAG;
                // tipoPag and formaPag are declared outside the loop and are not reset for each
                // entry. An entry whose tPag is absent, not numeric or not listed below keeps the
                // previous entry's label; if the first entry is like that, its label is empty.
                int tipoPag = 0;
                if (listaDet != null) {
                    for (int i = 0; i < listaDet.getLength(); i++) {
                        Node det = listaDet.item(i);
                        noTPAG = Utilidades.namedItem(det, "tPag", false);
                        noVPAG = Utilidades.namedItem(det, "vPag", false);
                        if (noTPAG != null && noTPAG.hasChildNodes() && noTPAG.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            try {
                                tipoPag = Integer.parseInt(noTPAG.getFirstChild().getNodeValue());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Maps the numeric tPag code to the printed label; codes not listed leave
                        // formaPag as it was.
                        switch (tipoPag) {
                            case 1:
                                formaPag = "Dinheiro";
                                break;
                            case 2:
                                formaPag = "Cheque";
                                break;
                            case 3:
                                formaPag = "Cartão de Crédito";
                                break;
                            case 4:
                                formaPag = "Cartão de Débito";
                                break;
                            case 5:
                                formaPag = "Crédito Loja";
                                break;
                            case 10:
                                formaPag = "Vale Alimentação";
                                break;
                            case 11:
                                formaPag = "Vale Refeição";
                                break;
                            case 12:
                                formaPag = "Vale Presente";
                                break;
                            case 13:
                                formaPag = "Vale Combustível";
                                break;
                            case 99:
                                formaPag = "Outros";
                                break;
                        }
                        // A new infoPag is created for each entry, so the list never holds the
                        // same object twice even though info is a field.
                        info = new ImplementacaoOBJXML.infoPag();
                        info.meioPgto = formaPag;

                        if (noVPAG != null && noVPAG.hasChildNodes() && noVPAG.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            try {
                                double value = Double.parseDouble(noVPAG.getFirstChild().getNodeValue());
                                info.valorPago = value;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // An entry is added even when vPag is missing or fails to parse; valorPago
                        // then keeps whatever infoPag sets it to at creation.
                        infoPagamento.add(info);
                        info = null;
                    }
                }
                result = true;
                break;

            case 23:
                //Valor do troco
                SetVTroco(getValue("nfeProc|NFe|infNFe|pag|vTroco"));
                result = true;
                break;

            case 24:
                //Número do protocolo de autorização
                SetNProtocolo(getValue("nfeProc|protNFe|infProt|nProt"));
                result = true;
                break;

            case 25:
                //Data e hora do recebimento do protocolo pela SEFAZ
                SetDHRecpto(getValue("nfeProc|protNFe|infProt|dhRecbto"));
                result = true;
                break;

            case 26:
                //Informacoes adicionais de interesse do Fisco
                SetInfAdFisco(getValue("nfeProc|NFe|infNFe|infAdic|infAdFisco"));
                result = true;
                break;

            case 27:
                //Informacoes complementares de interesse do Contribuinte
                SetInfCpl(getValue("nfeProc|NFe|infNFe|infAdic|infCpl"));
                result = true;
                break;

            case 28:
                //Valor aproximado dos impostos
                SetVTotTrib(getValue("nfeProc|NFe|infNFe|total|ICMSTot|vTotTrib"));
                result = true;
                break;

            case 29:
                //DigestValue (utilizado posteriormente no qrCode)
                SetDigestValue(getValue("nfeProc|NFe|Signature|SignedInfo|Reference|DigestValue"));
                result = true;
                break;

            case 30:
                //Mensagem do protocolo de recebimento (usado na contingencia)
                SetxMsg(getValue("nfeProc|protNFe|infProt|xMsg"));
                result = true;
                break;

            case 31:
                //Codigo da UF do emitente
                SetCUF(getValue("nfeProc|NFe|infNFe|ide|cUF"));
                result = true;
                break;

            // Any tag above 31 lands here; this false is what stops the loop in ConstroiOBJ.
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public boolean ConstroiOBJ() {
        // Fills tags from 0 upward until PreencheOBJ reports an unknown tag. With tags 0 to 31
        // defined, that is 32 calls that succeed and a 33rd that stops the loop.
        int indice = 0;
        boolean result = true;
        while (result) {
            result = PreencheOBJ(indice);
            indice++;
        }

        // The loop can only exit with result false, so this returns true once every tag has been
        // filled.
        return !(result);
    }

    @Override
    public char[] PreencheCabecalho(int param, boolean negrito) {
        BitSet bits = new BitSet(16);
        // The BitSet allocated just above is replaced by the one built from param; the bit numbers
        // tested below refer to that set.
        bits = Utilidades.intToBits(param);

        String texto = GetCNPJEmit();
        // With bit 7, IE and a line break follow the CNPJ. Without it, the razão social continues
        // on the CNPJ line after a space.
        if (bits.get(7)) {
            texto += " IE: " + GetIE() + "\n";
        }
        // Only the razão social sits between the bold on and bold off sequences, so the address
        // after it prints at normal weight.
        if (negrito) {
            texto += new String(ESCPOS.NEGRITO) + " " + GetRazaoSocial() + "\n" + new String(ESCPOS.CANC_NEGRITO) + GetEndereco() + "\n";
        } else {
            texto += " " + GetRazaoSocial() + "\n" + GetEndereco() + "\n";
        }

        return texto.toCharArray();
    }

    @Override
    public char[] PreencheLegendaProduto(int param, int colunaB) {
        BitSet bits = new BitSet(16);
        String legenda;

        bits = Utilidades.intToBits(param);
        // Only a width of 64 uses the built-in legends, which line up with the columns
        // PreencheLinhaProduto lays out; any other width is handed to the printer implementation.
        if (colunaB == 64) {
            // Bit 8 adds the "N" counter column; bit 1 widens the code column for barcodes. In the
            // branch without the counter, the bit-2 cases produce the same two strings, so only
            // bit 1 changes the legend there.
            if (bits.get(8)) {
                // cabecalho com contador sequencial
                if (bits.get(1)) {
                    legenda = "N   C" + '\u00f3' + "digo        Descri" + '\u00e7' + '\u00e3' + "o        Qtde  UN   Vl Unit   Vl Total";
                } else {
                    legenda = "N   C" + '\u00f3' + "digo  Descri" + '\u00e7' + '\u00e3' + "o              Qtde  UN   Vl Unit   Vl Total";
                }
            } else {
                // cabecalho sem contador
                if (bits.get(2)) {
                    // produto COM coluna de desconto e abatimento
                    if (bits.get(1)) {
                        // legenda item COM codigo barras
                        legenda = "C" + '\u00f3' + "digo        Descri" + '\u00e7' + '\u00e3' + "o            Qtde  UN   Vl Unit   Vl Total";
                    } else {
                        // legenda item SEM codigo barras
                        legenda = "C" + '\u00f3' + "digo  Descri" + '\u00e7' + '\u00e3' + "o                  Qtde  UN   Vl Unit   Vl Total";
                    }
                } else {
                    // produto SEM coluna de desconto e abatimento
                    if (bits.get(1)) {
                        // legenda item COM codigo barras
                        legenda = "C" + '\u00f3' + "digo        Descri" + '\u00e7' + '\u00e3' + "o            Qtde  UN   Vl Unit   Vl Total";
                    } else {
                        // legenda item SEM codigo barras
                        legenda = "C" + '\u00f3' + "digo  Descri" + '\u00e7' + '\u00e3' + "o                  Qtde  UN   Vl Unit   Vl Total";
                    }
                }
            }
        } else {
            // A new printer implementation is created on the inherited con for each call, and its
            // legend for param is returned instead of the built-in text.
            ib = new ImplementacaoBematech(con);
            legenda = new String(ib.PreencheLegendaProduto(param));
        }

        return legenda.toCharArray();
    }

    @Override
    public char[] PreencheLinhaProduto(ImplementacaoOBJPRODUTOXMLNFCE prod, int param, int colunaB) {
        // vl stays 0 if the unit price does not parse, so the line then shows a zero unit price
        // and the total column is still filled.
        double vl = 0;
        String aux, result;
        BitSet bits = new BitSet(16);
        int col_qtd, col_unid, col_val, col_vlb;
        bits = Utilidades.intToBits(param);
        // As in PreencheLegendaProduto, only width 64 is laid out here; every branch below adds up
        // to exactly 64 characters.
        if (colunaB == 64) {

            // Counter layout: a 3-character nItem, a space, then a code column that is 14 wide
            // with bit 1 and 8 wide without it.
            if (bits.get(8)) {
                // item com o contador sequencial
                if (bits.get(1)) {
                    //ITEM COM CODIGO DE BARRAS
                    aux = Utilidades.leftJustified(prod.GetNItem(), 3, ' ', true);
                    // An EAN equal to "SEM GTIN" is treated as having no barcode, and the internal
                    // product code fills the column instead.
                    if (!prod.GetEAN13().equals("SEM GTIN")) {
                        result = aux + " " + Utilidades.leftJustified(prod.GetEAN13(), 14, ' ', true);
                    } else {
                        result = aux + " " + Utilidades.leftJustified(prod.GetCodProduto(), 14, ' ', true);
                    }
                } else {
                    //ITEM SEM CODIGO DE BARRAS
                    aux = Utilidades.leftJustified(prod.GetNItem(), 3, ' ', true);
                    // Without bit 1, the code column is 8 wide, which leaves 20 for the
                    // description and 7 for the quantity so the line still totals 64.
                    result = aux + " " + Utilidades.leftJustified(prod.GetCodProduto(), 8, ' ', true); // len="8"
                }
            } else {
                // Without the counter, the code column is 13 wide with bit 1 and 7 wide without
                // it, in each case followed by a space.
                if (bits.get(1)) {
                    if (!prod.GetEAN13().equals("SEM GTIN")) {
                        aux = Utilidades.leftJustified(prod.GetEAN13(), 13, ' ', true); // len="13"
                        result = aux + " ";
                    } else {
                        aux = Utilidades.leftJustified(prod.GetCodProduto(), 13, ' ', true);	// len="13"
                        result = aux + " ";
                    }
                } else {
                    // Example without the counter and with bits 1 and 2 clear: 7+1 code, 26+1
                    // description, 5+1 quantity, 3 unit, 9+1 unit price, 10 total gives 64.
                    aux = Utilidades.leftJustified(prod.GetCodProduto(), 7, ' ', true);
                    result = aux + " "; // len="7"
                }
            }
            // Com a coluna de desconto (bit 2) a descricao fica inteira e os
            // valores vao para a linha seguinte
            if (bits.get(8)) {
                // With the counter and bit 1: 3+1+14 = 18 for number and code, then 14+1
                // description, 7+1 quantity, 3 unit, 9+1 price and 10 total, which reaches 64.
                if (bits.get(1)) {
                    if (bits.get(2)) {
                        // com codigo barras e desconto
                        aux = prod.GetDescricao();
                        // With bit 2, the full description is printed, then a newline and 34
                        // spaces. Together with the space appended next, that is 35, and 35 + 5+1
                        // + 3 + 9+1 + 10 = 64, so the values line up on the second line.
                        aux = aux + "\n                                  ";
                        result = result + aux + " ";
                        // The quantity column narrows to 5 in the bit-2 layout because the values
                        // start at column 35 on the new line.
                        col_qtd = 5;
                        col_unid = 3;
                        col_val = 9;
                        col_vlb = 10;
                    } else {
                        // sem desconto mas cod barras
                        aux = Utilidades.leftJustified(prod.GetDescricao(), 14, ' ', true); // len=14
                        result = result + aux + " ";
                        col_qtd = 7;
                        col_unid = 3;
                        col_val = 9;
                        col_vlb = 10;
                    }
                } else {
                    if (bits.get(2)) {
                        // sem codigo barras, com desconto
                        aux = prod.GetDescricao();
                        aux = aux + "\n                                  ";
                        result = result + aux + " ";
                        col_qtd = 5;
                        col_unid = 3;
                        col_val = 9;
                        col_vlb = 10;
                    } else {
                        // sem desconto e sem cod barras
                        aux = Utilidades.leftJustified(prod.GetDescricao(), 20, ' ', true); // len=20
                        result = result + aux + " ";
                        col_qtd = 7;
                        col_unid = 3;
                        col_val = 9;
                        col_vlb = 10;
                    }
                }
            } else {
                if (bits.get(2)) {
                    // com coluna de desconto
                    aux = prod.GetDescricao();
                    aux = aux + "\n                                  ";
                    result = result + aux + " ";
                    col_qtd = 5;
                    col_unid = 3;
                    col_val = 9;
                    col_vlb = 10;
                } else {
                    // sem desconto
                    if (bits.get(1)) {
                        aux = Utilidades.leftJustified(prod.GetDescricao(), 20, ' ', true); // len=20
                    } else {
                        aux = Utilidades.leftJustified(prod.GetDescricao(), 26, ' ', true); // len=26
                    }
                    result = result + aux + " ";
                    col_qtd = 5;
                    col_unid = 3;
                    col_val = 9;
                    col_vlb = 10;
                }
            }
            // The decimal point in the XML quantity becomes a comma for display before the value
            // is right-aligned in its column.
            aux = prod.GetQTD();
            aux = aux.replace(".", ",");
            aux = Utilidades.rightJustified(aux, col_qtd, ' ', true);
            result = result + aux + " ";
            aux = prod.GetUnidadeMed();
            result = result + Utilidades.leftJustified(aux, col_unid, ' ', true);
            // The unit price is converted to a number and formatted with numFmt, while the total
            // below is passed to FormatarMoeda as the raw XML string.
            try {
                vl = Double.parseDouble(prod.GetValorUnit());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The unit price then goes through FormatarMoeda and is right-aligned in col_val,
            // which is 9 in every layout.
            aux = Utilidades.numFmt(vl);
            aux = FormatarMoeda(aux);
            aux = Utilidades.rightJustified(aux, col_val, ' ', true);	// len="9"
            result = result + aux + " ";
            // The product total is right-aligned in 10 columns, ending the line exactly at column
            // 64.
            aux = prod.GetValorBrutoProduto();
            aux = FormatarMoeda(aux);
            aux = Utilidades.rightJustified(aux, col_vlb, ' ', true);		// len="10"
            result = result + aux;

        } else {
            // Other widths use the printer implementation's own product line for param and prod.
            ib = new ImplementacaoBematech(con);
            result = new String(ib.LinhaProduto(param, prod));
        }

        return result.toCharArray();
    }

    @Override
    public String ObtemURL(int uf, int tipo) {
        // tpAmb "1" selects the first URL in each conditional pair; any other value, including an
        // empty or non-numeric tpAmb, selects the second.
        int amb = Utilidades.getInt(GetTpAmb());
        // tipo 1 gives the consultation URL printed with the key; any other tipo gives the QR code
        // base URL that ConstroiInfQRCode prefixes.
        if (tipo == 1) {    // URL de consulta pela chave de acesso
            switch (uf) {
                case 11://Rondônia
                    return "www.sefin.ro.gov.br/nfce/consulta";
                case 12://Acre
                    return "www.sefaznet.ac.gov.br/nfce/consulta";
                case 13://Amazonas
                    return "www.sefaz.am.gov.br/nfce/consulta";
                case 14://Roraima
                    return "www.sefaz.rr.gov.br/nfce/consulta";
                case 15://Pará
                    return "www.sefa.pa.gov.br/nfce/consulta";
                case 16://Amapá
                    return "www.sefaz.ap.gov.br/nfce/consulta";
                case 17://Tocantins
                    return "www.sefaz.to.gov.br/nfce/consulta";
                case 21://Maranhão
                    return "www.sefaz.ma.gov.br/nfce/consulta";
                case 22://Piauí
                    return "www.sefaz.pi.gov.br/nfce/consulta";
                case 23://Ceará
                    return "www.sefaz.ce.gov.br/nfce/consulta";
                case 24://Rio Grande do Norte
                    return "www.set.rn.gov.br/nfce/consulta";
                case 25://Paraíba
                    return amb == 1 ? "www.receita.pb.gov.br/nfce/consulta" : "www.receita.pb.gov.br/nfcehom";
                case 26://Pernambuco
                    return "www.sefaz.pe.gov.br/nfce/consulta";
                case 27://Alagoas
                    return "www.sefaz.al.gov.br/nfce/consulta";
                case 28://Sergipe
                    return "www.sefaz.se.gov.br/nfce/consulta";
                case 29://Bahia
                    return amb == 1 ? "http://www.sefaz.ba.gov.br/nfce/consulta" : "http://hinternet.sefaz.ba.gov.br/nfce/consulta";
                case 31://Minas Gerais
                    return "www.fazenda.mg.gov.br/nfce/consulta";
                case 32://Espírito Santo
                    return "www.sefaz.es.gov.br/nfce/consulta";
                case 33://Rio de Janeiro
                    return "www.fazenda.rj.gov.br/nfce/consulta";
                case 35://São Paulo
                    return amb == 1 ? "https://www.nfce.fazenda.sp.gov.br/consulta" : "https://www.homologacao.nfce.fazenda.sp.gov.br/consulta";
                case 41://Paraná
                    return "www.fazenda.pr.gov.br/nfce/consulta";
                case 43://Rio Grande do Sul
                    return "www.sefaz.rs.gov.br/nfce/consulta";
                case 50://Mato Grosso do Sul
                    return "www.dfe.ms.gov.br/nfce/consulta";
                case 51://Mato Grosso
                    return "www.sefaz.mt.gov.br/nfce/consulta";
                case 52://Goiás
                    return "www.sefaz.go.gov.br/nfce/consulta";
                case 53://Distrito Federal
                    return "www.fazenda.df.gov.br/nfce/consulta";
                // An unlisted state code gives "", which tag 3 treats as "no key shown".
                default://Inválida
                    return "";
            }
        } else {        // URL do QR Code
            // Some of these URLs already end in "?" or "p=" and others do not; ConstroiInfQRCode
            // adds only the part each one lacks.
            switch (uf) {
                case 11://Rondônia
                    return "http://www.nfce.sefin.ro.gov.br/consultanfce/consulta.jsp";
                case 12://Acre
                    return amb == 1 ? "http://www.sefaznet.ac.gov.br/nfce/qrcode?" : "http://www.hml.sefaznet.ac.gov.br/nfce/qrcode?";
                case 13://Amazonas
                    return amb == 1 ? "sistemas.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp?chNFe=" : "homnfce.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp?chNFe=";
                case 14://Roraima
                    return amb == 1 ? "https://www.sefaz.rr.gov.br/nfce/servlet/qrcode" : "http://200.174.88.103:8080/nfce/servlet/qrcode";
                case 15://Pará
                    return amb == 1 ? "https://appnfc.sefa.pa.gov.br/portal/view/consultas/nfce/nfceForm.seam" : "https://appnfc.sefa.pa.gov.br/portal-homologacao/view/consultas/nfce/nfceForm.seam";
                case 16://Amapá
                    return amb == 1 ? "https://www.sefaz.ap.gov.br/nfce/nfcep.php" : "https://www.sefaz.ap.gov.br/nfcehml/nfce.php";
                case 17://Tocantins
                    return amb == 1 ? "http://apps.sefaz.to.gov.br/portal-nfce/qrcodeNFCe" : "http://apps.sefaz.to.gov.br/portal-nfce-homologacao/qrcodeNFCe";
                case 21://Maranhão
                    return amb == 1 ? "nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp" : "homologacao.sefaz.ma.gov.br/portal/consultarNFCe.jsp";
                case 22://Piauí
                    return amb == 1 ? "http://webas.sefaz.pi.gov.br/nfceweb/consultarNFCe.jsf" : "http://webas.sefaz.pi.gov.br/nfceweb-homologacao/consultarNFCe.jsf";
                case 24://Rio Grande do Norte
                    return amb == 1 ? "http://nfce.set.rn.gov.br/consultarNFCe.aspx" : "http://hom.nfce.set.rn.gov.br/consultarNFCe.aspx";
                case 25://Paraíba
                    return amb == 1 ? "http://www.receita.pb.gov.br/nfce?p=" : "http://www.receita.pb.gov.br/nfcehom?p=";
                case 26://Pernambuco
                    return amb == 1 ? "http://nfce.sefaz.pe.gov.br/nfce-web/consultarNFCe" : "http://nfcehomolog.sefaz.pe.gov.br/nfce-web/consultarNFCe";
                case 27://Alagoas
                    return "http://nfce.sefaz.al.gov.br/QRCode/consultarNFCe.jsp";
                case 28://Sergipe
                    return amb == 1 ? "http://www.nfce.se.gov.br/portal/consultarNFCe.jsp" : "http://www.hom.nfe.se.gov.br/portal/consultarNFCe.jsp";
                case 29://Bahia
                    return amb == 1 ? "http://nfe.sefaz.ba.gov.br/servicos/nfce/modulos/geral/NFCEC_consulta_chave_acesso.aspx" : "http://hnfe.sefaz.ba.gov.br/servicos/nfce/modulos/geral/NFCEC_consulta_chave_acesso.aspx";
                case 33://Rio de Janeiro
                    return "http://www4.fazenda.rj.gov.br/consultaNFCe/QRCode?p=";
                case 35://São Paulo
                    return amb == 1 ? "https://www.nfce.fazenda.sp.gov.br/qrcode" : "https://www.homologacao.nfce.fazenda.sp.gov.br/qrcode";
                case 41://Paraná
                    return "http://www.fazenda.pr.gov.br/nfce/qrcode?";
                case 43://Rio Grande do Sul
                    return "https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx";
                case 50://Mato Grosso do Sul
                    return "http://www.dfe.ms.gov.br/nfce/qrcode?";
                case 51://Mato Grosso
                    return amb == 1 ? "http://www.sefaz.mt.gov.br/nfce/consultanfce" : "http://homologacao.sefaz.mt.gov.br/nfce/consultanfce";
                case 52://Goiás
                    return amb == 1 ? "http://nfe.sefaz.go.gov.br/nfeweb/sites/nfce/danfeNFCe" : "http://homolog.sefaz.go.gov.br/nfeweb/sites/nfce/danfeNFCe";
                case 53://Distrito Federal
                    return "http://dec.fazenda.df.gov.br/ConsultarNFCe.aspx";
                default://Inválida
                    return "";
            }
        }
    }

    @Override
    public String ConstroiInfQRCode(int indexCSC, String csc) {
        String dataQR;
        String Ref;
        byte[] hash = null;
        dataQR = getValue("nfeProc|NFe|infNFeSupl|qrCode");
        // A qrCode already present in infNFeSupl is returned as is, with no URL prefixing and no
        // newline removal, and the CSC arguments are ignored.
        if (!dataQR.isEmpty()) // uma vez contido não é necessario calcular
        {
            return dataQR;
        }
        //Chave de acesso da NFC-e (44 posições)
        dataQR = GetChaveConsulta();
        // The last 55 characters of chaveConsulta are the key in groups of four with the spaces
        // tag 3 inserted; removing the spaces leaves the 44 digits.
        dataQR = Utilidades.right(dataQR, 55).replace(" ", "");
        //Acrescentando o caracter “|”
        dataQR += "|2|";
        //Acrescentando o caracter “|”
        dataQR += GetTpAmb() + "|";
        // When tpEmis is anything other than "1", the two characters at offset 8 of dhEmi, vNF and
        // the hex of the DigestValue text are added before the CSC index.
        if (!GetTpEmis().equals("1")) {
            byte[] aux = null;
            // Offset 8 assumes dhEmi holds the text as stored by tag 2; an empty dhEmi gives
            // whatever mid returns for a short string.
            Ref = Utilidades.mid(GetDHEmi(), 8, 2);
            dataQR = dataQR + Ref + "|";
            //Acrescentando o caracter “|”
            dataQR = dataQR + GetVNF() + "|";
            // Obter e acrescentar o digest value em HEX
            try {
                // The bytes encoded are the DigestValue text itself, so its characters, not the
                // decoded digest, are what end up in hex.
                aux = GetDigestValue().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // toHex is called with false here and with true for the hash below; the flag sets the
            // output format of the hex.
            dataQR = dataQR + Utilidades.toHex(aux, false) + "|";
        }
        // Número do identificador do CSC
        dataQR = dataQR + Integer.toString(indexCSC) + csc;

        // hash sha-1
        try {
            // The SHA-1 input ends with the CSC index as plain decimal followed by the CSC. For
            // indexCSC 1 and tpEmis "1", the input is key|2|tpAmb|1 followed by the CSC text.
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(dataQR.getBytes("UTF-8"));
            // If the digest fails, the error is printed and hash stays null when it reaches toHex.
            hash = sha.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // retirar o CSC da string
        dataQR = Utilidades.left(dataQR, dataQR.length() - csc.length());
        // Acrescentando o caracter “|”
        dataQR += "|";
        // Hex do digest 
        dataQR = dataQR + Utilidades.toHex(hash, true);
        // Prefixa a URL do QR Code conforme a UF (dois primeiros dígitos da chave)
        String url = ObtemURL(Utilidades.getInt(Utilidades.left(dataQR, 2)), 0);
        // Ensures a single "p=" query: a URL ending in "=" is kept as is, one ending in "?" gets
        // "p=", and any other gets "?p=". For example, the São Paulo production URL ending in
        // /qrcode becomes /qrcode?p=.
        if (!url.endsWith("=")) url += url.endsWith("?") ? "p=" : "?p=";
        // The state code comes from the first two digits of the key, which begin dataQR. An
        // unknown code gives an empty URL, and the result then starts with "?p=".
        dataQR = Utilidades.prepend(dataQR, url);
        // Removes the newline between URL and key that tag 3 stores in chaveConsulta, in case any
        // part of it remains in the text being encoded.
        dataQR = dataQR.replace("\n", "");
        return dataQR;
    }
}
