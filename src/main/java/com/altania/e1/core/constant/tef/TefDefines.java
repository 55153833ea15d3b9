/*
 * Shared constants for the TEF flow, with no behavior of their own: selector codes, card and
 * financing labels, consecutive step codes, server host and port values, configuration keys,
 * request codes, names and text-formatting values. Callers read or compare against these fields,
 * so changing a value changes every place that matches on it.
 */
package com.altania.e1.core.constant.tef;

public class TefDefines {
    /* Fields used to control commands */
    public static final Integer DEFAULT = 0;
    public static final Integer DESTAXA = 1;

    public static final String DEBITO = "debito";
    public static final String CREDITO = "credito";
    public static final String PIX = "PIX";

    public static final String A_VISTA = "A vista";
    public static final String PARCELADO_ADM = "Financ.Adm.";
    public static final String PARCELADO_LOJA = "Financ.Loja";

    /**
     * INICIAR through DADOS_IMAGEM_QRCODE_PIX run from 0 to 6 with no gaps or repeats, so each
     * code picks exactly one step.
     */
    public static final Integer INICIAR = 0;
    public static final Integer MENSAGEM = 1;
    public static final Integer OPCAO_COLETA = 2;
    public static final Integer INFORMAR_VALOR = 3;
    public static final Integer DADOS_TRANSACAO = 4;
    public static final Integer FINALIZAR = 5;
    public static final Integer DADOS_IMAGEM_QRCODE_PIX = 6;

    public static final String HOMOLOG = "app-partner.destaxa.cloud";
    public static final String PROD = "app-prod.destaxa.cloud";
    /**
     * PORT and PORT_HML hold the same number, so choosing between them changes nothing; only the
     * host constants differ.
     */
    public static final Integer PORT = 60906;
    public static final Integer PORT_HML = 60906;
    public static final Integer WAITING = 2000;

    public static final String CONFIGURE_FILE = "com.altania.e1.digitalhub.configure.TefConfigure";
    /**
     * These keys repeat the strings of NOME, VERSAO, TEXTO_PINPAD, MAC_PINPAD, ESTABELECIMENTO,
     * LOJA and TERMINAL in TefConstants; changing one side alone makes them stop matching.
     */
    public static final String CONFIGURE_NOME = "nome";
    public static final String CONFIGURE_VERSAO = "versao";
    public static final String CONFIGURE_PINPAD = "textoPinpad";
    public static final String CONFIGURE_MAC = "macPinpad";
    public static final String CONFIGURE_ESTABELECIMENTO = "estabelecimento";
    public static final String CONFIGURE_LOJA = "loja";
    public static final String CONFIGURE_TERMINAL = "terminal";

    public static final String CHECKBOX_DEVICE = "checkbox";
    public static final String DISPLAY = "display";

    public static final Integer REQUEST_CANCELAR = 1;
    public static final Integer REQUEST_REIMPRIMIR = 2;
    public static final Integer REQUEST_RELATORIO = 3;

    public static final String DESTAXA_NAME = "DestaxaSDK";
    public static final String ALTANIA_NAME = "AltaniaTef";

    /**
     * One-letter codes, matched case-sensitively when compared with equals.
     */
    public static final String VALOR_TEXT = "T";
    public static final String VALOR_NUMERO = "N";
    public static final String VALOR_DATA = "D";

    public static final Integer SALTO_LINHAS = 15;
    public static final String DELIMITER = "\n";
}
