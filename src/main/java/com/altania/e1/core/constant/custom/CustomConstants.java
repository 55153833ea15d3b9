/*
 * String keys for a customization scheme. GRUPO is a key whose values are the three group names,
 * the property names are camelCase, and a single Portuguese success message closes the set.
 */
package com.altania.e1.core.constant.custom;

public final class CustomConstants {

    // GRUPOS PARA CADA TIPO DE ATRIBUTOS/PROPRIEDADES
    public static final String GRUPO = "grupo";
    public static final String APP = "application";
    public static final String HEADER = "header";
    public static final String CONTENT = "content";

    // NOME DAS PROPRIEDADES
    public static final String CLEAR = "clear";
    public static final String LOGOTIPO = "logotipo";
    public static final String BACKGROUND = "background";
    public static final String GRADIENTE_INICIO = "gradienteInicio";
    public static final String GRADIENTE_FIM = "gradienteFim";
    public static final String COR_BOTAO = "corBotao";
    public static final String COR_FONTE = "corFonte";
    public static final String COR_ICONE = "corIcone";
    /**
     * The value is "corFonteMensagem", not "corMensagem", so lookups must use this constant rather
     * than retyping its name.
     */
    public static final String COR_MENSAGEM = "corFonteMensagem";

    // MENSAGENS
    public static final String MENSAGEM_SUCESSO = "Configurações realizadas com sucesso";
}
