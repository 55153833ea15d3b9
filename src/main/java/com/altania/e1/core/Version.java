package com.altania.e1.core;

/***
 * Versão da biblioteca.
 */
public class Version {
    /***
     * Obter a versão no formato Versao.Correção.Sub-correção.
     */
    public static String getVersion() {
        // The same string as BuildConfig.VERSION_NAME. Change both together.
        return "01.01.00";
    }
}
