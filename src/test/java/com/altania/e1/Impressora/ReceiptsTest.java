/*
 * Prints fiscal documents through Termica to an ImpressoraFake and checks the bytes received.
 * Covered are SAT sale and cancellation extracts, NFC-e receipts in normal, contingency and
 * QR-building cases, and an eHTML job that mixes text, codes and a bitmap. setUp opens a TCP
 * connection to a new fake as model I9 before each test, and tearDown closes both. Most prints are
 * followed by confere, which both checks and clears what arrived.
 */
package com.altania.e1.Impressora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Fiscal receipts and eHTML printed over TCP on a fake ESC/POS printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptsTest {
    private ImpressoraFake printer;

    /**
     * Reads the resource as UTF-8 so accented text in the XML keeps its characters.
     */
    static String xml(String nome) throws Exception {
        try (InputStream in = ReceiptsTest.class.getResourceAsStream("/xml/" + nome)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Before
    public void setUp() throws Exception {
        printer = new ImpressoraFake();
        // 0 means connected; type 3 with address and port is the TCP form used throughout.
        assertEquals(0, Termica.AbreConexaoImpressora(3, "I9", "127.0.0.1", printer.porta()));
    }

    @After
    public void tearDown() throws Exception {
        Termica.FechaConexaoImpressora();
        printer.close();
    }

    /**
     * The access key of cfe.xml; the receipt prints it as two Code 128 parts split after 22
     * digits, each prefixed {C.
     */
    private static final String CHAVE = "35240112345678000195590000123450000012345671";

    @Test
    public void satSaleReceipt() throws Exception {
        assertEquals(0, Termica.ImprimeXMLSAT(xml("cfe.xml"), 0));
        // The text is kept before confere clears the buffer, for the position checks below.
        String t = printer.texto();
        printer.confere("LOJA EXEMPLO", "Extrato No. 000123", "CUPOM FISCAL ELETRÔNICO - SAT",
                "CPF/CNPJ do Consumidor: 123.456.789-09", "Cafe Especial", "Dinheiro", "1.250,00",
                "{C" + CHAVE.substring(0, 22), "{C" + CHAVE.substring(22),
                CHAVE + "|20240115102030|1200.00|12345678909|QRSIG");
        // the address tail past 156 characters is printed once, and the total line fills the 64 columns
        assertEquals(t.indexOf("Paulo SP"), t.lastIndexOf("Paulo SP"));
        // Any run of spaces may sit between label and amount, so the match spans the whole padded
        // line.
        java.util.regex.Matcher total = java.util.regex.Pattern.compile("TOTAL R\\$ *1\\.200,00").matcher(t);
        assertTrue(total.find());
        assertEquals(64, total.group().length());
        // the separator ends its line before the document number
        String antes = t.substring(0, t.indexOf("Extrato No."));
        assertTrue(antes.substring(antes.lastIndexOf("---")).contains("\n"));
        // A full device reply is accepted too: the XML is taken from the Base64 in field 6 of the
        // pipe-separated text, with other fields before and after it.
        String resposta = "1|06000|0000|ok|||" + android.util.Base64.encodeToString(xml("cfe.xml").getBytes(),
                android.util.Base64.NO_WRAP) + "|x";
        assertEquals(0, Termica.ImprimeXMLSAT(resposta, 0));
        printer.confere("Extrato No. 000123");
        // Text that is neither XML nor such a reply returns -9999.
        assertEquals(-9999, Termica.ImprimeXMLSAT("no xml", 0));
        // the fixed-column product line keeps a two-digit item number and the whole value
        com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLSAT item = new com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLSAT();
        item.SetNItem("12");
        item.SetValorBrutoProduto("12.50");
        // Offset 0 and width 48 give a 48-character line: the item number and a space first, the
        // gross value right-aligned with a decimal comma last.
        String linha = new String(new com.altania.e1.Impressora.XML.ImplementacaoOBJXMLSAT(xml("cfe.xml").getBytes())
                .PreencheLinhaProdutoM11(item, 0, 48));
        assertTrue(linha, linha.startsWith("12 ") && linha.endsWith("  12,50") && linha.length() == 48);
    }

    @Test
    public void satCancellationReceipt() throws Exception {
        // A signature shorter than 344 characters returns -91.
        assertEquals(-91, Termica.ImprimeXMLCancelamentoSAT(xml("cfecanc.xml"), "short", 0));
        assertEquals(0, Termica.ImprimeXMLCancelamentoSAT(xml("cfecanc.xml"), "A".repeat(344), 0));
        // The cancellation has its own key, so the second barcode part differs from the sale's
        // while the first 22 digits match.
        printer.confere("CANCELAMENTO", "Extrato No. 000124", "SAT No. 900004019", "15/01/2024 - 11:00:00",
                "{C" + CHAVE.substring(0, 22), "{C0000123460000012345682", "|20240115110000|1200.00|12345678909|CANCSIG");
    }

    @Test
    public void nfceReceipt() throws Exception {
        String nfce = xml("nfce.xml");
        assertEquals(0, Termica.ImprimeXMLNFCe(nfce, 1, "CSC", 0));
        // The consultation URL is followed by a line break and the key in groups of four digits.
        printer.confere("Documento Auxiliar da Nota Fiscal de Consumidor Eletrônica", "Pao Frances", "4,50",
                "CONSUMIDOR - CPF: 123.456.789-09", "NFC-e No 1", "Protocolo de aut.: 135 2400000000 01",
                "https://www.nfce.fazenda.sp.gov.br/consulta\n3524 0112",
                "qrcode?p=35240112345678000195650010000000011000000019|2|1|1|ABCDEF");
        // in contingency the consumer copy ends with the cut mark on a line of its own, then the establishment copy
        String contingencia = nfce.replace("<tpEmis>1<", "<tpEmis>9<");
        assertEquals(0, Termica.ImprimeXMLNFCe(contingencia, 1, "CSC", 0));
        assertEquals(0, Termica.ImprimeXMLNFCe(contingencia, 1, "CSC", 0));
        // The pattern runs over the text of both jobs together, with (?s) letting .* cross line
        // breaks.
        String t = printer.texto();
        assertTrue(t, t.matches("(?s).*Via consumidor.*--8<-{27}\n.*Via estabelecimento.*"));
        printer.confere("EMITIDA EM CONTINGÊNCIA");
        // without infNFeSupl the QR code is built: production tpAmb and the "?p=" query
        String semQr = nfce.replaceAll("<infNFeSupl>.*</infNFeSupl>", "");
        assertEquals(0, Termica.ImprimeXMLNFCe(semQr, 1, "CSC", 0));
        // The built query ends with a separator after the 1|1 fields; what follows it is not
        // checked.
        printer.confere("https://www.nfce.fazenda.sp.gov.br/qrcode?p=35240112345678000195650010000000011000000019|2|1|1|");
        // a state with no consultation URL still prints the items and totals
        assertEquals(0, Termica.ImprimeXMLNFCe(semQr.replace("NFe35", "NFe42"), 1, "CSC", 0));
        printer.confere("Pao Frances", "Valor Total R$");
        assertEquals(0, Termica.FechaConexaoImpressora());
        // With the connection closed, both printing calls return -4 rather than throwing.
        assertEquals(-4, Termica.ImprimeXMLNFCe(nfce, 1, "CSC", 0));
        assertEquals(-4, Termica.ImprimeXMLSAT(xml("cfe.xml"), 0));
    }

    @Test
    public void ehtml() throws Exception {
        // An 8x1 all-black bitmap packs into one row of one byte, 0xFF, as the raster check below
        // expects.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 1, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(android.graphics.Color.BLACK);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // ce centres and b bolds, and qrcode, code128 and codebar send the same code commands as
        // the direct calls. sn 200 sends the SinalSonoro command with 200, 10, 10, and gui ends
        // with the cut that CorteTotal sends.
        String html = "<texto><ce><b>Oi</b></ce></texto>"
                + "<qrcode><txt>abc</txt><lmodulo>4</lmodulo><correcao>2</correcao></qrcode>"
                + "<code128><txt>{C1234</txt><hx>50</hx><wx>2</wx><hri>0</hri></code128>"
                + "<codebar><txt>A123B</txt><hx>40</hx><wx>2</wx><hri>0</hri></codebar>"
                + "<bitmap>" + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP) + "</bitmap>"
                + "<sn>200</sn><gui>T</gui>";
        assertEquals(0, Termica.ImprimeEHTML(html));
        String t = printer.texto();
        printer.confere(TermicaTest.b(0x1B, 'a', 1, 0x1B, 'E', 1, 'O', 'i', 0x1B, 'E', 0),
                TermicaTest.b(0x1D, '(', 'k', 6, 0, '1', 'P', '0', 'a', 'b', 'c'),
                TermicaTest.b(0x1D, 'k', 73, 6) + "{C1234", TermicaTest.b(0x1D, 'k', 71, 5) + "A123B",
                TermicaTest.b(0x1D, 'v', '0', 0, 1, 0, 1, 0, 0xFF),
                TermicaTest.b(0x1B, '(', 'A', 5, 0, 'a', 'd', 200, 10, 10));
        // The cut is the last thing sent, so nothing follows gui.
        assertTrue(t.endsWith(TermicaTest.b(0x1D, 'V', 0)));
    }
}
