/*
 * Holds the markup tag strings for the EHTML print format: text-style, alignment, line-break,
 * barcode, QR code, bitmap and root-element tags as constants, plus an enum of device-control
 * tags. Each entry stores only the literal tag text, and all of it is lowercase. The constants are
 * package-private through their class, while the enum is reachable as TagsEHTML.TagsController and
 * exposes its text through getTag().
 */
package com.altania.e1.Impressora.EHTML;

class TagsEHTML  {

    public static final String TEXTO_OPEN = "<texto>";
    public static final String TEXTO_CLOSE = "</texto>";

    public static final String NEGRITO_OPEN = "<b>";
    public static final String NEGRITO_CLOSE = "</b>";

    public static final String SUBLINHADO_OPEN = "<s>";
    public static final String SUBLINHADO_CLOSE = "</s>";

    public static final String MODO_INVERSO_OPEN = "<r>";
    public static final String MODO_INVERSO_CLOSE = "</r>";

    public static final String CONDENSADO_OPEN = "<c>";
    public static final String CONDENSADO_CLOSE = "</c>";

    public static final String EXPANDIDO_OPEN = "<e>";
    public static final String EXPANDIDO_CLOSE = "</e>";

    public static final String DUPLA_ALT_OPEN = "<da>";
    public static final String DUPLA_ALT_CLOSE = "</da>";

    public static final String ALINHAR_ESQ_OPEN = "<ae>";
    public static final String ALINHAR_ESQ_CLOSE = "</ae>";

    public static final String CENTRALIZADO_OPEN = "<ce>";
    public static final String CENTRALIZADO_CLOSE = "</ce>";

    public static final String ALINHAR_DIR_OPEN = "<ad>";
    public static final String ALINHAR_DIR_CLOSE = "</ad>";

    /**
     * A line break can be written in five ways: the paired <l></l>, the self-closing <l/>, and the
     * <br/>, <br> and </br> forms below.
     */
    public static final String SALTAR_LINHA_OPEN = "<l>";
    public static final String SALTAR_LINHA_CLOSE = "</l>";

    public static final String SALTAR_LINHA = "<l/>";


    public static final String SALTAR_LINHA_BR = "<br/>";
    public static final String SALTAR_LINHA_BR_OPEN = "<br>";
    public static final String SALTAR_LINHA_BR_CLOSE = "</br>";

    /**
     * Each barcode symbology has its own open/close pair, and the pair encloses the data to
     * encode.
     */
    public static final String QRCODE_OPEN = "<qrcode>";
    public static final String QRCODE_CLOSE = "</qrcode>";

    public static final String UPCA_OPEN = "<upc-a>";
    public static final String UPCA_CLOSE = "</upc-a>";

    public static final String UPCE_OPEN = "<upc-e>";
    public static final String UPCE_CLOSE = "</upc-e>";

    public static final String EAN13_OPEN = "<ean13>";
    public static final String EAN13_CLOSE = "</ean13>";

    public static final String EAN8_OPEN = "<ean8>";
    public static final String EAN8_CLOSE = "</ean8>";

    public static final String CODE39_OPEN = "<code39>";
    public static final String CODE39_CLOSE = "</code39>";

    public static final String ITF_OPEN = "<itf>";
    public static final String ITF_CLOSE = "</itf>";

    public static final String CODEBAR_OPEN = "<codebar>";
    public static final String CODEBAR_CLOSE = "</codebar>";

    public static final String CODE93_OPEN = "<code93>";
    public static final String CODE93_CLOSE = "</code93>";

    public static final String CODE128_OPEN = "<code128>";
    public static final String CODE128_CLOSE = "</code128>";

    public static final String BITMAP_OPEN = "<bitmap>";
    public static final String BITMAP_CLOSE = "</bitmap>";

    /**
     * Root element that wraps a whole EHTML document.
     */
    public static final String ROOT_ELEMENT_OPEN = "<ehtml>";
    public static final String ROOT_ELEMENT_CLOSE = "</ehtml>";


    /**
     * Device-control tags. Guillotine, drawer and beep each have a self-closing form and an
     * open/close pair.
     */
    public enum TagsController {

        ACIONA_GUILHOTINA("<gui/>"),
        ACIONA_GUILHOTINA_OPEN("<gui>"),
        ACIONA_GUILHOTINA_CLOSE("</gui>"),

        ACIONA_GAVETA("<g/>"),
        ACIONA_GAVETA_OPEN("<g>"),
        ACIONA_GAVETA_CLOSE("</g>"),

        ACIONA_SINAL_SONORO("<sn/>"),
        ACIONA_SINAL_SONORO_OPEN("<sn>"),
        ACIONA_SINAL_SONORO_CLOSE("</sn>"),

        /**
         * Separator and N-line skip have only paired forms, with no self-closing variant.
         */
        ACIONA_SEPARADOR_OPEN("<sep>"),
        ACIONA_SEPARADOR_CLOSE("</sep>"),

        SALTO_N_LINHAS_OPEN("<sl>"),
        SALTO_N_LINHAS_CLOSE("</sl>");


        /**
         * Set once by the constructor and never reassigned, so each constant keeps the tag text it
         * was declared with.
         */
        private String mtag;

        TagsController(String tagEHtml) {
            mtag = tagEHtml;
        }

        public String getTag( ) {
            return mtag;
        }
    }

}
