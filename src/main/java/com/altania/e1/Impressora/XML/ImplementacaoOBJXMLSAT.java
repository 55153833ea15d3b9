/*
 * Reads a CFe fiscal receipt from raw XML bytes into flat text fields plus lists of items and
 * payments, and formats single item lines for printing. The constructor hands the bytes to the
 * parent class. ConstruirObj then runs PreencheOBJ steps 0 through 30 in order. Each step reads
 * one or more "CFe|infCFe|..." paths through the inherited getValue, getProp and getList lookups
 * and stores the result through a setter, which the getters then expose. Some steps read or
 * overwrite what an earlier step stored, so the step order matters. PreencheLinhaProduto and
 * PreencheLinhaProdutoM11 lay one item out as text, and the static TradutorXMLSAT turns a path,
 * base64 or pipe-delimited input into CFe XML text.
 */
package com.altania.e1.Impressora.XML;

import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every text field starts as "" and every list starts empty, so a getter called before
 * ConstruirObj returns empty text or an empty list, never null.
 */
public class ImplementacaoOBJXMLSAT extends ImplementacaoOBJXML implements InterfaceOBJXMLSAT
{
    /**
     * Totals taken from the ICMSTot group by steps 16 to 18, kept as the raw text of the XML.
     */
    private String vProd = "";
    private String valorOutras = "";
    private String valorDesc = "";

    /**
     * Issuer data filled by steps 0 to 5. The endereco field is built from several address
     * elements plus the state code.
     */
    private String nomeFantasia = "";
    private String razaoSocial = "";
    private String endereco = "";
    private String CNPJ = "";
    private String IE = "";
    private String IM = "";

    /**
     * numDoc comes from nCFe. codigoBarras holds the infCFe Id attribute with "CFe" removed.
     */
    private String numSerieSAT = "";
    private String dtHrEmissao = "";
    private String numDoc = "";
    private String codigoBarras = "";
    private String codQRCode = "";

    /**
     * docDest holds the recipient's CPF or CNPJ with separators (step 13), and docDestRaw holds
     * the same digits without them (step 29).
     */
    private String docDest = "";
    private String docDestRaw = "";
    private String nomeDest = "";
    private String endDest = "";
    private String signAC = "";
    private String CNPJSH = "";

    /**
     * Step 15 appends one entry per det element each time it runs, and nothing here clears the
     * list, so a second ConstruirObj call adds every item again.
     */
    private final ArrayList<ImplementacaoOBJPRODUTOXMLSAT> produtos = new ArrayList<>();

    /**
     * Scratch slot for the payment being built in step 22. It is set to null after each entry is
     * added to pagamentos, which, like produtos, is never cleared here.
     */
    private infoPag p;
    private final ArrayList<infoPag> pagamentos = new ArrayList<>();

    /**
     * Written twice during ConstruirObj: step 11 stores the Id digits, then step 21 replaces them
     * with the vCFe total.
     */
    private String valorCfe = "";
    private String vDescSubtot = "";
    private String vAcresSubtot = "";
    private String vTroco = "";

    private String xCampo = "";
    private String xTexto = "";

    private String infCpl = "";

    private String vCFeLei12741 = "";

    private final ArrayList<String> listaTAGCabecalho = new ArrayList<>();
    private final ArrayList<String> listaTAGRodape = new ArrayList<>();

    private final ArrayList<String> listaTAGCorpo = new ArrayList<>();

    private final ArrayList<String> listaTAGOutros = new ArrayList<>();

    /**
     * Scratch slot for the item being built in step 15, set to null once the item is stored in
     * produtos.
     */
    private ImplementacaoOBJPRODUTOXMLSAT produto;

    /**
     * Only stores the bytes through the parent. No field here is filled until ConstruirObj or
     * PreencheOBJ runs.
     */
    public ImplementacaoOBJXMLSAT(byte[] xml)
    {
        super(xml);
    }

    public String GetNomeFantasia()
    {
        return nomeFantasia;
    }

    public String GetRazaoSocial()
    {
        return razaoSocial;
    }

    public String GetEndereco()
    {
        return endereco;
    }

    public String GetCNPJ()
    {
        return CNPJ;
    }

    public String GetIE()
    {
        return IE;
    }

    public String GetIM()
    {
        return IM;
    }

    public String GetNumSerieSAT()
    {
        return numSerieSAT;
    }

    public String GetDtHrEmissao()
    {
        return dtHrEmissao;
    }

    public String GetNumDoc()
    {
        return numDoc;
    }

    public String GetCodigoBarras()
    {
        return codigoBarras;
    }

    public String GetCodQRCode()
    {
        return codQRCode;
    }

    public String GetDocDest()
    {
        return docDest;
    }

    public String GetDocDestRaw()
    {
        return docDestRaw;
    }

    public String GetNomeDest()
    {
        return nomeDest;
    }

    /**
     * Returns the internal list itself, not a copy, so changes a caller makes to it show up in
     * this object.
     */
    public ArrayList<ImplementacaoOBJPRODUTOXMLSAT> GetProdutos()
    {
        return produtos;
    }

    public ArrayList<infoPag> GetPagamentos()
    {
        return pagamentos;
    }

    public String GetValorCfe()
    {
        return valorCfe;
    }

    public String GetVDescSubtot()
    {
        return vDescSubtot;
    }

    public String GetVAcresSubtot()
    {
        return vAcresSubtot;
    }

    public String GetVTroco()
    {
        return vTroco;
    }

    public String GetXCampo()
    {
        return xCampo;
    }

    public String GetXTexto()
    {
        return xTexto;
    }

    public String GetInfCpl()
    {
        return infCpl;
    }

    public String GetVCFeLei12741()
    {
        return vCFeLei12741;
    }

    public String GetEndDest()
    {
        return endDest;
    }

    public String GetSignAC()
    {
        return signAC;
    }

    public String GetCNPJSH()
    {
        return CNPJSH;
    }

    public String GetVDesc()
    {
        return valorDesc;
    }

    public String GetVOutras()
    {
        return valorOutras;
    }

    public String GetVProd()
    {
        return vProd;
    }

    public void SetNomeFantasia(String param)
    {
        nomeFantasia = param;
    }

    public void SetRazaoSocial(String param)
    {
        razaoSocial = param;
    }

    public void SetEndereco(String param)
    {
        endereco = param;
    }

    public void SetCNPJ(String param)
    {
        CNPJ = param;
    }

    public void SetIE(String param)
    {
        IE = param;
    }

    public void SetIM(String param)
    {
        IM = param;
    }

    public void SetNumSerieSAT(String param)
    {
        numSerieSAT = param;
    }

    /**
     * Step 10 reads this value back and appends the time to it, so it must hold the date from step
     * 9 first.
     */
    public void SetDtHrEmissao(String param)
    {
        dtHrEmissao = param;
    }

    public void SetNumDoc(String param)
    {
        numDoc = param;
    }

    public void SetCodigoBarras(String param)
    {
        codigoBarras = param;
    }

    public void SetCodQRCode(String param)
    {
        codQRCode = param;
    }

    public void SetDocDest(String param)
    {
        docDest = param;
    }

    public void SetDocDestRaw(String param)
    {
        docDestRaw = param;
    }

    public void SetNomeDest(String param)
    {
        nomeDest = param;
    }

    public void SetProdutos(ImplementacaoOBJPRODUTOXMLSAT obj)
    {
    }

    public void SetValorCfe(String param)
    {
        valorCfe = param;
    }

    public void SetVDescSubtot(String param)
    {
        vDescSubtot = param;
    }

    public void SetVAcresSubtot(String param)
    {
        vAcresSubtot = param;
    }

    public void SetVTroco(String param)
    {
        vTroco = param;
    }

    public void SetXCampo(String param)
    {
        xCampo = param;
    }

    public void SetXTexto(String param)
    {
        xTexto = param;
    }

    public void SetInfCpl(String param)
    {
        infCpl = param;
    }

    public void SetVCFeLei12741(String param)
    {
        vCFeLei12741 = param;
    }

    public void SetEndDest(String param)
    {
        endDest = param;
    }

    public void SetSignAC(String param)
    {
        signAC = param;
    }

    public void SetCNPJSH(String param)
    {
        CNPJSH = param;
    }

    public void SetVDesc(String param)
    {
        valorDesc = param;
    }

    public void SetVOutras(String param)
    {
        valorOutras = param;
    }

    public void SetVProd(String param)
    {
        vProd = param;
    }

    /**
     * Runs PreencheOBJ with steps 0, 1, 2 and so on until a step returns false. Only the default
     * branch returns false, so steps 0 to 30 each run once and the loop ends at step 31.
     */
    public boolean ConstruirObj()
    {
        int x = 0;
        boolean result = true;

        while (result)
        {
            result = PreencheOBJ(x);
            x++;
        }

        // Always returns true. Parse failures inside the steps are printed and leave fields partly
        // filled; they do not change this result.
        return true;
    }

    /**
     * Fills the fields for one step number and returns true, or returns false for any number
     * outside 0 to 30. Steps may be called one at a time, but step 10 appends to whatever step 9
     * stored, and step 21 replaces the valorCfe set by step 11.
     */
    public boolean PreencheOBJ(int TAG)
    {
        boolean result;

        switch (TAG)
        {
            case 0:
                SetNomeFantasia(getValue("CFe|infCFe|emit|xFant"));
                result = true;
                break;
            case 1:
                SetRazaoSocial(getValue("CFe|infCFe|emit|xNome"));
                result = true;
                break;
            case 2:
            {
                // Joins street, number, complement, district and city with single spaces. An empty
                // part still adds its space, so a missing complement leaves a double space inside
                // the text. Only the ends are trimmed.
                String valor = getValue("CFe|infCFe|emit|enderEmit|xLgr") + " " + getValue("CFe|infCFe|emit|enderEmit|nro") + " " +
                        getValue("CFe|infCFe|emit|enderEmit|xCpl") + " " + getValue("CFe|infCFe|emit|enderEmit|xBairro") + " " +
                        getValue("CFe|infCFe|emit|enderEmit|xMun");

                // If cUF is missing or not numeric, the stack trace is printed and the address
                // keeps no state part.
                try
                {
                    valor += " " + ObtemUF(Integer.parseInt(getValue("CFe|infCFe|ide|cUF")));
                } catch(NumberFormatException e)
                {
                    e.printStackTrace();
                }

                // Removes the trailing space left when the last parts are empty.
                valor = valor.trim();

                SetEndereco(valor);

                result = true;
                break;
            }
            case 3:
                SetCNPJ(getValue("CFe|infCFe|emit|CNPJ"));
                result = true;
                break;
            case 4:
                SetIE(getValue("CFe|infCFe|emit|IE"));
                result = true;
                break;
            case 5:
                SetIM(getValue("CFe|infCFe|emit|IM"));
                result = true;
                break;
            case 6:
                SetCNPJSH(getValue("CFe|infCFe|ide|CNPJ"));
                result = true;
                break;
            case 7:
                SetSignAC(getValue("CFe|infCFe|ide|signAC"));
                result = true;
                break;
            case 8:
                SetNumSerieSAT(getValue("CFe|infCFe|ide|nserieSAT"));
                result = true;
                break;
            case 9:
                // Stores only the date here. Step 10 appends the time directly, with no separator
                // between the two.
                SetDtHrEmissao(getValue("CFe|infCFe|ide|dEmi"));
                result = true;
                break;
            case 10:
                // Reads the current value and appends to it, so calling step 10 twice without step
                // 9 appends the time twice.
                SetDtHrEmissao(GetDtHrEmissao() + getValue("CFe|infCFe|ide|hEmi"));
                result = true;
                break;
            case 11:
            {
                // Reads the Id attribute rather than element text. replace removes every
                // occurrence of "CFe", not only a leading one.
                String cfe = getProp("CFe|infCFe|Id");
                cfe = cfe.replace("CFe", "");
                SetValorCfe(cfe);
                SetCodigoBarras(cfe);
                result = true;
                break;
            }
            case 12:
                SetNumDoc(getValue("CFe|infCFe|ide|nCFe"));
                result = true;
                break;
            case 13:
            {
                // CPF has priority. The CNPJ is read only when the CPF text is empty, and if both
                // are empty, docDest is set to "".
                String valor = getValue("CFe|infCFe|dest|CPF");

                if(valor.isEmpty())
                {
                    valor = getValue("CFe|infCFe|dest|CNPJ");
                    if(!valor.isEmpty())
                    {
                        // Each index counts the separators already added: 2, then 6 (2 digits + 1
                        // dot + 3 digits), then 10, then 15. A 14-digit CNPJ comes out as
                        // NN.NNN.NNN/NNNN-NN.
                        valor = Utilidades.insert(valor, 2, ".");
                        valor = Utilidades.insert(valor, 6, ".");
                        valor = Utilidades.insert(valor, 10, "/");
                        valor = Utilidades.insert(valor, 15, "-");
                    }
                }
                else
                {
                    // Same scheme for an 11-digit CPF: 3, then 7 (3 + 1 + 3), then 11, giving
                    // NNN.NNN.NNN-NN.
                    valor = Utilidades.insert(valor, 3, ".");
                    valor = Utilidades.insert(valor, 7, ".");
                    valor = Utilidades.insert(valor, 11, "-");
                }
                SetDocDest(valor);
                result = true;
                break;
            }
            case 14:
                SetNomeDest(getValue("CFe|infCFe|dest|xNome"));
                result = true;
                break;
            case 15:
            {
                // Builds one item per det element. If getList returns null, no items are added and
                // the step still returns true.
                NodeList _pro = getList("CFe|infCFe|det");
                if(_pro != null)
                {
                    int r = _pro.getLength();
                    // noISSQN is only read inside the noImposto check below, and it is reassigned
                    // whenever noImposto is present. So an ISSQN node from one item is never used
                    // for another.
                    Node noISSQN = null;

                    for(int v = 0; v < r; v++)
                    {
                        Node d = _pro.item(v);

                        // A fresh object per det. Any child element that is missing, empty or
                        // whose first child is not text is skipped, and its setter is not called.
                        produto = new ImplementacaoOBJPRODUTOXMLSAT();
                        Node noProd = Utilidades.namedItem(d, "prod", false);
                        Node noImposto = Utilidades.namedItem(d, "imposto", false);

                        if(noImposto != null)
                        {
                            noISSQN = Utilidades.namedItem(noImposto, "ISSQN", false);
                        }

                        if (noProd != null)
                        {
                            Node n = Utilidades.namedItem(noProd, "cProd", false);
                            // The same three-part test guards every read below: the element
                            // exists, it has children, and its first child is a text node, so
                            // getNodeValue returns the element's text.
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetCodProduto(n.getFirstChild().getNodeValue());
                            }

                            n = Utilidades.namedItem(noProd, "xProd", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetDescricao(n.getFirstChild().getNodeValue());
                            }

                            n = Utilidades.namedItem(noProd, "qCom", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetQTD(n.getFirstChild().getNodeValue());
                            }

                            n = Utilidades.namedItem(noProd, "uCom", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetUnidadeMed(n.getFirstChild().getNodeValue());
                            }

                            n = Utilidades.namedItem(noProd, "vUnCom", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetValorUnit(n.getFirstChild().getNodeValue());
                            }

                            n = Utilidades.namedItem(noProd, "vProd", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetValorBrutoProduto(n.getFirstChild().getNodeValue());
                            }

                            n = Utilidades.namedItem(noProd, "vDesc", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetVDescProd(n.getFirstChild().getNodeValue());
                            }

                            n = Utilidades.namedItem(noProd, "vOutro", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetVOutrosProd(n.getFirstChild().getNodeValue());
                            }

                            n = Utilidades.namedItem(noProd, "vRatDesc", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetVRatDesc(n.getFirstChild().getNodeValue());
                            }

                            n = Utilidades.namedItem(noProd, "vRatAcr", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetVRatAcr(n.getFirstChild().getNodeValue());
                            }
                        }

                        // The approximate tax value and the ISSQN deduction and base come from the
                        // imposto group, not from prod.
                        if(noImposto != null)
                        {
                            Node n = Utilidades.namedItem(noImposto, "vItem12741", false);
                            if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                            {
                                produto.SetValorAproxTributos(n.getFirstChild().getNodeValue());
                            }

                            if(noISSQN != null)
                            {
                                n = Utilidades.namedItem(noISSQN, "vDeducISSQN", false);
                                if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                                {
                                    produto.SetVDeducISSQN(n.getFirstChild().getNodeValue());
                                }

                                n = Utilidades.namedItem(noISSQN, "vBC", false);
                                if ((n != null) && (n.hasChildNodes()) && (n.getFirstChild().getNodeType() == Node.TEXT_NODE))
                                {
                                    produto.SetVBC(n.getFirstChild().getNodeValue());
                                }
                            }
                        }

                        // The item number is the det element's nItem attribute, read even when
                        // prod and imposto are both absent.
                        produto.SetNItem(Utilidades.attribute(d, "nItem"));

                        produtos.add(produto);
                        // Clears the scratch field so it never refers to an item that is already
                        // in the list.
                        produto = null;
                    }
                }
                result = true;
                break;
            }
            case 16:
                SetVDesc(getValue("CFe|infCFe|total|ICMSTot|vDesc"));
                result = true;
                break;
            case 17:
                SetVOutras(getValue("CFe|infCFe|total|ICMSTot|vOutro"));
                result = true;
                break;
            case 18:
                SetVProd(getValue("CFe|infCFe|total|ICMSTot|vProd"));
                result = true;
                break;
            case 19:
                SetVDescSubtot(getValue("CFe|infCFe|total|DescAcrEntr|vDescSubtot"));
                result = true;
                break;
            case 20:
                SetVAcresSubtot(getValue("CFe|infCFe|total|DescAcrEntr|vAcresSubtot"));
                result = true;
                break;
            case 21:
                // Replaces the Id digits that step 11 stored in valorCfe. codigoBarras keeps them.
                SetValorCfe(getValue("CFe|infCFe|total|vCFe"));
                result = true;
                break;
            case 22:
            {
                // Adds one infoPag per MP element, with a text label for its cMP code and its vMP
                // amount.
                NodeList _pag = getList("CFe|infCFe|pgto|MP");
                String formaPag = "";
                // t and formaPag start empty for each MP entry, so one whose cMP is missing, not
                // numeric or not listed gets no label.
                int t = 0;

                if (_pag != null)
                {
                    for (int v = 0; v < _pag.getLength(); v++)
                    {
                        Node d = _pag.item(v);
                        t = 0;
                        formaPag = "";
                        Node noCMP = Utilidades.namedItem(d, "cMP", false);
                        Node noVMP = Utilidades.namedItem(d, "vMP", false);

                        if ((noCMP != null) && (noCMP.hasChildNodes()) && (noCMP.getFirstChild().getNodeType() == Node.TEXT_NODE))
                        {
                            try
                            {
                                // A cMP that is not numeric prints the trace and leaves t at 0,
                                // which gets no label from the switch below.
                                t = Integer.parseInt(noCMP.getFirstChild().getNodeValue());
                            } catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // Codes not listed leave formaPag empty.
                        switch (t)
                        {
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
                                formaPag = "Cartão da Loja (Private Label), Crediário Digital, Outros Crediários";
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
                            case 14:
                                formaPag = "Duplicata Mercantil";
                                break;
                            case 15:
                                formaPag = "Boleto Bancário";
                                break;
                            case 16:
                                formaPag = "Deposito Bancário";
                                break;
                            case 17:
                                formaPag = "Pagamento instantâneo(PIX) - Dinâmico";
                                break;
                            case 18:
                                formaPag = "Transferência bancária, Carteira Digital";
                                break;
                            case 19:
                                formaPag = "Programa de Fidelidade, Cashback, Crédito Virtual";
                                break;
                            case 20:
                                formaPag = "Pagamento instantâneo(PIX) - Estático";
                                break;
                            case 21:
                                formaPag = "Crédito em loja";
                                break;
                            case 22:
                                formaPag = "Pagamento Eletrônico não informado - falha de hardware do sistema emissor";
                                break;
                            case 90:
                                formaPag = "Sem Pagamento";
                                break;
                            case 99:
                                formaPag = "Outros";
                                break;
                            default:
                                break;
                        }

                        // The entry is added even when both the label and the amount are missing,
                        // so pagamentos has one entry per MP element.
                        p = new infoPag();
                        p.meioPgto = formaPag;

                        if((noVMP != null) && (noVMP.hasChildNodes()) &&
                                (noVMP.getFirstChild().getNodeType() == Node.TEXT_NODE))
                        {
                            try
                            {
                                // A missing or non-numeric vMP leaves valorPago unset; the parse
                                // error is only printed.
                                p.valorPago = Double.parseDouble(noVMP.getFirstChild().getNodeValue());
                            } catch(NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        pagamentos.add(p);
                        p = null;
                    }
                }
                result = true;
                break;
            }
            case 23:
                SetVTroco(getValue("CFe|infCFe|pgto|vTroco"));
                result = true;
                break;
            case 24:
                SetXCampo(getValue("CFe|infCFe|infAdic|obsFisco|xCampo"));
                result = true;
                break;
            case 25:
                SetXTexto(getValue("CFe|infCFe|infAdic|obsFisco|xTexto"));
                result = true;
                break;
            case 26:
                SetInfCpl(getValue("CFe|infCFe|infAdic|infCpl"));
                result = true;
                break;
            case 27:
                SetVCFeLei12741(getValue("CFe|infCFe|total|vCFeLei12741"));
                result = true;
                break;
            case 28:
                SetCodQRCode(getValue("CFe|infCFe|ide|assinaturaQRCODE"));
                result = true;
                break;
            case 29:
            {
                // Same CPF-then-CNPJ choice as step 13, but the digits are stored without
                // separators.
                String valor = getValue("CFe|infCFe|dest|CPF");

                if(valor.isEmpty())
                {
                    valor = getValue("CFe|infCFe|dest|CNPJ");
                }
                SetDocDestRaw(valor);
                result = true;
                break;
            }
            case 30:
            {
                // Delivery address built like step 2, except that the state is taken as text from
                // the UF element instead of through ObtemUF.
                String valor = getValue("CFe|infCFe|entrega|xLgr") + " " + getValue("CFe|infCFe|entrega|nro")
                        + " " + getValue("CFe|infCFe|entrega|xCpl") + " " + getValue("CFe|infCFe|entrega|xBairro")
                        + " " + getValue("CFe|infCFe|entrega|xMun") + " " + getValue("CFe|infCFe|entrega|UF");
                valor = valor.trim();
                SetEndDest(valor);
                result = true;
                break;
            }
            // Ends ConstruirObj's loop. Any step number outside 0 to 30 fills nothing.
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Builds "nItem code description qty unit X unitPrice" and pads it so the item total ends at a
     * multiple of colunaB. The padding length is computed from the raw total text, but the text
     * appended is the formatted one.
     */
    public char[] PreencheLinhaProduto(ImplementacaoOBJPRODUTOXMLSAT prod, int colunaA, int colunaB)
    {
        String result = prod.GetNItem() + " " + prod.GetCodProduto() + " " + prod.GetDescricao() + " " + prod.GetQTD() + " " + prod.GetUnidadeMed() + " X " + prod.GetValorUnit();
        // This is a double, so the division below is floating-point and Math.ceil rounds up
        // partial lines.
        double part1 = result.length() + prod.GetValorBrutoProduto().length();

        // Example: 30 chars of text and a total "12.50" (5 chars) with colunaB 48 gives 35 < 48.
        // The text is padded to 48 - 5 = 43 and the value follows.
        if(part1 < colunaB) result = Utilidades.leftJustified(result, colunaB - prod.GetValorBrutoProduto().length(), ' ', false);
        else
        {
            // Example: 60 combined chars with colunaB 48 gives ceil(1.25) = 2 lines. The text is
            // padded to 96 - 5 = 91 so the value closes the second line.
            int linhas = (int)Math.ceil(part1 / colunaB);
            result = Utilidades.leftJustified(result, (linhas * colunaB) - prod.GetValorBrutoProduto().length(), ' ', false);
        }
        result += Utilidades.FormatarMoeda(prod.GetValorBrutoProduto());
        return result.toCharArray();
    }

    /**
     * Left-aligns text in exactly tamanho columns. null becomes blanks, and longer text is cut
     * from the right.
     */
    private String padRight(String texto, int tamanho) {
        if (texto == null) {
            texto = "";
        }
        if (texto.length() > tamanho) {
            return texto.substring(0, tamanho);
        }
        return String.format("%-" + tamanho + "s", texto);
    }

    /**
     * Right-aligns in exactly tamanho columns. Longer text keeps its first tamanho characters, so
     * the end of a long number is lost.
     */
    private String padLeft(String texto, int tamanho) {
        if (texto == null) {
            texto = "";
        }
        if (texto.length() > tamanho) {
            return texto.substring(0, tamanho);
        }
        return String.format("%" + tamanho + "s", texto);
    }

    /**
     * Only cuts; unlike padRight it never pads, and null gives "".
     */
    private String truncate(String texto, int tamanho) {
        if (texto == null) {
            return "";
        }
        return texto.length() <= tamanho ? texto : texto.substring(0, tamanho);
    }
    
        /**
         * Lays one item out as seven fixed-width columns on a single line of width colunaB, or 48
         * when colunaB is 0 or negative. The column widths are picked from three tiers by line
         * width.
         */
        public char[] PreencheLinhaProdutoM11(ImplementacaoOBJPRODUTOXMLSAT prod, int colunaA, int colunaB) 
    {
        int largura = colunaB > 0 ? colunaB : 48;
        int tamCod;
        int tamDesc;
        int tamQtd;
        int tamUn;
        int tamVlUnit;
        int tamVlItem;
        
        // Widest tier: 1+7+25+5+3+10+12 = 63 columns plus 6 spaces is 69 for a one-digit item. The
        // 64 tier gives 1+6+22+5+3+9+10 = 56 plus 6 = 62.
        if (largura >= 72) {
            tamCod = 7;
            tamDesc = 25;
            tamQtd = 5;
            tamUn = 3;
            tamVlUnit = 10;
            int tamVlTrib = 10;
            tamVlItem = 12;
        } else if (largura >= 64) {
            tamCod = 6;
            tamDesc = 22;
            tamQtd = 5;
            tamUn = 3;
            tamVlUnit = 9;
            int tamVlTrib = 8;
            tamVlItem = 10;
        } else {
            tamCod = 5;
            tamDesc = 16;
            tamQtd = 4;
            tamUn = 2;
            tamVlUnit = 7;
            tamVlItem = 7;
        }
        
        // The item number keeps all its digits; the description gives up the columns it takes
        // beyond one.
        String nItem = padLeft(prod.GetNItem(), prod.GetNItem() == null ? 1 : Math.max(1, prod.GetNItem().length()));
        tamDesc -= nItem.length() - 1;
        // The code and description are truncated, then padded, so each always takes exactly its
        // column width.
        String cod = padRight(truncate(prod.GetCodProduto(), tamCod), tamCod);
        String desc = padRight(truncate(prod.GetDescricao(), tamDesc), tamDesc);
        String qtd = padLeft(prod.GetQTD(), tamQtd);
        String un = padRight(prod.GetUnidadeMed(), tamUn);
        String vlUnit = padLeft(prod.GetValorUnit(), tamVlUnit);
        // The formatted total is right-aligned. If it is longer than tamVlItem, padLeft keeps its
        // leftmost characters.
        String vlItem = padLeft(Utilidades.FormatarMoeda(prod.GetValorBrutoProduto()), tamVlItem);
        
        // The six single spaces between the seven fields are added to the column widths. At widths
        // below 64, for example, the fields total 1+5+16+4+2+7+7 = 42 plus 6 spaces, which is
        // exactly 48 for a one-digit item.
        String linha = String.format("%s %s %s %s %s %s %s", nItem, cod, desc, qtd, un, vlUnit, vlItem);
        
        // The total length is the sum of the fixed widths, so this cut only applies when that sum
        // exceeds largura.
        if (linha.length() > largura) {
            linha = linha.substring(0, largura);
        }
        
        return linha.toCharArray();
    }

    /**
     * Turns input text into CFe XML text, or throws when no "<CFe>" can be found. The input may be
     * a file path, base64, a pipe-separated record or the XML itself, and the steps run in that
     * order.
     */
    public static String TradutorXMLSAT(String dados) throws Exception
    {
        // "path=" and "base64=" hold no regex metacharacters, so replaceFirst just drops the
        // prefix. Decoded bytes become text through the platform default charset.
        if(dados.startsWith("path=")) 
        {
            dados = dados.replaceFirst("path=", "");
            dados = Utilidades.readFromFile(dados);
        }
        else if (dados.startsWith("base64="))
        {
            dados = dados.replaceFirst("base64=", "");
            dados = new String(Utilidades.decodeBase64(dados));
        }

        // The empty check runs after the prefix handling, so an empty file or empty decoded data
        // also throws here.
        if (dados.isEmpty()) throw new Exception("Nenhum dado recebido");

        // For a record containing "|06000|", the seventh pipe-separated field (index 6) is taken
        // as the payload. With fewer than seven fields the whole text is kept.
        if (dados.contains("|06000|"))
        {
            String[] list = dados.split("\\|");

            if(list.length > 6)
                dados = list[6];
        }

        // Text that still lacks "<CFe>" is treated as base64 and decoded once more.
        if (!dados.contains("<CFe>")) dados = new String(Utilidades.decodeBase64(dados));

        // The test needs the exact text "<CFe>", so a root tag that carries attributes does not
        // count and the method throws.
        if (dados.contains("<CFe>"))
            return dados;
        else
            throw new Exception("Nenhum dado obtido");
    }

}
