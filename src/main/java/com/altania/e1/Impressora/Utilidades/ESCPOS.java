/*
 * Byte sequences for ESC/POS thermal printers, grouped by function: justification, text styles,
 * cut, beep, barcode and QR/PDF417 setup, drawer, status, image, page mode and line spacing. Some
 * arrays are complete commands. Others are prefixes, and the caller must append parameter bytes
 * before sending them. Several entries repeat the same bytes under different names, and the
 * "_BKT", "_BEMA" and "_DARUMA" entries are alternate sequences kept alongside the general ones.
 */
package com.altania.e1.Impressora.Utilidades;

public class ESCPOS {

    public static byte [] JUSTIFICATIVA_ESQUERDA = new byte[]{0x1B, 'a', 0x00};

    public static byte [] JUSTIFICATIVA_CENTRO = new byte[]{0x1B, 'a', 0x01};

    public static byte [] JUSTIFICATIVA_DIREITA = new byte[]{0x1B, 'a', 0x02};

    public static byte [] SUBLINHADO_HABILITAR = new byte[]{0x1B, '-', 0x01};

    public static byte [] SUBLINHADO_DESABILITAR = new byte[]{0x1B, '-', 0x00};

    public static byte [] EXPANDIDO_HABILITAR = new byte[]{0x1B, '!', 0x20};

    public static byte [] EXPANDIDO_DESABILITAR = new byte[]{0x1B, '!', 0x00};

    public static byte [] SALTAR_LINHA = new byte[]{0x0A};

    public static byte [] INICIALIZAR = new byte[]{0x1B, '@'};

    /**
     * Prefix only. The size byte must be appended, unlike the complete three-byte commands above.
     */
    public static byte [] TAMANHO_TEXTO = new byte[]{0x1D, 0x21};

    public static byte [] NEGRITO = new byte[]{0x1B, 'E', 0x01};

    public static byte [] CANC_NEGRITO = new byte[]{0x1B, 'E', 0x00};

    /**
     * Uses a different sequence from SUBLINHADO_HABILITAR, so choose one pair and disable with its
     * matching partner.
     */
    public static byte [] SUBLINHADO = new byte[]{0x1B, '!', (byte)0x80};

    /**
     * CANC_SUBLINHADO, CANC_MINIFONT and EXPANDIDO_DESABILITAR contain identical bytes.
     */
    public static byte [] CANC_SUBLINHADO = new byte[]{0x1B, '!', 0x00};

    public static byte [] MINIFONT = new byte[]{0x1B, '!', 0x01};

    public static byte [] CANC_MINIFONT = new byte[]{0x1B, '!', 0x00};

    public static byte [] MODO_INVERSO = new byte[]{0x1D, 'B', 0x01};

    public static byte [] DESABILITA_INVERSO = new byte[]{0x1D, 'B', 0x00};

    public static byte [] ESPACAMENTO_ENTRE_LINHA = new byte[]{0x1B, '3', 0x28};

    /**
     * Prefix form of the three JUSTIFICATIVA_* commands. For example, appending 0x01 produces the
     * same bytes as JUSTIFICATIVA_CENTRO.
     */
    public static byte [] JUSTIFICATIVA_TEXTO = new byte[]{0x1B, 'a'};

    public static byte [] CODE_PAGE = new byte[]{0x1B, 't'};

    public static byte [] CORTE_TOTAL = new byte[]{0x1D, 'V', 0x00};

    public static byte [] CORTE_PARCIAL = new byte[]{0x1D, 'V', 0x01};

    public static byte [] SINAL_SONORO = new byte[]{0x1B, '(', 'A', 0x05, 0x00, 'a', 'd'};

    /**
     * These three barcode settings are prefixes, and each needs one value byte appended.
     */
    public static byte [] ALTURA_CODIGO_BARRAS = new byte[]{0x1D, 'h'};

    public static byte [] LARGURA_CODIGO_BARRAS = new byte[]{0x1D, 'w'};

    public static byte [] HRI_CODIGO_BARRAS = new byte[]{0x1D, 'H'};

    /**
     * In GS ( k commands, the two bytes after 'k' give a low/high byte count of what follows. Here
     * 0x03,0x00 declares three bytes but only '1','E' follow, so one parameter byte must be
     * appended. IMPRIME_QRCODE declares three bytes and carries '1','Q','0', so it is complete as
     * it stands.
     */
    public static byte [] NIVEL_CORRECAO = new byte[]{0x1D, '(', 'k', 0x03, 0x00, '1', 'E'};

    public static byte [] TAMANHO_QRCODE = new byte[]{0x1D, '(', 'k', 0x03, 0x00, '1', 'C'};

    public static byte [] IMPRIME_QRCODE = new byte[]{0x1D, '(', 'k', 0x03, 0x00, '1', 'Q', '0'};

    public static byte [] TAMANHO_QRCODE_BKT = new byte[]{0x1D, 'o', 0x00, 0x03, 0x00, 0x02};

    public static byte [] IMPRIME_QRCODE_BKT = new byte[]{0x1D, 'k', 0x0B, 'H', 'A', ','};

    public static byte [] NUMBER_COLUMNS = new byte[]{0x1D, '(', 'k', 0x03, 0x00, '0', 'A'};

    public static byte [] NUMBER_ROWS = new byte[]{0x1D, '(', 'k', 0x03, 0x00, '0', 'B'};

    public static byte [] WIDTH = new byte[]{0x1D, '(', 'k', 0x03, 0x00, '0', 'C'};

    public static byte [] HEIGHT = new byte[]{0x1D, '(', 'k', 0x03, 0x00, '0', 'D'};

    /**
     * Declares four bytes (0x04,0x00) with '0','E','0' present, so one more byte must follow.
     */
    public static byte [] ERROR_CORRECTION_LEVEL = new byte[]{0x1D, '(', 'k', 0x04, 0x00, '0', 'E', '0'};

    public static byte [] OPTIONS = new byte[]{0x1D, '(', 'k', 0x03, 0x00, '0', 'F'};

    public static byte [] PRINT_PDF417 = new byte[]{0x1D, '(', 'k', 0x03, 0x00, '0', 'Q', '0'};

    public static byte [] ABRE_GAVETA_ALTANIA = new byte[]{0x1b, 'p', '0', 0x64, 0x64};

    /**
     * Prefix of ABRE_GAVETA_ALTANIA. The drawer pin and timing bytes must be appended.
     */
    public static byte [] ABRE_GAVETA = new byte[]{0x1b, 'p'};

    public static byte [] AVANCA_PAPEL = new byte[]{0x0A};

    public static byte [] DES_STATUSASB = new byte[]{0x1D, 'a', 0x00};

    public static byte [] DES_STATUSASB_BKT = new byte[]{0x1B, 's', 0x42, 0x45, (byte)0x92, (byte)0x9A, 0x00, 0x00, 'o', 0xA};

    public static byte [] STATUS = new byte[]{0x10, 0x04, 0x01};

    public static byte [] ImprimeImage = new byte[] { 29, 40,
            76, 6, 0, 48, 69
    };

    /**
     * Page-mode sequences. The *_POS_* entries are prefixes that need position bytes after them.
     */
    public static byte[] IMPRIME_INFO_MODO_PAGINA = new byte[]{0x1B, 0xC, };
    public static byte[] IMPRIME_INFO_MODO_PAGINA_RET_MODO_PADRAO = new byte[]{0xC, };
    public static byte[] SEL_MODO_PAGINA = { 0x1B, 'L' };
    public static byte[] SEL_MODO_PADRAO = {0x1B, 'S'};
    public static byte[] SEL_DIRECAO_MODO_PAGINA_ED_SE = {0x1B, 'T', 0x0};
    public static byte[] SEL_DIRECAO_MODO_PAGINA_BC_IE = {0x1B, 'T', 0x1};
    public static byte[] SEL_DIRECAO_MODO_PAGINA_DE_ID = {0x1B, 'T', 0x2};
    public static byte[] SEL_DIRECAO_MODO_PAGINA_CB_SD = {0x1B, 'T', 0x3};
    public static byte [] DEF_POS_VERTICAL_MODO_PAGINA = {29, 36};
    public static byte [] DEF_POS_HORIZONTAL_MODO_PAGINA = {0x1B, 36};
    public static byte[] LIMPA_BUFFER_MODO_PAGINA = {24, };

    /**
     * Same bytes as SEL_MODO_PADRAO, because 0x53 is 'S'.
     */
    public static byte[] MODO_PADRAO = {0x1B, 0x53};

    /**
     * Same bytes as IMPRIME_INFO_MODO_PAGINA.
     */
    public static byte[] SEL_MODO_PAGINA_BKT = {0x1B, 0xC};

    public static byte [] DEF_AREA_IMPRESSAO = {0x1B, 87};

    /**
     * Same bytes as DEF_POS_HORIZONTAL_MODO_PAGINA.
     */
    public static byte [] POS_IMP_HORIZONTAL = {0x1B, 36};

    /**
     * 0x18 equals 24, so this is identical to LIMPA_BUFFER_MODO_PAGINA.
     */
    public static byte [] CANC_DATA_MODO_PAGINA = {0x18};

    public static byte [] IMPRIME_QRCODE_BEMA = {0x1D, 0x6B, 'Q', 0x0};

    public static byte [] HRI_CODIGO_BARRAS_DARUMA = {0x1D, 'H', 0x0};

    /**
     * These four are declared final, so the field cannot be reassigned, although the array
     * contents can still be written.
     */
    public static final byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 33};
    public static final byte[] SET_LINE_SPACING_24 = {0x1B, 0x33, 24};
    public static final byte[] SET_LINE_SPACING_30 = {0x1B, 0x33, 30};
    public static final byte[] PRINT_FEED = {0x1B, 0x4A, 24};



}
