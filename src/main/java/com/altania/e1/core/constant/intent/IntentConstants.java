/*
 * One action string and six key names, from "arquivo" to "isService", all held as plain string
 * constants with no behavior.
 */
package com.altania.e1.core.constant.intent;

public class IntentConstants {

    public static final String ACTION_POSPAY = "com.altania.e1.digitalhub.PAY";

    public static final String ARQUIVO = "arquivo";
    public static final String COMANDO = "comando";
    public static final String FUNCAO = "funcao";
    public static final String PARAMETROS = "parametros";
    public static final String RETORNO = "retorno";
    public static final String IS_SERVICE = "isService";

}
