package com.altania.e1.Impressora.Impressoras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Android;
import com.altania.e1.Impressora.Config.dsImpressora;
import com.altania.e1.Impressora.EHTML.ComandosEHTML;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Inteiro;
import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLNFCE;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLSAT;
import com.altania.e1.core.Version;
import com.galvedex.printerlib.IminPrintUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The printer engine behind {@link Termica}: opens the one {@link Conexao}, picks the back end
 * from the link and the model, and turns every job into the printer's commands.
 */
public class ImplementacaoTermica implements InterfaceTermica {

    private static final String TAG = "ImplementacaoTermica";

    // Feed amounts and CODE128 width of the receipts, set per printer when a link opens.
    public static int avancoSimples = 0;
    public static int avancoDuplo = 0;
    public static int avancoPers = 0;
    public static int avancoFinalSat = 0;
    public static int avancoFinalNfce1 = 0;
    public static int avancoFinalNfce2 = 0;
    public static int larguraCode128 = 1;

    private static final int ID_BKT681 = 3;
    private static final int ID_DR800 = 9;
    private static final int VID_BEMATECH = 0x0B1B;

    /**
     * One link per engine, shared by every back end built in selecionar.
     */
    private final Conexao con = new Conexao();
    private final dsImpressora ds = new dsImpressora();
    private int idImpressora;
    private dsImpressora.infoHW info;
    private ImplementacaoAndroid impAndroid;
    private ImplementacaoM8 m8;
    // The built-in printer of an iMin device or of the M11
    private InterfaceImin embutida;
    private ImplementacaoBematech bema;
    // Alignment code of the M8's own printing calls
    private int alinhamento = 1;
    private Termica.IStatusM2 statusM2;
    /**
     * Only isConnectionLost changes this, and only for the M2 models on the iMin link.
     */
    private boolean connectionLost = false;

    /**
     * Starts on id 0 with a back end chosen, so info and impAndroid are set before any link opens.
     */
    public ImplementacaoTermica() {
        selecionar(0);
    }

    /**
     * All specific back ends are cleared first, so at most one of m8, embutida and bema is set
     * afterwards. M8 and M11 are matched by id before the iMin link type. Only the generic back
     * end gets escreverTexto and, for Bematech's VID, the Bematech helper.
     */
    private void selecionar(int id) {
        idImpressora = id;
        info = ds.getIDHardwareImpressora(id);
        m8 = null;
        bema = null;
        embutida = null;
        if (id == AndroidDevices.ID_M8) {
            impAndroid = m8 = new ImplementacaoM8(con, this);
        } else if (id == AndroidDevices.ID_M11) {
            ImplementacaoM11 m11 = new ImplementacaoM11(con, this);
            impAndroid = m11;
            embutida = m11;
        } else if (Conexao.getTipo() == Conexao.CONEXAO_IMIN) {
            ImplementacaoImin imin = new ImplementacaoImin(id, con, this);
            impAndroid = imin;
            embutida = imin;
        } else {
            impAndroid = new ImplementacaoAndroid(id, con, this);
            impAndroid.setImpTexto(this::escreverTexto);
            if (info.VID == VID_BEMATECH) bema = new ImplementacaoBematech(con);
        }
        impAndroid.setInfo(info);
        // Argument order: CODE128 width, then simple, double, custom, SAT final, NFC-e final 1 and
        // 2. The values are static, so they follow the last selection.
        if (id == AndroidDevices.ID_SMARTPOS) definirAvancos(1, 1, 2, 0, 6, 3, 5);
        else if (id == AndroidDevices.ID_M8) definirAvancos(4, 1, 4, 3, 30, 15, 25);
        else definirAvancos(1, 0, 0, 0, 0, 0, 0);
    }

    private static void definirAvancos(int code128, int simples, int duplo, int pers, int finalSat, int nfce1, int nfce2) {
        larguraCode128 = code128;
        avancoSimples = simples;
        avancoDuplo = duplo;
        avancoPers = pers;
        avancoFinalSat = finalSat;
        avancoFinalNfce1 = nfce1;
        avancoFinalNfce2 = nfce2;
    }

    /**
     * Appends each value as one byte, keeping its low 8 bits: cmd({0x1B,'a'}, 1) gives 1B 61 01,
     * and 300 becomes 0x2C.
     */
    private static byte[] cmd(byte[] comando, int... valores) {
        byte[] r = Arrays.copyOf(comando, comando.length + valores.length);
        for (int i = 0; i < valores.length; i++) r[comando.length + i] = (byte) valores[i];
        return r;
    }

    /**
     * Concatenates in order. Empty parts are fine, but a null part throws.
     */
    private static byte[] juntar(byte[]... partes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : partes) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    /** Writes the bytes; 0 once they were sent, else the link's error. */
    private int enviar(byte[] dados) {
        // Any non-negative count, even 0 bytes written, maps to 0.
        int r = con.Escrever(dados);
        return (r < 0) ? r : 0;
    }

    /** Sends a query and keeps the reply in Conexao.getPrtData(); 0 when a reply came. */
    private int consultar(byte[] dados) {
        // On the SmartPOS link the query is not written first; the read alone performs it.
        if (Conexao.getTipo() != Conexao.CONEXAO_SMARTPOS) {
            int r = con.Escrever(dados);
            if (r < 0) return r;
        }
        // 0 or, from the service link, the reply's length
        int r = con.Ler(dados);
        if (r < 0) return r;
        // A null or empty reply gives -81.
        return (Conexao.getPrtData() == null || Conexao.getPrtData().length == 0) ? -81 : 0;
    }

    private Charset charset() {
        // codPage 2 selects cp850, any other value windows-1252. IInicializaImpressora sends the
        // same codPage to the printer.
        return Charset.forName(info.codPage == 2 ? "cp850" : "windows-1252");
    }

    private int escreverTexto(String dados) {
        return con.Escrever(dados.getBytes(charset()));
    }

    /**
     * The M2 models have no status query: their printer's status is read here, before each job,
     * handed to the StatusM2 callback, and a cover open (3) or an unreachable printer (< 0) marks
     * the connection lost until it reads normal again.
     */
    public boolean isConnectionLost() {
        if ((idImpressora == AndroidDevices.ID_M2_203 || idImpressora == AndroidDevices.ID_M2_PRO)
                && Conexao.getTipo() == Conexao.CONEXAO_IMIN) {
            int status = con.getConImin().getImin().getPrinterStatus(IminPrintUtils.PrintConnectType.USB);
            if (statusM2 != null) statusM2.getStatus(status);
            connectionLost = (status == 3 || status < 0);
        }
        return connectionLost;
    }

    public void StatusM2(Termica.IStatusM2 callback) {
        statusM2 = callback;
    }

    @Override
    public int IAbreConexaoImpressora(Context contexto, int tipo, String modelo, String conexao, int param) {
        Utilidades.logarEntrada(TAG, "AbreConexaoImpressora");
        // The link type is static and read only after Abrir. An unknown model closes the link and
        // returns -3, leaving the current back end in place.
        int r = con.Abrir(contexto, tipo, modelo, conexao, param);
        if (r != 0) return r;
        int id;
        if (Conexao.getTipo() == Conexao.CONEXAO_SMARTPOS) id = AndroidDevices.ID_SMARTPOS;
        else if (Conexao.getTipo() == Conexao.CONEXAO_M8) id = AndroidDevices.ID_M8;
        else if (Conexao.getTipo() == Conexao.CONEXAO_M11) id = AndroidDevices.ID_M11;
        else if (Conexao.getTipo() == Conexao.CONEXAO_IMIN) id = ds.getIDHardwareByModelo(Android.GetModeloDispositivo());
        else id = ds.getIDHardwareByModelo(modelo);
        if (id < 0) {
            con.Fechar();
            return -3;
        }
        selecionar(id);
        return 0;
    }

    @Override
    public int IFechaConexaoImpressora() {
        int r = con.Fechar();
        // Returns to id 0 only when closing succeeded; a failed close keeps the current back end.
        if (r == 0) selecionar(0);
        return r;
    }

    @Override
    public int IImpressaoTexto(String dados, int pos, int stilo, int tamFonte) {
        // Style bits 0-3: small font, underline, reverse, bold; each is turned on before the text
        // and off after it.
        byte[][][] estilos = {{ESCPOS.MINIFONT, ESCPOS.CANC_MINIFONT},
                {ESCPOS.SUBLINHADO_HABILITAR, ESCPOS.SUBLINHADO_DESABILITAR},
                {ESCPOS.MODO_INVERSO, ESCPOS.DESABILITA_INVERSO}, {ESCPOS.NEGRITO, ESCPOS.CANC_NEGRITO}};
        byte[] formato = cmd(ESCPOS.JUSTIFICATIVA_TEXTO, pos);
        byte[] fim = new byte[0];
        for (int bit = 0; bit < estilos.length; bit++) {
            // For example, stilo 9 (bits 0 and 3) turns on small font and bold before the text and
            // cancels both after.
            if ((stilo & (1 << bit)) != 0) {
                formato = juntar(formato, estilos[bit][0]);
                fim = juntar(fim, estilos[bit][1]);
            }
        }
        // Justification, style and size go out as raw bytes even when M8 or a built-in printer
        // prints the text.
        int r = con.Escrever(juntar(formato, cmd(ESCPOS.TAMANHO_TEXTO, tamFonte)));
        if (r < 0) return r;
        if (embutida instanceof ImplementacaoImin) ((ImplementacaoImin) embutida).setStilo(stilo);
        // Text priority: M8, then the built-in printer, then plain bytes in charset().
        r = (m8 != null) ? m8.IImpressaoTexto(dados) : (embutida != null) ? embutida.IImpressaoTexto(dados) : escreverTexto(dados);
        if (r < 0) return r;
        // Size is reset to 0 whatever tamFonte was.
        return enviar(juntar(fim, cmd(ESCPOS.TAMANHO_TEXTO, 0)));
    }

    @Override
    public int ICorte(int avanco, boolean total) {
        int r = IAvancaPapel(avanco);
        if (r < 0) return r;
        return enviar(total ? ESCPOS.CORTE_TOTAL : ESCPOS.CORTE_PARCIAL);
    }

    @Override
    public int IImpressaoQRCode(String dados, int tamanho, int nivelCorrecao) {
        if (dados == null || dados.isEmpty()) return -53;
        if (tamanho < 1 || tamanho > 6) return -51;
        if (nivelCorrecao < 1 || nivelCorrecao > 4) return -52;
        if (bema != null) return bema.imprimeQRCodeBema(dados, tamanho, nivelCorrecao);
        // Levels 1–4 become the characters '0'–'3' for M8 and built-in printers. Bematech gets the
        // raw 1–4.
        if (m8 != null) return m8.IImpressaoQRCode(dados, tamanho, '0' + nivelCorrecao - 1, alinhamento);
        if (embutida != null) return embutida.IImpressaoQRCode(dados, tamanho, '0' + nivelCorrecao - 1);
        byte[] d = dados.getBytes(charset());
        // BKT681 ignores tamanho and the level, and takes the data NUL-terminated.
        if (idImpressora == ID_BKT681) {
            return enviar(juntar(ESCPOS.TAMANHO_QRCODE_BKT, ESCPOS.IMPRIME_QRCODE_BKT, d, new byte[]{0}));
        }
        // pL pH count the data plus the three bytes '1','P','0'. For 300 data bytes, len is 303,
        // giving bytes 0x2F 0x01.
        int len = d.length + 3;
        return enviar(juntar(cmd(ESCPOS.TAMANHO_QRCODE, tamanho), cmd(ESCPOS.NIVEL_CORRECAO, '0' + nivelCorrecao - 1),
                new byte[]{0x1D, '(', 'k', (byte) len, (byte) (len >> 8), '1', 'P', '0'}, d, ESCPOS.IMPRIME_QRCODE));
    }

    @Override
    public int IImpressaoPDF417(int colunas, int linhas, int largura, int altura, int nivelCorrecao, int truncado, String dados) {
        // The level is sent as '0' + level with no range check. Only M8 gets the stored alignment.
        if (m8 != null) {
            return m8.IImpressaoPDF417(colunas, linhas, largura, altura, '0' + nivelCorrecao, truncado, dados, alinhamento);
        }
        if (embutida != null) {
            return embutida.IImpressaoPDF417(colunas, linhas, largura, altura, '0' + nivelCorrecao, truncado, dados);
        }
        // A null dados throws here. The length rule matches the QR store, with '0','P','0'.
        byte[] d = dados.getBytes(charset());
        int len = d.length + 3;
        return enviar(juntar(cmd(ESCPOS.NUMBER_COLUMNS, colunas), cmd(ESCPOS.NUMBER_ROWS, linhas),
                cmd(ESCPOS.WIDTH, largura), cmd(ESCPOS.HEIGHT, altura),
                cmd(ESCPOS.ERROR_CORRECTION_LEVEL, '0' + nivelCorrecao),
                cmd(ESCPOS.OPTIONS, truncado),
                new byte[]{0x1D, '(', 'k', (byte) len, (byte) (len >> 8), '0', 'P', '0'}, d, ESCPOS.PRINT_PDF417));
    }

    @Override
    public int IImpressaoCodigoBarras(int tipo, String dados, int altura, int largura, int HRI) {
        if (m8 != null) return m8.IImpressaoCodigoBarras(tipo, dados, altura, largura, HRI, alinhamento);
        if (embutida != null) return embutida.IImpressaoCodigoBarras(tipo, dados, altura, largura, HRI);
        // DR800 always gets its fixed HRI command, and the HRI argument is ignored.
        byte[] hri = (idImpressora == ID_DR800) ? ESCPOS.HRI_CODIGO_BARRAS_DARUMA : cmd(ESCPOS.HRI_CODIGO_BARRAS, HRI);
        int r = con.Escrever(juntar(cmd(ESCPOS.ALTURA_CODIGO_BARRAS, altura), cmd(ESCPOS.LARGURA_CODIGO_BARRAS, largura), hri));
        if (r < 0) return r;
        // For Bematech CODE128 (type 8), height, width and HRI are still sent first.
        if (bema != null && tipo == 8) {
            r = bema.imprimeCode128(dados);
            return (r < 0) ? r : 0;
        }
        byte[] d = dados.getBytes(charset());
        // GS k m n: m = 65 + tipo (type 8 gives 73), and the data length goes in one byte.
        return enviar(juntar(new byte[]{0x1D, 'k', (byte) (65 + tipo), (byte) d.length}, d));
    }

    @Override
    public int IAvancaPapel(int linhas) {
        // ESC d n: prints the buffer and feeds n lines, so even n = 0 ends the line
        return enviar(new byte[]{0x1B, 'd', (byte) Math.max(linhas, 0)});
    }

    @Override
    public int IStatusImpressora(int param) {
        if (m8 != null) return m8.IStatusImpressora(param);
        if (embutida != null) return embutida.IStatusImpressora(param);
        if (param < 1 || param > 3) return -126;
        // Uses the first two bytes of ESCPOS.STATUS plus n; param 3 asks with n = 4.
        int r = consultar(cmd(Arrays.copyOf(ESCPOS.STATUS, 2), param == 3 ? 4 : param));
        if (r != 0) return r;
        // Reads reply byte 0. For params 1 and 2, bit 0x04 selects 1/2 or 3/4. For param 3, bits
        // 0x60 give 7, else bits 0x0C give 6, else 5.
        int s = Conexao.getPrtData()[0];
        if (param == 1) return ((s & 0x04) != 0) ? 1 : 2;
        if (param == 2) return ((s & 0x04) != 0) ? 3 : 4;
        if ((s & 0x60) != 0) return 7;
        return ((s & 0x0C) != 0) ? 6 : 5;
    }

    @Override
    public int IAbreGavetaAltania() {
        if (m8 != null) return m8.IAbreGavetaAltania();
        // Only the M11 has its own drawer call; other built-in printers get the raw command.
        if (embutida instanceof InterfaceM11) return ((InterfaceM11) embutida).IAbreGavetaAltania();
        return enviar(ESCPOS.ABRE_GAVETA_ALTANIA);
    }

    @Override
    public int IAbreGaveta(int pino, int t1, int t2) {
        // On M8 the pin and times are ignored.
        if (m8 != null) return m8.IAbreGaveta(pino, t1, t2);
        return enviar(cmd(ESCPOS.ABRE_GAVETA, pino, t1, t2));
    }

    @Override
    public int IInicializaImpressora() {
        // The code page byte is the same codPage that charset() reads.
        return enviar(juntar(ESCPOS.INICIALIZAR, cmd(ESCPOS.CODE_PAGE, info.codPage)));
    }

    @Override
    public int IDefinePosicao(int pos) {
        if (m8 != null) {
            // On M8 nothing is sent. The code is stored and applied only to the bitmap and code
            // jobs.
            alinhamento = m8.IDefinePosicao(pos);
            return 0;
        }
        return enviar(cmd(ESCPOS.JUSTIFICATIVA_TEXTO, pos));
    }

    @Override
    public int ISinalSonoro(int quantidade, int inicio, int fim) {
        return enviar(cmd(ESCPOS.SINAL_SONORO, quantidade, inicio, fim));
    }

    @Override
    public int IDirectIO(byte[] in, int in_len, byte[] out, Inteiro out_len) {
        // out_len must be a RetornoPOS or null; any other Inteiro throws here.
        return IDirectIO(in, in_len, out, (RetornoPOS) out_len);
    }

    public int IDirectIO(byte[] in, int in_len, byte[] out, RetornoPOS out_len) {
        byte[] dados = Arrays.copyOf(in, in_len);
        // A null out means write only. Otherwise the reply is copied up to out.length, the rest is
        // dropped, and out_len gets the copied count.
        if (out == null && embutida != null) return embutida.IDirectIO(in, in_len);
        if (out == null) return (m8 != null) ? m8.IDirectIO(in, in_len) : enviar(dados);
        int r = consultar(dados);
        if (r != 0) return r;
        int n = Math.min(out.length, Conexao.getPrtData().length);
        System.arraycopy(Conexao.getPrtData(), 0, out, 0, n);
        if (out_len != null) out_len.setValor(n);
        return 0;
    }

    @Override
    public int IImprimeImagemMemoria(String nome, int tipo) {
        if (m8 != null) return m8.IImprimeImagemMemoria(nome, alinhamento);
        if (embutida != null) return embutida.IImprimeImagemMemoria(nome);
        // The key is the first two bytes of nome, zero-padded: "A" gives 'A', 0. tipo is sent
        // twice.
        byte[] chave = Arrays.copyOf(nome.getBytes(StandardCharsets.US_ASCII), 2);
        return enviar(juntar(ESCPOS.ImprimeImage, chave, new byte[]{(byte) tipo, (byte) tipo}));
    }

    @Override
    public int IImprimeXMLSAT(String dados_xml_venda_sat, int param) {
        try {
            // Any exception while translating or printing returns -9999.
            return impAndroid.IImprimeXMLSAT(ImplementacaoOBJXMLSAT.TradutorXMLSAT(dados_xml_venda_sat), param);
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }
    }

    @Override
    public int IImprimeXMLCancelamentoSAT(String dados_xml_cancelamento, String dados_assinatura_qrcode, int param) {
        return impAndroid.IImprimeXMLCancelamentoSAT(dados_xml_cancelamento, dados_assinatura_qrcode, param);
    }

    @Override
    public int IImprimeXMLNFCe(String nomeArquivoXML, int indexador, String cscNfce, int param) {
        // With no link, returns -4 before the XML is parsed.
        if (Conexao.getTipo() == Conexao.SEM_CONEXAO) return -4;
        ImplementacaoOBJXMLNFCE o = new ImplementacaoOBJXMLNFCE(nomeArquivoXML.getBytes(StandardCharsets.UTF_8));
        o.ConstroiOBJ();
        return impAndroid.EnviaDadosNFCeImpressao(o, indexador, cscNfce, Utilidades.getInt(o.GetTpEmis()), param);
    }

    public int IImprimeEHTML(String html) {
        try {
            ComandosEHTML c = new ComandosEHTML();
            // Elements print in order and unknown ones are skipped. The first negative result
            // stops the rest, but earlier elements are already printed.
            for (String e : c.obtemElementosEHtml(html)) {
                c.iniciarFuncao(e);
                int r;
                if (c.isQRCode()) {
                    r = IImpressaoQRCode(c.getDadosQRCode(), c.getTamanhoQRCode(), c.getCorrecaoQRCode());
                } else if (c.isBarCode()) {
                    r = IImpressaoCodigoBarras(c.getTipoBarcode(), c.getDadosBarcode(), c.getAlturaBarcode(),
                            c.getLarguraBarcode(), c.getHriBarcode());
                } else if (c.isImage()) {
                    r = IImprimeBitmap(c.getBitmap());
                } else if (c.isController()) {
                    // Controller tags are encoded as ISO-8859-1; text uses the printer's charset.
                    r = enviar(c.tratarTagsController(e, info.numColunaA).getBytes(StandardCharsets.ISO_8859_1));
                } else if (c.isText(e)) {
                    r = enviar(c.tratarTagsHTML(e).getBytes(charset()));
                } else {
                    continue;
                }
                if (r < 0) return r;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }
    }

    @Override
    public int IModoPagina() {
        return enviar(idImpressora == ID_BKT681 ? ESCPOS.SEL_MODO_PAGINA_BKT : ESCPOS.SEL_MODO_PAGINA);
    }

    @Override
    public int IDirecaoImpressao(int direcao) {
        byte[][] direcoes = {ESCPOS.SEL_DIRECAO_MODO_PAGINA_ED_SE, ESCPOS.SEL_DIRECAO_MODO_PAGINA_BC_IE,
                ESCPOS.SEL_DIRECAO_MODO_PAGINA_DE_ID, ESCPOS.SEL_DIRECAO_MODO_PAGINA_CB_SD};
        // Only directions 0–3 are accepted.
        if (direcao < 0 || direcao >= direcoes.length) return -9999;
        return enviar(direcoes[direcao]);
    }

    @Override
    public int IDefineAreaImpressao(int esquerda, int topo, int largura, int altura) {
        // Each value goes low byte first: width 512 gives 0x00 0x02. Values over 65535 keep only
        // their low 16 bits.
        return enviar(cmd(ESCPOS.DEF_AREA_IMPRESSAO, esquerda, esquerda >> 8, topo, topo >> 8,
                largura, largura >> 8, altura, altura >> 8));
    }

    @Override
    public int IPosicaoImpressaoHorizontal(int posicao) {
        return enviar(cmd(ESCPOS.DEF_POS_HORIZONTAL_MODO_PAGINA, posicao, posicao >> 8));
    }

    @Override
    public int IPosicaoImpressaoVertical(int posicao) {
        return enviar(cmd(ESCPOS.DEF_POS_VERTICAL_MODO_PAGINA, posicao, posicao >> 8));
    }

    @Override
    public int IImprimeModoPagina() {
        return enviar(ESCPOS.IMPRIME_INFO_MODO_PAGINA);
    }

    @Override
    public int ILimpaBufferModoPagina() {
        return enviar(ESCPOS.LIMPA_BUFFER_MODO_PAGINA);
    }

    @Override
    public int IImprimeMPeRetornaPadrao() {
        return enviar(ESCPOS.IMPRIME_INFO_MODO_PAGINA_RET_MODO_PADRAO);
    }

    @Override
    public int IModoPadrao() {
        return enviar(ESCPOS.SEL_MODO_PADRAO);
    }

    @Override
    public String IGetVersaoDLL() {
        return Version.getVersion();
    }

    @Override
    public int IImprimeCupomTEF(String cupom) {
        int r = IImpressaoTexto(cupom, 0, 0, 0);
        // Printed left, unstyled and at size 0, then fed by the double feed of the current
        // printer.
        return (r < 0) ? r : IAvancaPapel(avancoDuplo);
    }

    @Override
    public int IImprimeImagem(String caminhoArquivo) {
        Bitmap b = BitmapFactory.decodeFile(caminhoArquivo);
        return (b == null) ? -9999 : IImprimeBitmap(b);
    }

    @Override
    public int IImprimeImagem(Bitmap imagem) {
        return IImprimeBitmap(imagem);
    }

    @Override
    public int IImprimeBitmap(Bitmap imagem) {
        if (imagem == null) return -9999;
        if (m8 != null) return m8.IImprimeBitmap(imagem, alinhamento);
        if (embutida != null) return embutida.IImprimeBitmap(imagem);
        // Scaled for the model and stripped of alpha before conversion to ESC/POS raster.
        Bitmap b = Utilidades.removeAlpha(Utilidades.resizeBitmap(imagem, idImpressora));
        return enviar(Utilidades.convertBitmapToESC(b));
    }

    /** ESC/POS print density (GS ( K, function 49). */
    public int IDefineDensidade(int densidade) {
        // pL = 2, pH = 0, then function 0x31 and the density as one byte.
        return enviar(new byte[]{0x1D, '(', 'K', 2, 0, 0x31, (byte) densidade});
    }

    /** Paper width in mm, 58 or 80: sets the receipts' column counts. */
    public int IDefineLarguraBobina(int largura) {
        // Also pushes the columns to impAndroid, so its receipts use the new widths: 32/42 for 58
        // mm and 48/64 for 80 mm.
        if (largura == 58) info.setNumColunas(32, 42, 1);
        else if (largura == 80) info.setNumColunas(48, 64, 0);
        else return -9999;
        impAndroid.setInfo(info);
        return 0;
    }
}
