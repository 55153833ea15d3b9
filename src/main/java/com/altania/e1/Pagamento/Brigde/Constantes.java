/*
 * Shared numeric and string constants: terminal ports and timeouts, JSON and parameter keys,
 * operation, card and financing codes, default and skip values, date patterns and an IPv4 pattern.
 * Several groups come in two sets, one prefixed DLL_ and one without a prefix, and the numbers
 * don't always match. For example, DLL_ADMINISTRATIVA is 0 while ADMINISTRATIVA is 2, yet
 * DLL_A_VISTA and A_VISTA are both 1.
 */
package com.altania.e1.Pagamento.Brigde;

public class Constantes {
    /**
     * The transaction and status ports are adjacent, 3000 and 3001.
     */
    public static final int PORTA_TRANSACAO = 3000;
    public static final int PORTA_STATUS = 3001;
    /**
     * 180 * 1000 gives 180000 and TIMEOUT_SOCKET gives 4000, so the response timeout is 45 times
     * the socket timeout whatever unit the caller uses.
     */
    public static final int TIMEOUT_RESPOSTA = 180 * 1000;
    public static final int TIMEOUT_SOCKET = 4 * 1000;

    /**
     * These keys name the fields read from a JSON reply.
     */
    public static final String JSON_CODE = "code";
    public static final String JSON_CONTENT = "content";

    /**
     * The DLL_ operation codes run 0 to 5 in order, while the unprefixed codes below are 2, 15,
     * 23, 24, 19 and 16, so the two sets can't be swapped. For example, 1 is DLL_INSTALACAO here
     * but VENDA in the unprefixed set.
     */
    public static final int DLL_ADMINISTRATIVA = 0;
    public static final int DLL_INSTALACAO = 1 ;
    public static final int DLL_CONFIGURACAO = 2;
    public static final int DLL_MANUTENCAO = 3;
    public static final int DLL_TESTE_COMUNICACAO = 4;
    public static final int DLL_REIMPRESSAO = 5;

    /**
     * The print codes 1 to 3 pair with OP_PRINT_XML_SAT through OP_PRINT_XML_NFCE, which are 101
     * to 103.
     */
    public static final int DLL_PRINT_XML_SAT = 1;
    public static final int DLL_PRINT_XML_SAT_CL = 2;
    public static final int DLL_PRINT_XML_NFCE = 3;

    //GLOBAL
    public static final int VENDA = 1;
    public static final int CANCELAMENTO = 4;

    public static final int ADMINISTRATIVA = 2;
    public static final int INSTALACAO = 15;
    public static final int MANUTENCAO = 24;
    public static final int CONFIGURACAO = 23;
    public static final int TESTE_COMUNICACAO = 19;
    public static final int REIMPRESSAO = 16;

    /**
     * STX and ETX are the ASCII start-of-text (2) and end-of-text (3) control bytes, and SEP is
     * the field separator character.
     */
    public static final char SEP = '|';
    public static final byte STX = 2;
    public static final byte ETX = 3;

    /**
     * FALSE and SUCCESS are both 0 and TRUE is 1, so a returned 0 has to be read knowing which
     * scale applies.
     */
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int ERROR = -1;
    public static final int SUCCESS = 0;

    /**
     * STATUS_TRANSACAO is 1 while TRANSACAO below is 0, because STATUS_OFF takes 0 and shifts this
     * set up by one.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_TRANSACAO = 1;
    public static final int STATUS_BLOQUEIO = 2;

    public static final int TRANSACAO = 0;
    public static final int BLOQUEIO = 1;

    /**
     * These are keys for values placed under these names.
     */
    public static final String EXTRA_KEY_CODE = "e1_bridge_code";
    public static final String EXTRA_KEY_MSG = "e1_bridge_msg";

    /**
     * These are top-level JSON keys, while the PARAM_ keys below name entries inside params.
     */
    public static final String JSON_OPERATION = "operation";
    public static final String JSON_PARAMS = "params";
    public static final String JSON_PASSWORD = "password";

    /**
     * Each key matches the Java parameter name used by the Bridge methods for the same value.
     */
    public static final String PARAM_ID_TRANSACAO = "idTransacao";
    public static final String PARAM_PDV = "pdv";
    public static final String PARAM_XML = "xml";
    public static final String PARAM_ASS_QRCODE = "assQRCode";
    public static final String PARAM_INDEXCSC = "indexcsc";
    public static final String PARAM_CSC = "csc";
    public static final String PARAM_NOVA_SENHA = "novaSenha";
    public static final String PARAM_NS_HABILITADA = "novaSenhaHabilitada";
    public static final String PARAM_VALOR_TOTAL = "valorTotal";
    public static final String PARAM_TIPO_CARTAO = "tipoCartao";
    public static final String PARAM_TIPO_FINANCIAMENTO = "tipoFinanciamento";
    public static final String PARAM_NUM_PARCELAS = "numParcelas";
    public static final String PARAM_NSU = "nsu";
    public static final String PARAM_DATA_HORA = "dataHora";

    /**
     * The financing codes are 1 to 3 in both sets, so here the DLL_ and unprefixed values agree.
     */
    public static final int DLL_A_VISTA = 1;
    public static final int DLL_PARCELADO_EMISSOR = 2;
    public static final int DLL_PARCELADO_ESTABELECIMENTO = 3;

    public static final int A_VISTA = 1;
    public static final int PARCELADO_EMISSOR = 2;
    public static final int PARCELADO_ESTABELECIMENTO = 3;

    public static final int DF_ID_TRANSACAO = 0;
    public static final String DF_PDV = "0";
    public static final String DF_XML = "</>";
    public static final String DF_ASS_QRCODE = "........................................................................................................................................................................................................................................................................................................................................................";
    public static final int DF_INDEXCSC = 0;
    public static final String DF_CSC = ".";
    public static final String DF_NOVA_SENHA = "";
    public static final boolean DF_NS_HABILITADA = false;

    /**
     * The card codes also agree between the sets: credit 1 and debit 2.
     */
    public static final int DLL_CARTAO_CREDITO = 1;
    public static final int DLL_CARTAO_DEBITO = 2;

    public static final int CARTAO_CREDITO = 1;
    public static final int CARTAO_DEBITO = 2;

    /**
     * All SKIP_ int values are 0.
     */
    public static final int SKIP_INTEGER = 0;
    public static final String SKIP_STRING = "";
    public static final int SKIP_VALOR_TOTAL = 0;
    public static final int SKIP_TIPO_CARTAO = 0;
    public static final int SKIP_TIPO_FINANCIAMENTO = 0;
    public static final int SKIP_NUM_PARCELAS = 0;
    public static final String SKIP_NSU = "";
    public static final String SKIP_DATA_HORA = "";

    /**
     * HH is the 24-hour field, and SHORT_DATE_FORMAT is the same pattern without the time part.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    public static final String SHORT_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * The OP_ codes run 100 to 104, above the highest unprefixed operation code (24), so they
     * can't collide with those.
     */
    public static final int OP_GET_LAST_TRANSACTION = 100;
    public static final int OP_PRINT_XML_SAT = 101;
    public static final int OP_PRINT_XML_SAT_CL = 102;
    public static final int OP_PRINT_XML_NFCE = 103;
    public static final int OP_SET_SENHA_SERVER = 104;

    /**
     * Each of the four dot-separated groups accepts 0 to 255: 25[0-5] covers 250 to 255,
     * 2[0-4][0-9] covers 200 to 249, and [01]?[0-9][0-9]? covers 0 to 199, including leading
     * zeros. A group of 256 fits no branch, and ^ and $ reject any extra text.
     */
    public static final String IPV4_REGEX = "^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";
}
