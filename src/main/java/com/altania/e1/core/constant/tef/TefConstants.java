package com.altania.e1.core.constant.tef;

/**
 * Key names and fixed codes for the SiTef flow, together with the neutral keys used by the
 * application layer. Several keys share a value with keys elsewhere, for example "valor", "data",
 * "modalidade", "estabelecimento" and "terminal". A map that mixes these groups will have one
 * entry overwrite the other.
 */
public class TefConstants {
    /* Chaves de parâmetros do SiTef */

    /**
     * Identificador atribuído ao estabelecimento atual onde a transação será executada
     */
    public static final String SITEF_EMPRESA = "empresaSitef";
    /**
     * Identificador atribuído ao terminal atual onde a transação será executada
     */
    public static final String SITEF_TERMINAL = "terminalSitef";
    /**
     * IP ou URL onde o CliSitef está rodando
     */
    public static final String SITEF_ENDERECO = "enderecoSitef";
    /**
     * Identificador do usuário (operador do PDV) executando transação
     */
    public static final String SITEF_OPERADOR = "operador";
    /**
     * Data da transação
     */
    public static final String SITEF_DATA = "data";
    /**
     * Hora da transação
     */
    public static final String SITEF_HORA = "hora";
    /**
     * Número do cupom fiscal
     */
    public static final String SITEF_NUM_CUPOM = "numeroCupom";
    /**
     * Valor a ser processado na transação, em centavos.
     */
    public static final String SITEF_VALOR = "valor";
    /**
     * CPF ou CNPJ do cliente (apenas números)
     */
    public static final String SITEF_CNPJ_CPF = "CNPJ_CPF";

    /**
     * CPF or CNPJ of the automation itself, kept apart from SITEF_CNPJ_CPF, which is the
     * customer's. The two keys differ in both case and spelling.
     */
    public static final String SITEF_AUTOMACAO_CNPJ_CPF = "cnpj_automacao";

    /**
     * Caminho para a porta serial na qual o Pinpad está ligado
     */
    public static final String SITEF_COM_EXT = "comExterna";
    /**
     * Código da modalidade de transação a ser executada
     */
    public static final String SITEF_MODALIDADE = "modalidade";
    /**
     * Número de parcelas que será utilizada na dívida
     */
    public static final String SITEF_PARCELAS = "numParcelas";
    /**
     * Sent as a SiTef parameter next to SITEF_MODALIDADE and SITEF_PARCELAS. The value is a raw
     * string and is not parsed here.
     */
    public static final String SITEF_RESTRICOES = "restricoes";
    /**
     * Códigos das opções de transações habilitadas, separadas por vírgula, para modalidade pagamento (CNC ou D)
     */
    public static final String SITEF_TRANSACOES_HABILITADAS = "transacoesHabilitadas";
    /**
     * Apenas para débito
     */
    public static final String SITEF_DOUBLE_VALIDATION = "isDoubleValidation";
    /**
     * Caminho e nome do certificado CA a ser utilizado
     */
    public static final String SITEF_CAMINHO_CERTIFICADO = "caminhoCertificadoCA";
    /**
     * Código de autorização retornado pela transação
     */
    public static final String SITEF_COD_AUTORIZACAO = "COD_AUTORIZACAO";
    /**
     * Texto impresso no cupom via cliente
     */
    public static final String SITEF_VIA_CLIENTE = "VIA_CLIENTE";
    /**
     * Texto impresso no cupom via estabelecimento
     */
    public static final String SITEF_VIA_ESTABELECIMENTO = "VIA_ESTABELECIMENTO";
    /**
     * Texto impresso no cupom da transação (geralmente contém informações sobre a transação)
     */
    public static final String SITEF_COMP_DADOS_CONF = "COMP_DADOS_CONF";
    /**
     * Bandeira do cartão de crédito
     */
    public static final String SITEF_BANDEIRA = "BANDEIRA";
    /**
     * Número de parcelas (Deve ser igual a value `numParcelas`)
     */
    public static final String SITEF_NUM_PARC = "NUM_PARC";
    /**
     * Tipo de transação finalizada
     */
    public static final String SITEF_CODTRANS = "CODTRANS";
    /**
     * Código da rede adquirente
     */
    public static final String SITEF_REDE_AUT = "REDE_AUT";
    /**
     * NSU da transação, gerado pela rede adquirente
     */
    public static final String SITEF_NSU = "NSU_SITEF";
    /**
     * NSU da transação, gerado pelo host da rede adquirente
     */
    public static final String SITEF_NSU_HOST = "NSU_HOST";
    /**
     * Valor do troco dado ao cliente
     */
    public static final String SITEF_VLTROCO = "VLTROCO";
    /**
     * Boolean indicando se a transação foi parcelada ou não
     */
    public static final String SITEF_TIPO_PARC = "TIPO_PARC";
    /**
     * Código da resposta / Status da transação
     */
    public static final String SITEF_CODRESP = "CODRESP";
    /**
     * Relatório da transação
     */
    public static final String SITEF_RELATORIO = "RELATORIO_TRANS";

    /**
     * Modality codes kept as strings, so they go into the parameter map without conversion. They
     * are not contiguous: 0, 2, 3, 110, 114 and 200. Do not derive one from another.
     */
    public static final String SITEF_MODALIDADE_VENDA = "0";
    public static final String SITEF_MODALIDADE_DEBITO = "2";
    public static final String SITEF_MODALIDADE_CREDITO = "3";
    public static final String SITEF_MODALIDADE_CANCELAR = "200";
    public static final String SITEF_MODALIDADE_REIMPRIMIR = "114";
    public static final String SITEF_MODALIDADE_CONFIGURACAO = "110";

    /**
     * Transaction option codes. Debit is 16, and the credit options are 26 to 28. The credit order
     * here (à vista, loja, adm) is not the order used by CREDITO_A_VISTA..CREDITO_LOJA below (à
     * vista=1, adm=2, loja=3), so map them by name and not by offset.
     */
    public static final String SITEF_DEBITO = "16";
    public static final String SITEF_CREDITO_A_VISTA = "26";
    public static final String SITEF_CREDITO_LOJA = "27";
    public static final String SITEF_CREDITO_ADM = "28";

    /**
     * Neutral keys used by the application, independent of any provider. Some values repeat
     * SITEF_* values ("valor", "data", "modalidade").
     */
    public static final String NOME = "nome";
    public static final String VERSAO = "versao";
    public static final String TEXTO_PINPAD = "textoPinpad";
    public static final String MAC_PINPAD = "macPinpad";
    public static final String PRODUCAO = "producao";
    public static final String ESTABELECIMENTO = "estabelecimento";
    public static final String LOJA = "loja";
    public static final String TERMINAL = "terminal";
    public static final String MODALIDADE = "modalidade";
    public static final String FINANCIAMENTO = "financiamento";
    public static final String CNPJ_CPF = "cnpjCpf";
    public static final String PARCELAS = "parcelas";
    public static final String VALOR = "valor";
    public static final String DATA = "data";
    public static final String NSU = "nsu";
    /**
     * Modality names in lower case. Note that TefDefines.PIX is "PIX", upper case, so compare the
     * two with care.
     */
    public static final String MODALIDADE_DEBITO = "debito";
    public static final String MODALIDADE_CREDITO = "credito";
    public static final String MODALIDADE_VENDER = "vender";
    public static final String MODALIDADE_CANCELAR = "cancelar";
    public static final String MODALIDADE_REIMPRIMIR = "reimprimir";
    public static final String MODALIDADE_RELATORIO = "relatorio";
    public static final String MODALIDADE_ATIVAR = "ativar";
    public static final String MODALIDADE_CONFIGURAR = "configurar";
    public static final String MODALIDADE_PIX = "pix";
    /**
     * Credit financing types numbered 1 to 3. Note that "2" is ADM and "3" is LOJA, the reverse of
     * the SITEF_CREDITO_* order.
     */
    public static final String CREDITO_A_VISTA = "1";
    public static final String CREDITO_ADM = "2";
    public static final String CREDITO_LOJA = "3";
}
