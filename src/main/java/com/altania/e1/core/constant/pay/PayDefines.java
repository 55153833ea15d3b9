/*
 * Numeric codes, defaults, display labels and messages for payment settings, grouped by the
 * section comments. Option codes for card type, financing and administrative operations pair with
 * SOP_-prefixed labels. Handler codes split into return values, 1xx notifications and 2xx flow
 * steps. The nested enum lists the same three settings that the CONFIGURE_ keys name, and each has
 * a DF_VALUE_ default.
 */
package com.altania.e1.core.constant.pay;

public final class PayDefines {

    /**
     * UNSET_INT (-1) and UNSET_STRING (null) mark a value that is not set. UNDEF_INT (0) equals
     * both *_UNDEFINED codes below, so "unset" and "undefined" are different values and must not
     * be compared interchangeably.
     */
    public static final int UNSET_INT = -1;
    public static final String UNSET_STRING = null;

    public static final int UNDEF_INT = 0;

    // ATRIBUTOS
    public static final int DF_WORK_TIMEOUT = 0;
    /**
     * These are the text forms "true" and "false", so Boolean.parseBoolean turns them back into
     * the matching booleans.
     */
    public static final String ACEITAR = "true";
    public static final String REJEITAR = "false";
    /**
     * JSON_NULL is an empty JSON object and VALUE_NULL is the four-letter text "null". Neither is
     * a Java null, unlike UNSET_STRING.
     */
    public static final String JSON_NULL = "{}";
    public static final String VALUE_NULL = "null";

    /**
     * DELIMITER_MESSAGE holds backslash-pipe, which a regex method such as String.split reads as a
     * literal "|", because a bare pipe means alternation. For example, "a|b" splits into "a" and
     * "b".
     */
    public static final String DELIMITER_OPTION = "\n";
    public static final String DELIMITER_MESSAGE = "\\|";
    /**
     * FINISH_WAITING is three times INIT_WAITING (1500 against 500).
     */
    public static final long INIT_WAITING = 500;
    public static final long FINISH_WAITING = 1500;

    public static final String OP_KEEP = "Não alterar";
    public static final String TEMP_FILE = "lastFile.tmp";

    public static final String KEYMAP_FILE = "CryptKeyMap";
    public static final String PPCOMP_PATH = "/sdcard/PPComp";

    // PRODUTOS
    public static final int    PRODUTO_PAYNET    = 0;
    public static final String S_PRODUTO_PAYNET  = "Paynet";

    // ROTAS
    public static final String ROTA_PAYNET_HOMOLOGACAO  = "400";
    public static final String S_ROTA_PAYNET_HOMOLOGACAO = "Paynet Homologação";

    // ARQUIVOS
    public static final String CONFIGURE_FILE = "com.altania.e1.digitalhub.configure.PayConfigure";

    // ATRIBUTOS DE CONFIGURACOES
    public static final String CONFIGURE_PRODUTO   = "produto";
    public static final String CONFIGURE_DOCUMENTO = "documento";
    public static final String CONFIGURE_ROTA      = "rota";

    // VALORES DEFAULT
    public static final int    DF_VALUE_PRODUTO   = 0;
    /**
     * DF_VALUE_DOCUMENTO therefore resolves to null and DF_VALUE_ROTA to "400", so the document
     * setting has no default while the route defaults to the homologation route.
     */
    public static final String DF_VALUE_DOCUMENTO = PayDefines.UNSET_STRING;
    public static final String DF_VALUE_ROTA      = PayDefines.ROTA_PAYNET_HOMOLOGACAO;

    // OPERACOES COM CARTÕES
    public static final int OP_CARTAO_UNDEFINED         = 0;
    public static final int OP_CARTAO_CREDITO           = 1;
    public static final int OP_CARTAO_DEBITO            = 2;

    public static final String SOP_CARTAO_CREDITO_PAYNET = "Crédito";
    public static final String SOP_CARTAO_DEBITO_PAYNET  = "Débito";

    // FINANCIAMENTO
    public static final int OP_FINANCIAMENTO_UNDEFINED                        = 0;

    /**
     * Codes 1 to 4 cross two choices, à vista or parcelado and emissor or estabelecimento, and
     * each code has one Paynet label below.
     */
    public static final int OP_FINANCIAMENTO_A_VISTA_EMISSOR                  = 1;
    public static final int OP_FINANCIAMENTO_A_VISTA_ESTABELECIMENTO          = 2;
    public static final int OP_FINANCIAMENTO_PARCELADO_EMISSOR                = 3;
    public static final int OP_FINANCIAMENTO_PARCELADO_ESTABELECIMENTO        = 4;

    public static final String SOP_FINANCIAMENTO_A_VISTA_EMISSOR_PAYNET             = "Á Vista Cliente";
    public static final String SOP_FINANCIAMENTO_A_VISTA_ESTABELECIMENTO_PAYNET     = "Á Vista Loja";
    public static final String SOP_FINANCIAMENTO_PARCELADO_EMISSOR_PAYNET           = "Parcelado Cliente";
    public static final String SOP_FINANCIAMENTO_PARCELADO_ESTABELECIMENTO_PAYNET   = "Parcelado Loja";

    // OPERACOES ADMINISTRATIVAS
    public static final int OP_ADM_MENU             = 0;
    public static final int OP_ADM_CONFIGURAR       = 1;
    public static final int OP_ADM_ATIVAR           = 2;
    public static final int OP_ADM_LIMPAR           = 3;
    public static final int OP_ADM_IS_ATIVADO       = 4;
    public static final int OP_ADM_TESTAR_COM       = 5;
    public static final int OP_ADM_CANCELAMENTO     = 6;
    public static final int OP_ADM_REIMPRIMIR       = 7;

    public static final String SOP_ADM_CONFIGURAR           = "Configuração";
    public static final String SOP_ADM_ATIVAR               = "Instalação";
    public static final String SOP_ADM_LIMPAR               = "Manutenção";
    public static final String SOP_ADM_IS_ATIVADO           = "Verificar instalação";
    public static final String SOP_ADM_TESTAR_COM           = "Teste de comunicação";
    public static final String SOP_ADM_CANCELAMENTO         = "Cancelamento";
    public static final String SOP_ADM_REIMPRESSAO          = "Reimpressão";

    // CUPOM
    public static final int CUPOM_REIMPRIMIR                = 0;
    public static final int CUPOM_CLIENTE                   = 1;
    public static final int CUPOM_ESTABELECIMENTO           = 2;

    // TIPOS DE VALORES POSSIVEIS DE TRATAR
    public static final int VALOR_DEFAULT                   = 0;
    public static final int VALOR_REAL                      = 1;
    public static final int VALOR_DATA                      = 2;
    public static final int VALOR_NSU                       = 3;
    public static final int VALOR_DOC                       = 4;

    // FORMATOS DE DATA
    public static final String LONG_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    public static final String DATE_FORMAT_PAYNET = "";

    // HANDLER RETURN
    public static final int HANDLER_RET_ERROR                   = -1;
    public static final int HANDLER_RET_SUCCESS                 = 0;

    // HANDLER -- NOT
    public static final int HANDLER_NOT_INSERIR_CARTAO          = 100;
    public static final int HANDLER_NOT_REMOVER_CARTAO          = 101;
    public static final int HANDLER_NOT_MOSTRAR_MENSAGEM        = 102;
    public static final int HANDLER_NOT_SOLICITAR_SENHA         = 103;
    public static final int HANDLER_NOT_TRANSACAO_REJEITADA     = 104;
    public static final int HANDLER_NOT_TRANSACAO_APROVADA      = 105;
    public static final int HANDLER_NOT_FALLBACK                = 106;
    public static final int HANDLER_NOT_CHECAR_EVENTO           = 107;
    public static final int HANDLER_NOT_VALOR_ATUALIZADO        = 108;

    // HANDLER -- FLOW
    public static final int HANDLER_FLOW_SELECIONAR_APLICACAO           = 200;
    public static final int HANDLER_FLOW_VALOR                          = 201;
    public static final int HANDLER_FLOW_SELECIONAR_PRODUTOS            = 202;
    public static final int HANDLER_FLOW_SELECIONAR_PRESTACAO           = 203;
    public static final int HANDLER_FLOW_IMPRIMIR_CUPOM_CLIENTE         = 204;
    public static final int HANDLER_FLOW_BLOCO_FALHA_OPERACAO           = 207;
    public static final int HANDLER_FLOW_CONFIRMAR_VALOR                = 208;
    public static final int HANDLER_FLOW_ULTIMOS_DIGITOS                = 209;
    public static final int HANDLER_FLOW_CVV                            = 210;
    public static final int HANDLER_FLOW_SELECIONAR_MODO_CVV            = 211;
    public static final int HANDLER_FLOW_SELECIONAR_TIPOS               = 212;
    public static final int HANDLER_FLOW_SOLICITAR_CODIGO_MULTI_EC      = 215;
    public static final int HANDLER_FLOW_CONFIRMAR_MULTI_EC             = 216;
    public static final int HANDLER_FLOW_IMPRIMIR_CUPOM_ESTABELECIMENTO = 217;
    public static final int HANDLER_FLOW_NSU                            = 220;
    public static final int HANDLER_FLOW_DATA                           = 221;
    public static final int HANDLER_FLOW_SELECIONAR_OPERACAO_ADM        = 222;
    public static final int HANDLER_FLOW_DOCUMENTO                      = 223;
    public static final int HANDLER_FLOW_ROTA                           = 224;
    public static final int HANDLER_FLOW_PRODUTO                        = 225;

    // MENSAGENS
    public static final String MSG_CHAMAR_METODO_INIT = "A configuração inicial da biblioteca ainda não foi realizada.\nPor gentiliza, chame o método init()";
    public static final String MSG_METODO_NAO_IMPLEMENTADO = "Esse produto não possui implementação para esse método.";
    /**
     * The text sets the rule that the expected result is false only when a required print failed.
     * It is true when printing was not needed or succeeded.
     */
    public static final String MSG_IMPRESSAO_CUPOM = "Verifique se o cupom precisa ser impresso ou não.\n"
            + "Depois disso, avalie os casos abaixo para retornar o valor correto:\n"
            + "1) Cupom não precisa ser impresso                                  = true\n"
            + "2) Cupom precisa ser impresso e foi impresso com sucesso           = true\n"
            + "3) Cupom precisa ser impresso porém não foi impresso com sucesso   = false";

    /**
     * Ordinals 0, 1 and 2 follow the constant order, so reordering the constants changes them.
     */
    public enum PayConfigureAttr {
        PRODUTO, DOCUMENTO, ROTA
    }

}
