/*
 * Carries out SAT fiscal-device operations and, for sales and cancellations, prints the resulting
 * receipt. Every public method first checks ServicoE1.isAberto(). If it is open, the call and its
 * arguments become a JSON or delimited command (ServicoE1.GetTipoComando picks which), encoded in
 * ISO-8859-1 and written through Conexao. The reply then goes to process, and the method returns
 * "-406". Otherwise a Conexao type of 10 yields "-403", and any other type calls the AltaniaSAT
 * library directly. VendaImpressaSAT and CancelaVendaImpressaSAT chain the SAT call with Termica's
 * open, status, print and close steps, appending each step's code to the pipe-delimited reply.
 */
package com.altania.e1.Fiscal;

import android.util.Base64;

import br.com.altania.sat.AltaniaSAT;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Config.dsSAT;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLSAT;
import com.altania.e1.Servico.ServicoE1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Random;


/**
 *
 *          Implementacao das funcoes do SAT
 *
 */
class ImplementacaoSAT implements InterfaceSAT
{
    /**
     * Library handle used by every direct-mode path to reach the SAT device.
     */
    private AltaniaSAT sat;
    /**
     * Table of log search keys read by ConsultarStatusEspecifico for indices 24 to 29. Each entry
     * has an index and a two-element chave array, chosen by log format.
     */
    private dsSAT ds;
    /**
     * Returned by GetVersaoDLL when the call is handled locally rather than by the service.
     */
    private final String VERSION = "v1.0.16";
    /**
     * Writes each serialized service command, and in process reads the service's reply.
     */
    private Conexao con;
    /**
     * Charset used to turn every command string into bytes before writing. Set once in the
     * constructor.
     */
    private Charset serviceCharset;

    /**
     * Holds the Escrever outcome between the write and the call to process. Every service-mode
     * call overwrites it.
     */
    private int result;

    ImplementacaoSAT()
    {
        this.con = new Conexao();
        this.sat = new AltaniaSAT();
        this.ds = new dsSAT();

        serviceCharset = StandardCharsets.ISO_8859_1;
    }

    /**
     * Sends a sale and, on success code 06000, prints it. The SAT reply is returned with four pipe
     * fields appended: printer-open code, printer status, print code and close code. For example,
     * a successful sale with every step returning 0 gets "|0|0|0|0" added to the SAT reply.
     */
    @Override
    public String VendaImpressaSAT (int tipoCP, String parametro, String conexao, int timeout, int numSessao, String codAtivacao, String venda)
    {
        if(ServicoE1.isAberto())
        {
            // In service mode the ints go out as decimal strings in signature order. The reply is
            // handled by process rather than returned.
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "VendaImpressaSAT",
                        Integer.toString(tipoCP), parametro, conexao, Integer.toString(timeout),
                        Integer.toString(numSessao), codAtivacao, venda).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "VendaImpressaSAT",
                        Integer.toString(tipoCP), parametro, conexao, Integer.toString(timeout),
                        Integer.toString(numSessao), codAtivacao, venda).getBytes(this.serviceCharset));
            return Integer.toString(this.process(this.result));
        }

        // Connection type 10 stops the local path before the SAT is contacted.
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        int result;

        String resp = sat.EnviarDadosVenda(numSessao,codAtivacao,venda);
        String xmlRetornoVenda;

        String[] _venda = null;
        // A limit of -1 keeps trailing empty fields, so fixed positions such as field 6 stay
        // addressable even when later fields are blank.
        _venda = resp.split("\\|",-1);

        // A reply with no pipe has no code field to test, so it is handed back unchanged.
        if(_venda.length == 1)
            return resp;

        // Only 06000 in field 1 leads to printing. Any other code returns the SAT reply with
        // nothing appended.
        if(_venda[1].equals("06000"))
        {
            // tipoCP 6 opens nothing and reuses the current connection. It counts as opened (0)
            // only when Conexao's type is 6, gives -4 when the type is 0, and -6 otherwise. Other
            // tipoCP values open the printer with the caller's parameters.
            if(tipoCP == 6)
                if(com.altania.e1.Comunicacao.Conexao.getTipo() == 6)
                    result = 0;
                else if(com.altania.e1.Comunicacao.Conexao.getTipo() == 0)
                    result = -4;
                else
                    result = -6;
            else
               result = Termica.AbreConexaoImpressora(tipoCP,parametro,conexao,timeout);

            resp += "|";
            resp += result;

            // When the printer could not be opened, "|||" leaves the status, print and close
            // fields empty. The reply still has four appended fields, for example "|-4|||".
            if(result != 0)
            {
                resp += "|||";
                return resp;
            }

            // Printer status is queried with argument 3. A result of 7 is the only value that
            // stops printing.
            result = Termica.StatusImpressora(3);

            resp += "|";
            resp += result;

            // Stopping at status 7 still closes the connection, or records -6 for tipoCP 6. "||"
            // leaves the print field empty so the close code stays in the fourth appended field.
            if(result == 7)
            {
                if(tipoCP == 6)
                    result = -6;
                else
                    result = Termica.FechaConexaoImpressora();
                resp += "||";
                resp += result;
                return resp;

            }

            // Field 6 of the sale reply carries the receipt XML in Base64. It is decoded before
            // being passed to the printer.
            xmlRetornoVenda = this.DecodificaBase64(_venda[6]);

            result = Termica.ImprimeXMLSAT(xmlRetornoVenda,0);
            resp += "|";
            resp += result;

            // tipoCP 6 never calls FechaConexaoImpressora, so the connection it reused stays open.
            // The close field records -6 instead.
            if(tipoCP == 6)
                result = -6;
            else
                result = Termica.FechaConexaoImpressora();
            resp += "|";
            resp += result;

        }

        return resp;
    }

    /**
     * Rebuilds a cancellation request from the sale's returned XML and sends it with a random
     * session number. On code 07000 it prints the cancellation receipt. The same four fields as in
     * VendaImpressaSAT are appended to the SAT reply.
     */
    @Override
    public String CancelaVendaImpressaSAT (int tipoCP, String parametro, String conexao, int timeout, String codAtivacao, String xmlRetornoVenda)
    {
        // Service mode forwards the arguments and returns process's code, like every other method
        // here.
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "CancelaVendaImpressaSAT",
                        Integer.toString(tipoCP), parametro, conexao, Integer.toString(timeout), codAtivacao, xmlRetornoVenda).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "CancelaVendaImpressaSAT",
                        Integer.toString(tipoCP), parametro, conexao, Integer.toString(timeout), codAtivacao, xmlRetornoVenda).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }

        String resp;
        int result;
        int numSessao;

        String xmlCanc;
        String retXmlCancDecode;

        ImplementacaoOBJXMLSAT xml;

        resp = xmlRetornoVenda;

        try
        {
            // The XML text is converted with the platform default charset. Any exception from the
            // parser's constructor yields a fixed error text instead of a SAT reply.
            xml = new ImplementacaoOBJXMLSAT(xmlRetornoVenda.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "Erro ao instanciar OBJXMLSAT";
        }

        // When ConstruirObj reports failure the method returns "Erro ao obter dados do xml"
        // without contacting the SAT.
        if(xml.ConstruirObj())
        {
            // All three values must be present and non-empty, since each is copied verbatim into
            // the cancellation XML.
            if(xml.GetCodigoBarras() == null || xml.GetCodigoBarras().equals("") || xml.GetCNPJSH() == null || xml.GetCNPJSH().equals("") || xml.GetSignAC() == null || xml.GetSignAC().equals(""))
                return "XML RECEBIDO NAO CONTEM CHAVE, CNPJSH E/OU SIGN_AC";

            xmlCanc = "";
            // Same template as CriaXMLCancelamentoSAT, but here the key always receives the "CFe"
            // prefix and the CNPJ and signature lengths are not checked. numeroCaixa is fixed at
            // 001.
            xmlCanc += "<CFeCanc><infCFe chCanc=\"CFe";
            xmlCanc += xml.GetCodigoBarras();
            xmlCanc += "\"><ide><CNPJ>";
            xmlCanc += xml.GetCNPJSH();
            xmlCanc += "</CNPJ><signAC>";
            xmlCanc += xml.GetSignAC();
            xmlCanc += "</signAC><numeroCaixa>001</numeroCaixa></ide><emit/><dest></dest><total/></infCFe></CFeCanc>";

            Random rnd = new Random();
            // nextInt(999999) yields a session number from 0 to 999998 inclusive.
            numSessao = rnd.nextInt(999999);

            // The key argument sent to the SAT is the barcode prefixed with "CFe", matching chCanc
            // in the XML.
            resp =  "CFe";
            resp += xml.GetCodigoBarras();

            resp = sat.CancelarUltimaVenda(numSessao, codAtivacao, resp, xmlCanc);

            String[] _venda = null;
            // Split with limit -1 keeps empty trailing fields, so field 6 keeps its position.
            _venda = resp.split("\\|",-1);

            if(_venda.length == 1)
                return resp;

            // Only code 07000 proceeds to printing. Other replies are returned as the SAT sent
            // them.
            if(_venda[1].equals("07000"))
            {
                // Decoding happens before the printer is opened, so a Base64 failure never leaves
                // a connection half-used. An invalid value is passed through unchanged by
                // DecodificaBase64.
                retXmlCancDecode = DecodificaBase64(_venda[6]);

                // Connection choice for tipoCP 6 follows the same rule as the sale path: 0 for
                // type 6, -4 for type 0, -6 otherwise.
                if(tipoCP == 6)
                    if(com.altania.e1.Comunicacao.Conexao.getTipo() == 6)
                        result = 0;
                    else if(com.altania.e1.Comunicacao.Conexao.getTipo() == 0)
                        result = -4;
                    else
                        result = -6;
                else
                    result = Termica.AbreConexaoImpressora(tipoCP,parametro,conexao,timeout);
                resp += "|";
                resp += result;

                // A failed open appends "|||" so the reply has the same four appended fields as a
                // completed run.
                if(result != 0)
                {
                    resp += "|||";
                    return resp;
                }

                result = Termica.StatusImpressora(3);

                resp += "|";
                resp += result;

                // Status 7 closes and returns with an empty print field, as in the sale path.
                if(result == 7)
                {
                    if(tipoCP == 6)
                        result = -6;
                    else
                        result = Termica.FechaConexaoImpressora();
                    resp += "||";
                    resp += result;
                    return resp;
                }

                // The QR code comes from the original sale XML, not from the cancellation reply.
                result = Termica.ImprimeXMLCancelamentoSAT(retXmlCancDecode,xml.GetCodQRCode(),0);
                resp += "|";
                resp += result;

                // tipoCP 6 records -6 as its close code and leaves the reused connection open.
                if(tipoCP == 6)
                    result = -6;
                else
                    result = Termica.FechaConexaoImpressora();

                resp += "|";
                resp += result;
            }
        }
        else
            resp = "Erro ao obter dados do xml";

        return resp;
    }

    /**
     * Returns a single status value. Indices 1 to 23 come from the operational status reply, 24 to
     * 29 from the SAT's extracted logs. Any other index returns "Index de status invalido".
     */
    @Override
    public String ConsultarStatusEspecifico(int indiceStatus, int numeroSessao,String codAtivacao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "ConsultarStatusEspecifico",
                        Integer.toString(indiceStatus),Integer.toString(numeroSessao),codAtivacao).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "ConsultarStatusEspecifico",
                        Integer.toString(indiceStatus),Integer.toString(numeroSessao),codAtivacao).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        String chave = "";

        String resp = "";
        String temp;

        if(indiceStatus <= 29 && indiceStatus >= 1)
        {
            if(indiceStatus > 23)
            {
                // The log path needs reply code 15000 in field 1. Any other code returns the whole
                // SAT reply.
                resp = sat.ExtrairLogs(numeroSessao,codAtivacao);

                // Separe returns the whole reply when it has no field 1, so a reply without pipes
                // also fails this check and is returned as is.
                String respSAT = Separe(resp, 1);

                if(!respSAT.equals("15000"))
                    return resp;
                else
                {
                    // Field 5 of the log reply holds the Base64 log text.
                    temp = Separe(resp, 5);

                    temp = DecodificaBase64(temp);

                    int linker = 0;

                    // Escolhe qual das chaves usar conforme o formato do log
                    if(temp.contains("(boot)") || temp.contains("nvl 2 info"))
                        linker = 0;
                    else
                        linker = 1;

                    // Each log line is matched on its own. "".split gives one empty element, so
                    // the list is never empty.
                    String[] lista = temp.split("\n");

                    // The first table entry whose index equals indiceStatus supplies the key. If
                    // none matches, chave stays "", every line contains "", and the last log line
                    // is returned.
                    for(int r = 0; r < ds.getChavesSize(); r++)
                    {
                        if(indiceStatus == ds.getChaves(r).index)
                        {
                            chave = ds.getChaves(r).chave[linker];
                            break;
                        }
                    }

                    // The scan runs from the last line backwards, so the most recent matching log
                    // entry is the one returned.
                    for(int i = lista.length - 1; i >= 0; i--)
                    {
                        if(lista[i].contains(chave))
                            return lista[i];
                    }

                    return "Nao encontrado";
                }
            }
            else
            {
                // The status path needs reply code 10000 in field 1. Otherwise the whole reply is
                // returned.
                resp = sat.ConsultarStatusOperacional(numeroSessao, codAtivacao);

                String respSAT = Separe(resp, 1);

                if(!respSAT.equals("10000"))
                    return resp;

                String[] lista = resp.split("\\|", -1);

                // Status fields start four places into the pipe-split reply, so indiceStatus 1
                // reads lista[5] and 23 reads lista[27]. Trailing empty fields are kept, so an
                // empty last field reads as "".
                resp = lista[indiceStatus + 4];

                // Positions 17, 23 and 24 (indices 13, 19 and 20) are timestamps. The offsets 4,
                // 7, 10, 14 and 17 count characters already inserted, since each insert runs on
                // the previous result. Separators therefore land after 4, 2, 2, 2 and 2 original
                // characters.
                if((indiceStatus + 4) == 17 || (indiceStatus + 4) == 23 || (indiceStatus + 4 )== 24)
                {
                    resp = Utilidades.insert(resp,4,"/");
                    resp = Utilidades.insert(resp,7,"/");
                    resp = Utilidades.insert(resp,10,"  ");
                    resp = Utilidades.insert(resp,14,":");
                    resp = Utilidades.insert(resp,17,":");
                }
                // Positions 25 and 26 (indices 21 and 22) get only the two date separators after 4
                // and 2 original characters.
                if((indiceStatus + 4) == 25 || (indiceStatus + 4) == 26)
                {
                    resp = Utilidades.insert(resp,4,"/");
                    resp = Utilidades.insert(resp,7,"/");
                }
                return resp;
            }
        }
        else
            return "Index de status invalido";
    }

    /**
     * Validates its inputs and builds the cancellation XML without contacting the SAT or the
     * printer.
     */
    @Override
    public String CriaXMLCancelamentoSAT(String cnpjSH, String assinaturaAC, String chave)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "CriaXMLCancelamentoSAT",
                        cnpjSH,assinaturaAC,chave).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "CriaXMLCancelamentoSAT",
                        cnpjSH,assinaturaAC,chave).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }

        String cnpj_SH = cnpjSH;
        String sign_AC = assinaturaAC;
        String numero_CFe = chave;

        // Only the length is checked, exactly 14 characters. A null cnpjSH throws
        // NullPointerException here, and a null assinaturaAC at the next check.
        if(cnpj_SH.length() != 14)
            return "CNPJ Inv\u00e1lido.";

        // A signature passes either by being exactly 344 characters long or by equalling the fixed
        // SGR-SAT text.
        if((sign_AC.length() != 344) && !sign_AC.equals("SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT"))
            return "Assinatura AC n\u00e3o possui 344 caracteres";

        String retorno = "";

        // A key containing "CFe" anywhere is used unchanged. Otherwise "CFe" is prefixed, so
        // "351234" becomes "CFe351234".
        if(!numero_CFe.contains("CFe"))
        {
            numero_CFe = "CFe" + numero_CFe;
        }

        retorno += "<CFeCanc><infCFe chCanc=\"";
        retorno += numero_CFe;
        retorno += "\"><ide><CNPJ>";
        retorno += cnpj_SH;
        retorno += "</CNPJ><signAC>";
        retorno += sign_AC;
        retorno += "</signAC><numeroCaixa>001</numeroCaixa></ide><emit/><dest></dest><total/></infCFe></CFeCanc>";

        return retorno;
    }

    /**
     * Decodes Base64 text with Android's default flags. Null or empty input gives "". Input the
     * decoder rejects is returned unchanged instead of throwing. Both the input bytes and the
     * decoded text use the platform default charset.
     */
    @Override
    public String DecodificaBase64(String Texto)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "DecodificaBase64",
                        Texto).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "DecodificaBase64",
                        Texto).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        String texto = Texto;

        try
        {
            if(texto == null || texto.isEmpty())
                return "";
            else
                return new String(Base64.decode(texto.getBytes(),0));
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
            return texto;
        }
    }

    @Override
    public String AtivarSAT(int numeroSessao, int subComando, String codigoAtivacao, String cnpj, int cUF)
    {
        // Service mode sends numeroSessao, subComando and cUF as decimal strings between the
        // string arguments, in signature order.
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "AtivarSAT",
                        Integer.toString(numeroSessao),Integer.toString(subComando),codigoAtivacao,cnpj,
                        Integer.toString(cUF)).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "AtivarSAT",
                        Integer.toString(numeroSessao),Integer.toString(subComando),codigoAtivacao,cnpj,
                        Integer.toString(cUF)).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        // Direct mode returns the library's reply string unaltered. The pass-through methods below
        // follow the same pattern.
        return sat.AtivarSAT(numeroSessao,subComando,codigoAtivacao,cnpj,cUF);
    }

    @Override
    public String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dadosVenda)
    {
        // This unprinted sale only forwards the arguments. Printing happens solely in
        // VendaImpressaSAT.
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "EnviarDadosVenda",
                        Integer.toString(numeroSessao),codigoAtivacao,dadosVenda).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "EnviarDadosVenda",
                        Integer.toString(numeroSessao),codigoAtivacao,dadosVenda).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        // The raw SAT reply is returned without checking its code or decoding any field.
        return sat.EnviarDadosVenda(numeroSessao,codigoAtivacao,dadosVenda);
    }

    @Override
    public String CancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String chave, String dadosCancelamento)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "CancelarUltimaVenda",
                        Integer.toString(numeroSessao),codigoAtivacao,chave,dadosCancelamento).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "CancelarUltimaVenda",
                        Integer.toString(numeroSessao),codigoAtivacao,chave,dadosCancelamento).getBytes(this.serviceCharset));
            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        // Unlike CancelaVendaImpressaSAT, the caller supplies both the key and the cancellation
        // XML, and no printing follows.
        return sat.CancelarUltimaVenda(numeroSessao,codigoAtivacao,chave,dadosCancelamento);
    }

    @Override
    public String ConsultarSat(int numeroSessao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "ConsultarSat",
                        Integer.toString(numeroSessao)).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "ConsultarSat",
                        Integer.toString(numeroSessao)).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        // Delegates to the library's ConsultarSAT, which takes only the session number.
        return sat.ConsultarSAT(numeroSessao);
    }

    @Override
    public String TesteFimAFim(int numeroSessao, String codigoAtivacao, String dadosVenda)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "TesteFimAFim",
                        Integer.toString(numeroSessao),codigoAtivacao,dadosVenda).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "TesteFimAFim",
                        Integer.toString(numeroSessao),codigoAtivacao,dadosVenda).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        return sat.TesteFimAFim(numeroSessao,codigoAtivacao,dadosVenda);
    }

    @Override
    public String ConsultarStatusOperacional(int numeroSessao, String codigoAtivacao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "ConsultarStatusOperacional",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "ConsultarStatusOperacional",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        // Returns the full pipe-delimited status reply. ConsultarStatusEspecifico reads single
        // fields from this same call.
        return sat.ConsultarStatusOperacional(numeroSessao,codigoAtivacao);
    }

    @Override
    public String ConsultarNumeroSessao(int numeroSessao, String codigoAtivacao, int cNumeroDeSessao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "ConsultarNumeroSessao",
                        Integer.toString(numeroSessao),codigoAtivacao,Integer.toString(cNumeroDeSessao)).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "ConsultarNumeroSessao",
                        Integer.toString(numeroSessao),codigoAtivacao,Integer.toString(cNumeroDeSessao)).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        // cNumeroDeSessao is the session being queried, and numeroSessao identifies this request.
        return sat.ConsultarNumeroSessao(numeroSessao,codigoAtivacao,cNumeroDeSessao);
    }

    @Override
    public String ConsultarUltimaSessaoFiscal(int numeroSessao, String codigoAtivacao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "ConsultarUltimaSessaoFiscal",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "ConsultarUltimaSessaoFiscal",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        return sat.ConsultarUltimaSessaoFiscal(numeroSessao,codigoAtivacao);
    }

    @Override
    public String ConfigurarInterfaceDeRede(int numeroSessao, String codigoAtivacao, String dadosConfiguracao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "ConfigurarInterfaceDeRede",
                        Integer.toString(numeroSessao),codigoAtivacao,dadosConfiguracao).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "ConfigurarInterfaceDeRede",
                        Integer.toString(numeroSessao),codigoAtivacao,dadosConfiguracao).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        return sat.ConfigurarInterfaceDeRede(numeroSessao,codigoAtivacao,dadosConfiguracao);
    }

    @Override
    public String AssociarAssinatura(int numeroSessao, String codigoAtivacao, String CNPJvalue, String assinaturaCNPJs)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "AssociarAssinatura",
                        Integer.toString(numeroSessao),codigoAtivacao,CNPJvalue,assinaturaCNPJs).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "AssociarAssinatura",
                        Integer.toString(numeroSessao),codigoAtivacao,CNPJvalue,assinaturaCNPJs).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        return sat.AssociarAssinatura(numeroSessao,codigoAtivacao,CNPJvalue,assinaturaCNPJs);
    }

    @Override
    public String AtualizarSoftwareSAT(int numeroSessao, String codigoAtivacao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "AtualizarSoftwareSAT",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "AtualizarSoftwareSAT",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        return sat.AtualizarSoftwareSAT(numeroSessao,codigoAtivacao);
    }

    @Override
    public String ExtrairLogs(int numeroSessao, String codigoAtivacao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "ExtrairLogs",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "ExtrairLogs",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        // Returns the raw log reply. ConsultarStatusEspecifico decodes field 5 of this same call.
        return sat.ExtrairLogs(numeroSessao,codigoAtivacao);
    }

    @Override
    public String BloquearSAT(int numeroSessao, String codigoAtivacao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "BloquearSAT",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "BloquearSAT",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        return sat.BloquearSAT(numeroSessao,codigoAtivacao);
    }

    @Override
    public String DesbloquearSAT(int numeroSessao, String codigoAtivacao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "DesbloquearSAT",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "DesbloquearSAT",
                        Integer.toString(numeroSessao),codigoAtivacao).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        return sat.DesbloquearSAT(numeroSessao,codigoAtivacao);
    }

    @Override
    public String TrocarCodigoDeAtivacao(int numeroSessao, String codigoAtivacao, int opcao, String novoCodigoAtivacao, String confNovoCodigoAtivacao)
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "TrocarCodigoDeAtivacao",
                        Integer.toString(numeroSessao),codigoAtivacao,Integer.toString(opcao)
                        ,novoCodigoAtivacao,confNovoCodigoAtivacao).getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "TrocarCodigoDeAtivacao",
                        Integer.toString(numeroSessao),codigoAtivacao,Integer.toString(opcao)
                        ,novoCodigoAtivacao,confNovoCodigoAtivacao).getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        // Both the new code and its confirmation are passed through. No comparison is made here.
        return sat.TrocarCodigoDeAtivacao(numeroSessao,codigoAtivacao,opcao,novoCodigoAtivacao,confNovoCodigoAtivacao);
    }

    @Override
    public String GetVersaoDLL()
    {
        if(ServicoE1.isAberto())
        {
            if(ServicoE1.GetTipoComando() == 0)
                this.result = this.con.Escrever(ServicoE1.getJSON("SAT", "GetVersaoDLL").getBytes(this.serviceCharset));
            else if(ServicoE1.GetTipoComando() == 1)
                this.result = this.con.Escrever(ServicoE1.getDelimitado("SAT", "GetVersaoDLL").getBytes(this.serviceCharset));

            return Integer.toString(this.process(this.result));
        }
        if(com.altania.e1.Comunicacao.Conexao.getTipo() == 10)
        {
            return Integer.toString(-403);
        }
        // Direct mode reports the VERSION constant and does not query the library.
        return VERSION;
    }

    /**
     * Returns field index of a pipe-delimited string, or the whole string when that field does not
     * exist. The split has no limit, so trailing empty fields are dropped. For example, "a|10000"
     * with index 1 gives "10000", while "erro" with index 1 gives "erro".
     */
    private String Separe(String data, int index)
    {
        String aux = data;
        String[] list = null;

        list = aux.split("\\|");

        if((list.length - 1) < index)
            return aux;
        else
            aux = list[index];

        return aux;
    }

    /**
     * A positive write result means the command went out, so the service's reply is read via
     * con.Ler(null) and handed to SAT.setServiceResult. Otherwise the write code itself is stored
     * there. The return value is fixed at -406, so every service-mode method returns "-406" and
     * its outcome goes only to SAT.setServiceResult.
     */
    private int process(int result)
    {
        if(result > 0)
            SAT.setServiceResult(this.con.Ler(null));
        else
            SAT.setServiceResult(result);

        return -406;
    }
}
