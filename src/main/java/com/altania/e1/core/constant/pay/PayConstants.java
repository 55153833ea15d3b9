/*
 * Lower-case string keys: seven transaction field names such as valor, parcelas and nsu, one
 * option key, and seven operation names. Each field key is its constant's name in lower case.
 */
package com.altania.e1.core.constant.pay;

public final class PayConstants {

    public static final String FINANCIAMENTO    = "financiamento";
    public static final String DOCUMENTO        = "documento";
    public static final String PARCELAS         = "parcelas";
    public static final String VALOR            = "valor";
    public static final String DATA             = "data";
    public static final String NSU              = "nsu";
    public static final String ROTA             = "rota";

    public static final String OPCAO            = "opcao";

    /**
     * Each OPERACAO_ value is its constant's suffix in lower case, so OPERACAO_DEBITO is "debito".
     * None of them repeats a field key above.
     */
    public static final String OPERACAO_ADM          = "adm";
    public static final String OPERACAO_ATIVAR       = "ativar";
    public static final String OPERACAO_DEBITO       = "debito";
    public static final String OPERACAO_CREDITO      = "credito";
    public static final String OPERACAO_VENDER       = "vender";
    public static final String OPERACAO_CANCELAR     = "cancelar";
    public static final String OPERACAO_CONFIGURAR   = "configurar";

}
