/*
 * Turns EHTML markup into printer output in two ways: string rewriting that swaps formatting and
 * control tags for ESCPOS byte sequences, and key lookups through an ImplementacaoOBJXML for QR
 * code, barcode and bitmap parameters. obtemElementosEHtml splits a document into one string per
 * top-level node; for each element, iniciarFuncao parses it, sets the isQRCode, isBarcode, isImage
 * and isController flags, and builds the lookup keys the getters use. The xml object and those
 * keys are shared instance state, so getters reflect the latest iniciarFuncao or
 * tratarTagsController call, and a getter called before either meets a null xml and throws
 * NullPointerException.
 */
package com.altania.e1.Impressora.EHTML;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.altania.e1.Impressora.EHTML.TagsEHTML.TagsController;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXML;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ComandosEHTML
{

    private static final String TAG = "ComandosEHTML";

    // CONSTANTES E VARIAVEIS DO QRCODE
    private String QRCODE_DADOS;

    /**
     * Each key has the form tag|attribute, such as qrcode|lmodulo, and is assigned only when the
     * matching tag is found.
     */
    private String QRCODE_TAMANHO;

    private String QRCODE_CORRECAO;
    // FIM DAS CONSTANTES E VARIAVEIS DO QRCODE

    // CONSTANTES E VARIAVEIS DO CODIGO DE BARRAS
    private String BARCODE_DADOS;

    private Integer BARCODE_TIPO;

    private String BARCODE_ALTURA;

    private String BARCODE_LARGURA;

    private String BARCODE_HRI;
    // FIM DAS CONSTANTES E VARIAVEIS DO CODIGO DE BARRAS

    // VARIÁVEIS DA IMAGEMBITMAP
    private String IMAGE_BITMAP;

    // FIM DAS VARIÁVEIS DE IMAGEMBITMAP

    // OBJ
    private ImplementacaoOBJXML xml = null;

    // BOOLEANOS DOS COMANDOS
    private Boolean isQRCode;

    private Boolean isBarcode;

    private Boolean isImage;
    /**
     * These flags stay null until iniciarFuncao runs; isController unboxes its flag, so calling it
     * earlier throws NullPointerException.
     */
    private Boolean isController;

    // INICIA A FUNCAO
    public void iniciarFuncao(String tags)
    {
        // Builds the lookup object from the tag bytes in the platform default charset, then
        // recomputes every flag, overwriting those left by a previous element.
        xml = new ImplementacaoOBJXML(tags.getBytes());
        verificarFuncao(tags);
    }

    // VERIFICA QUAL O COMANDO INICIAL E QUAIS OS DADOS QUADRANTES NO COMANDO
    private void verificarFuncao(String tags)
    {
        // The checks are independent substring tests, so one string can set several flags at once,
        // for example one holding both <qrcode> and <bitmap>.
        verificarQRCode(tags);
        verificarBarcode(tags);
        verificarImage(tags);
        verificaTagsControle(tags);
    }

    private void verificaTagsControle(String tags)
    {
        isController = false;
        // Sets the flag for the first TagsController value whose tag text appears anywhere in the
        // string; break ends the scan there.
        for (TagsEHTML.TagsController tag : TagsEHTML.TagsController.values())
        {
            if (tags.contains(tag.getTag()))
            {
                isController = true;
                break;
            }
        }
    }

    // QRCODE
    // VERIFICA SE EXISTE O TAG <qrcode> E SE EXISTIR CHAMA TODOS OS VALORES
    // DOS ATRIBUTOS
    private void verificarQRCode(String tags)
    {
        // Only the exact lowercase opening <qrcode> matches, so a tag written with attributes or
        // in another case leaves the flag false.
        isQRCode = tags.contains("<qrcode>");
        if (isQRCode) definirQRCode();
    }

    // DEFINE AS CHAVES DO <QRCODE> USADAS PARA RETORNAR AS VARIAVEIS
    private void definirQRCode()
    {
        QRCODE_DADOS = "qrcode|txt";
        QRCODE_TAMANHO = "qrcode|lmodulo";
        QRCODE_CORRECAO = "qrcode|correcao";
    }

    // PEGA OS DADOS DA TAG DO QRCODE
    public String getDadosQRCode() throws IllegalArgumentException
    {
        return xml.getValue(QRCODE_DADOS);
    }

    // PEGA O TAMANHO DA TAG DO QRCODE
    public Integer getTamanhoQRCode() throws NumberFormatException
    {
        // Parses the stored lmodulo value as a decimal int, so "6" gives 6; a non-numeric value
        // throws NumberFormatException to the caller.
        return Integer.parseInt(xml.getValue(QRCODE_TAMANHO));
    }

    // PEGA A CORRECAO DA TAG DO QRCODE
    public Integer getCorrecaoQRCode() throws NumberFormatException
    {
        return Integer.parseInt(xml.getValue(QRCODE_CORRECAO));
    }

    // BARCODE
    // VERIFICA SE EXISTE AS SUBTAGS DE CODIGO DE BARRAS E SE EXITIR CHAMA TODOS
    // OS VALORES DE TODOS OS ATRIBUTOS
    private void verificarBarcode(String tags)
    {
        // True when any of the nine barcode opening tags appears; only then are the barcode keys
        // built.
        isBarcode = ((tags.contains("<upc-a>") || tags.contains("<upc-e>") || tags.contains("<ean8>") || tags.contains("<ean13>")
                || tags.contains("<code39>") || tags.contains("<itf>") || tags.contains("<codebar>") || tags.contains("<code93>")
        || tags.contains("<code128>")) ? true
                : false);
        if (isBarcode) definirBarcode(tags);
    }

    // IMAGEM BITMAP
    // VERIFICA SE EXISTE A TAG <bitmap> E SE EXISTIR DEFINE A CHAVE DA IMAGEM
    private void verificarImage(String tags)
    {
        isImage = tags.contains("<bitmap>");
        if (isImage) definirImage();
    }

    // DEFINE AS CHAVES DAS SUBTAGS DO CODIGO DE BARRAS USADAS PARA RETORNAR
    // AS VARIAVEIS
    private void definirBarcode(String tags)
    {
        String nome = "";
        // Takes the first symbology in this fixed order and maps it to a type number from 0 to 8.
        // For example, <ean13> gives 2 and the keys ean13|txt, ean13|hri, ean13|hx and ean13|wx. A
        // string holding several barcode tags uses only the first one in this chain.
        if (tags.contains("<upc-a>"))
        {
            nome = "upc-a";
            BARCODE_TIPO = 0;
        }
        else if (tags.contains("<upc-e>"))
        {
            nome = "upc-e";
            BARCODE_TIPO = 1;
        }
        else if (tags.contains("<ean13>"))
        {
            nome = "ean13";
            BARCODE_TIPO = 2;
        }
        else if (tags.contains("<ean8>"))
        {
            nome = "ean8";
            BARCODE_TIPO = 3;
        }
        else if (tags.contains("<code39>"))
        {
            nome = "code39";
            BARCODE_TIPO = 4;
        }
        else if (tags.contains("<itf>"))
        {
            nome = "itf";
            BARCODE_TIPO = 5;
        }
        else if (tags.contains("<codebar>"))
        {
            nome = "codebar";
            BARCODE_TIPO = 6;
        }
        else if (tags.contains("<code93>"))
        {
            nome = "code93";
            BARCODE_TIPO = 7;
        }
        else if (tags.contains("<code128>"))
        {
            nome = "code128";
            BARCODE_TIPO = 8;
        }
        else
        {
            nome = "desconhecido";
            BARCODE_TIPO = -99;
        }
        // All four keys share the chosen tag name as their prefix, so the getters below read
        // values of that one element.
        BARCODE_DADOS = nome + "|txt";
        BARCODE_HRI = nome + "|hri";
        BARCODE_ALTURA = nome + "|hx";
        BARCODE_LARGURA = nome + "|wx";
    }

    // PEGA OS DADOS DA TAG DO CODIGO DE BARRAS
    public String getDadosBarcode()
    {
        return xml.getValue(BARCODE_DADOS);
    }

    // PEGA O TIPO DA TAG DO CODIGO DE BARRAS
    public Integer getTipoBarcode() throws NumberFormatException
    {
        // Returns the stored number without parsing. An element with no barcode tag does not reset
        // it, so it keeps the value from the last element that had one, or null if none did.
        return BARCODE_TIPO;
    }

    // PEGA A ALTURA DA TAG DO CODIGO DE BARRAS
    public Integer getAlturaBarcode() throws NumberFormatException
    {
        // Reads the value stored under the |hx key and parses it, so a value of "80" returns 80.
        String altu = xml.getValue(BARCODE_ALTURA);
        return Integer.parseInt(altu);
    }

    // PEGA A LARGURA DA TAG DO CODIGO DE BARRAS
    public Integer getLarguraBarcode() throws NumberFormatException
    {
        return Integer.parseInt(xml.getValue(BARCODE_LARGURA));
    }

    // PEGA O HRI DA TAG DO CODIGO DE BARRAS
    public Integer getHriBarcode() throws NumberFormatException
    {
        return Integer.parseInt(xml.getValue(BARCODE_HRI));
    }

    // DEFINE A CHAVE DO BITMAP USADA PARA RETORNAR A VARIAVEL
    private void definirImage()
    {
        IMAGE_BITMAP = "bitmap";
    }

    // PEGA O BITMAP DA TAG BITMAP
    public Bitmap getBitmap() throws IllegalArgumentException
    {
        // The bitmap value must be Base64 text; BitmapFactory.decodeByteArray returns null when
        // the decoded bytes are not a supported image format.
        byte[] decode = Utilidades.decodeBase64(xml.getValue(IMAGE_BITMAP));
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    public Boolean isText(String tags)
    {
        // Works on the string passed in and does not touch xml or the flags, so it can run before
        // iniciarFuncao.
        return tags.contains("<texto>") || tags.contains("<br/>") || tags.contains("<l/>");
    }

    // Verifica se é um comando de QRCODE
    public Boolean isQRCode()
    {
        return isQRCode;
    }

    // Verifica se é um comando de CODIGO DE BARRAS
    public Boolean isBarCode()
    {
        return isBarcode;
    }

    // Verifica se é um comando de IMAGEM BITMAP
    public Boolean isImage()
    {
        return isImage;
    }

    public boolean isController()
    {
        return isController;
    }

    // FORMATACAO DO TEXTO
    private String tratarTexto(String tags)
    {
        String dadosTratados = null;

        // Strips the wrappers only when both the opening and the closing tag are present; a lone
        // <texto> is left unchanged.
        if (tags.contains("<texto>") && tags.contains("</texto>"))
        {
            dadosTratados = tags.replaceAll("<texto>", "").replaceAll("</texto>", "");
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarNegrito(String tags)
    {
        String dadosTratados = null;

        if (tags.contains("<b>") && tags.contains("</b>"))
        {
            // replaceAll reads the tag as a regular expression, and these tag texts match
            // literally. new String converts the ESCPOS byte arrays with the platform default
            // charset.
            dadosTratados = tags.replaceAll("<b>", new String(ESCPOS.NEGRITO)).replaceAll("</b>", new String(ESCPOS.CANC_NEGRITO));
        }
        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarSublinhado(String tags)
    {
        String dadosTratados = null;

        if (tags.contains("<s>") && tags.contains("</s>"))
        {
            dadosTratados = tags.replaceAll("<s>", new String(ESCPOS.SUBLINHADO_HABILITAR)).replaceAll("</s>",
                    new String(ESCPOS.SUBLINHADO_DESABILITAR));
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarModoInverso(String tags)
    {
        String dadosTratados = null;

        if (tags.contains("<r>") && tags.contains("</r>"))
        {
            dadosTratados = tags.replaceAll("<r>", new String(ESCPOS.MODO_INVERSO)).replaceAll("</r>", new String(ESCPOS.DESABILITA_INVERSO));
        }
        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarCondensado(String tags)
    {
        String dadosTratados = null;

        if (tags.contains("<c>") && tags.contains("</c>"))
        {
            dadosTratados = tags.replaceAll("<c>", new String(ESCPOS.MINIFONT)).replaceAll("</c>", new String(ESCPOS.CANC_MINIFONT));
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarExpandido(String tags)
    {
        String dadosTratados = null;

        if (tags.contains("<e>") && tags.contains("</e>"))
        {
            dadosTratados = tags.replaceAll("<e>", new String(ESCPOS.EXPANDIDO_HABILITAR)).replaceAll("</e>",
                    new String(ESCPOS.EXPANDIDO_DESABILITAR));
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarDuplaAltura(String tags)
    {
        String dadosTratados = null;

        if (tags.contains("<da>") && tags.contains("</da>"))
        {
            // The opening tag becomes the size command followed by one raw byte of value 1, and
            // the closing tag the same command followed by a byte of value 0.
            dadosTratados = tags.replaceAll("<da>", new String(ESCPOS.TAMANHO_TEXTO) + new String(new byte[]
                    { 1 })).replaceAll("</da>", new String(ESCPOS.TAMANHO_TEXTO) + new String(new byte[]
                    { 0 }));
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarSaltarLinha(String tags)
    {
        String dadosTratados = null;

        // Every <l/>, <l>, <br/> and <br> becomes one SALTAR_LINHA sequence and any </l> or </br>
        // is dropped, so a<br/>b becomes a, SALTAR_LINHA, b.
        if (tags.contains("<l/>") || tags.contains("<br/>") || tags.contains("<l>") || tags.contains("<br>"))
        {
            dadosTratados = tags.replaceAll("<l/>", new String(ESCPOS.SALTAR_LINHA)).replaceAll("<l>", new String(ESCPOS.SALTAR_LINHA))
                    .replaceAll("</l>", "").replaceAll("<br/>", new String(ESCPOS.SALTAR_LINHA)).replaceAll("<br>", new String(ESCPOS.SALTAR_LINHA))
                    .replaceAll("</br>", "");
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarAlinhamentoEsquerda(String tags)
    {
        String dadosTratados = null;

        if (tags.contains("<ae>") && tags.contains("</ae>"))
        {
            // The closing alignment tag turns into SALTAR_LINHA, so each aligned block ends its
            // line; centred and right alignment below do the same.
            dadosTratados = tags.replaceAll("<ae>", new String(ESCPOS.JUSTIFICATIVA_ESQUERDA)).replaceAll("</ae>", new String(ESCPOS.SALTAR_LINHA));
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarCentralizado(String tags)
    {
        String dadosTratados = null;

        if (tags.contains("<ce>") && tags.contains("</ce>"))
        {
            dadosTratados = tags.replaceAll("<ce>", new String(ESCPOS.JUSTIFICATIVA_CENTRO)).replaceAll("</ce>", new String(ESCPOS.SALTAR_LINHA));
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarAlinhamentoDireita(String tags)
    {
        String dadosTratados = null;

        if (tags.contains("<ad>") && tags.contains("</ad>"))
        {
            dadosTratados = tags.replaceAll("<ad>", new String(ESCPOS.JUSTIFICATIVA_DIREITA)).replaceAll("</ad>", new String(ESCPOS.SALTAR_LINHA));
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    public String tratarTagsHTML(String tags)
    {
        String dadosTratados = null;

        // Each rewrite works on the output of the one before it. <texto> wrappers go first, and
        // the line-break pass runs before the alignment passes. Tags that no rule here handles
        // pass through unchanged.
        dadosTratados = tratarTexto(tags);
        dadosTratados = tratarNegrito(dadosTratados);
        dadosTratados = tratarSublinhado(dadosTratados);
        dadosTratados = tratarModoInverso(dadosTratados);
        dadosTratados = tratarCondensado(dadosTratados);
        dadosTratados = tratarExpandido(dadosTratados);
        dadosTratados = tratarDuplaAltura(dadosTratados);
        dadosTratados = tratarSaltarLinha(dadosTratados);
        dadosTratados = tratarAlinhamentoEsquerda(dadosTratados);
        dadosTratados = tratarCentralizado(dadosTratados);
        dadosTratados = tratarAlinhamentoDireita(dadosTratados);

        return (dadosTratados != null ? dadosTratados : tags);
    }

    // OBTEM OS ELEMENTOS EHTML DA STRING, UM POR ELEMENTO
    public List<String> obtemElementosEHtml(String dados) throws TransformerException, ParserConfigurationException, IOException, SAXException
    {
        // Returns one serialized string per child of the root, text nodes included, so
        // <texto>a</texto><br/> yields two entries. The <ehtml> wrapper is added only when dados
        // neither starts with <ehtml> nor ends with </ehtml>.
        List<String> data = new ArrayList<>();

        // ADICIONA O COMANDOS DE INICIO E FIM PARA PROCESSAR CORRETAMENTE
        if (!dados.startsWith("<ehtml>") && !dados.endsWith("</ehtml>"))
            dados = "<ehtml>" + dados + "</ehtml>";

        // CRIA UM DocumentBuilder
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // BLOQUEIA DOCTYPE E ENTIDADES EXTERNAS QUANDO O PARSER SUPORTAR
        try
        {
            // Asks the parser to reject DOCTYPE declarations; a parser that lacks this feature
            // throws ParserConfigurationException, which is ignored so parsing still goes ahead.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException ignored)
        {
        }
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(dados));
        // Malformed markup throws SAXException out of this method, so a partly valid string
        // returns nothing.
        Document doc = db.parse(is);
        doc.getDocumentElement().normalize();
        // FABRICA TRANSFORM
        TransformerFactory ft = TransformerFactory.newInstance();
        final Transformer transformer = ft.newTransformer();
        // Leaves out the XML declaration header, so each entry holds only the node's own markup.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        // DIGA AO TRANSFORMADOR PARA IR PARA ONDE SE ENCONTRA A TAG PRINCIPAL
        // DO XML
        NodeList l = doc.getFirstChild().getChildNodes();
        // Whitespace between elements comes through as #text nodes, and each one is returned as a
        // separate entry.
        for (int i = 0; i < l.getLength(); i++)
        {
            Node node = l.item(i);
            String name = node.getNodeName();
            Log.i(TAG, "Comando recebido: " + name);
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            data.add(writer.toString());
            Log.i(TAG, "Comando completo: " + writer);
        }
        return data;
    }

    // TRATA AS TAGS DE CONTROLE (GUILHOTINA, GAVETA, SINAL SONORO, SALTO DE
    // LINHAS E SEPARADOR)
    public String tratarTagsController(String tags, int qtdColunas)
    {
        // INICIA O OBJ
        xml = new ImplementacaoOBJXML(tags.getBytes());

        // Replaces the shared xml object, so later getter calls read this control string instead
        // of the element given to iniciarFuncao. A gui value containing T selects the full cut.
        String dadosTratados = tratarAcionamentoGuilhotinha(tags, xml.getValue("gui").contains("T"));

        // Each pass reads the previous output. When their tag is present, the beep, line-feed and
        // separator passes return only their own command, so later passes find no tags and leave
        // it as it is.
        dadosTratados = tratarAcionamentoGaveta(dadosTratados);

        // An empty or non-numeric sn value leaves the count at 0; a parse failure is only printed,
        // not thrown.
        int qtd = 0;
        String aux = xml.getValue("sn");
        if (!aux.isEmpty())
        {
            try
            {
                qtd = Integer.parseInt(aux);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        dadosTratados = tratarAcionamentoSinalSonoro(dadosTratados, qtd);

        // Reset to 0 so the sl count does not inherit the beep count.
        qtd = 0;
        aux = xml.getValue("sl");
        if (!aux.isEmpty())
        {
            try
            {
                qtd = Integer.parseInt(aux);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        dadosTratados = tratarSaltoNLinhas(dadosTratados, qtd);

        dadosTratados = tratarSeparador(dadosTratados, xml.getValue("sep"), qtdColunas);

        return dadosTratados;
    }

    private String tratarSeparador(String tags, String separador, int qtdColunas)
    {
        String comandos = null;

        // The whole input is replaced by a repeated separator, not spliced in. Starting from one
        // copy, it appends copies until the length reaches qtdColunas, so "-" with 48 columns
        // gives 48 dashes, and a three-character separator with 48 columns gives 16 copies.
        if (tags.contains(TagsController.ACIONA_SEPARADOR_OPEN.getTag()) || tags.contains(TagsController.ACIONA_SEPARADOR_CLOSE.getTag()))
        {
            comandos = separador;
            for (int i = 0 ; i< qtdColunas; i ++)
            {
                comandos += separador;
                if (comandos.length() >= qtdColunas) break;
            }
        }
        return (comandos != null ? comandos : tags);
    }

    private String tratarSaltoNLinhas(String tags, int qtd)
    {
        String comandos = null;

        // The output is AVANCA_PAPEL repeated qtd plus one times and replaces the whole input, so
        // sl=3 gives four copies; a qtd of 0 or less still gives one.
        if (tags.contains(TagsController.SALTO_N_LINHAS_OPEN.getTag()) || tags.contains(TagsController.SALTO_N_LINHAS_CLOSE.getTag()))
        {
            comandos = new String(ESCPOS.AVANCA_PAPEL);
            for (int i = 0; i < qtd; i++)
            {
                comandos += new String(ESCPOS.AVANCA_PAPEL);
            }
        }

        return (comandos != null ? comandos : tags);
    }

    private String tratarAcionamentoSinalSonoro(String tags, int qtd)
    {
        String comandos = null;

        // Returns only the beep command, dropping the rest of the input; the count byte is
        // followed by two bytes of value 10.
        if (tags.contains(TagsController.ACIONA_SINAL_SONORO.getTag()) || tags.contains(TagsController.ACIONA_SINAL_SONORO_OPEN.getTag())
            || tags.contains(TagsController.ACIONA_SINAL_SONORO_CLOSE.getTag()))
        {
            // qtd is cast to a byte, so values above 255 wrap. For example, 300 becomes 44, and
            // negative values become high bytes; one char per byte keeps them intact.
            comandos = new String(ESCPOS.SINAL_SONORO) + new String(new byte[]
            { (byte) qtd, 10, 10 }, StandardCharsets.ISO_8859_1);
        }

        return (comandos != null ? comandos : tags);
    }

    private String tratarAcionamentoGuilhotinha(String tags, boolean corteTotal)
    {
        String dadosTratados = null;

        if (tags.contains(TagsController.ACIONA_GUILHOTINA.getTag()) || tags.contains(TagsController.ACIONA_GUILHOTINA_OPEN.getTag())
            || tags.contains(TagsController.ACIONA_GUILHOTINA_CLOSE.getTag()))
        {
            // In this branch the pattern T? also removes a single T placed directly before the
            // closing tag. The surrounding text is kept in both branches.
            if (corteTotal)
            {
                dadosTratados = tags
                        .replaceAll(TagsController.ACIONA_GUILHOTINA.getTag(), new String(ESCPOS.CORTE_TOTAL))
                        .replaceAll(TagsController.ACIONA_GUILHOTINA_OPEN.getTag(), new String(ESCPOS.CORTE_TOTAL))
                        .replaceAll("T?" + TagsController.ACIONA_GUILHOTINA_CLOSE.getTag(), "");
            }
            else
            {
                dadosTratados = tags
                        .replaceAll(TagsController.ACIONA_GUILHOTINA.getTag(), new String(ESCPOS.CORTE_PARCIAL))
                        .replaceAll(TagsController.ACIONA_GUILHOTINA_OPEN.getTag(), new String(ESCPOS.CORTE_PARCIAL))
                        .replaceAll(TagsController.ACIONA_GUILHOTINA_CLOSE.getTag(), "");
            }
        }

        return (dadosTratados != null ? dadosTratados : tags);
    }

    private String tratarAcionamentoGaveta(String tags)
    {
        String comandos = null;

        if (tags.contains(TagsController.ACIONA_GAVETA.getTag()) || tags.contains(TagsController.ACIONA_GAVETA_OPEN.getTag())
                || tags.contains(TagsController.ACIONA_GAVETA_CLOSE.getTag()))
        {
            // Each of the three gaveta tag forms is swapped for the gaveta command from ESCPOS,
            // and the closing form is removed; unlike the separator and beep rules, the
            // surrounding text is kept.
            comandos = tags
                    .replaceAll(TagsController.ACIONA_GAVETA.getTag(), new String(ESCPOS.ABRE_GAVETA_ALTANIA))
                    .replaceAll(TagsController.ACIONA_GAVETA_OPEN.getTag(), new String(ESCPOS.ABRE_GAVETA_ALTANIA))
                    .replaceAll(TagsController.ACIONA_GAVETA_CLOSE.getTag(), "");
        }

        return (comandos != null ? comandos : tags);
    }
}
