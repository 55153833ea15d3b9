/*
 * Hyphenated attribute names for the customization groups, fixed hex color strings and two theme
 * codes. CONFIGURE_FILE holds a fully qualified class-style name as a plain string.
 */
package com.altania.e1.core.constant.custom;

public final class CustomDefines {

    // ARQUIVOS REFERÊNCIAS
    public static final String CONFIGURE_FILE = "com.altania.e1.digitalhub.configure.CustomConfigure";

    // OUTRAS CONFIGURACOES
    public static final String VALUE_DEFAULT = "";

    // ATRIBUTOS UTILIZADOS
    public static final String COMMON_LOGOTIPO = "common-logotipo";
    /**
     * Each attribute name starts with its group prefix: common, header or content. Only the common
     * group has logo, background and gradient attributes, and only content has a message font
     * color.
     */
    public static final String COMMON_COR_ICONE = "common-cor-icone";
    public static final String COMMON_GRADIENTE_INICIO = "common-gradiente-inicio";
    public static final String COMMON_GRADIENTE_FIM = "common-gradiente-fim";
    public static final String COMMON_BACKGROUND = "common-background";
    public static final String HEADER_COR_BOTAO = "header-cor-botao";
    public static final String HEADER_COR_FONTE = "header-cor-fonte";
    public static final String HEADER_COR_ICONE = "header-cor-icone";
    public static final String CONTENT_COR_BOTAO = "content-cor-botao";
    public static final String CONTENT_COR_FONTE = "content-cor-fonte";
    public static final String CONTENT_COR_ICONE = "content-cor-icone";
    public static final String CONTENT_COR_FONTE_MSG = "content-cor-fonte-mensagem";

    // CORES UTILIZADOS
    public static final String COLOR_CUSTOM_BLUE = "#0099FF";
    /**
     * Colors are "#"-prefixed hex strings rather than parsed integers, so anything that uses them
     * must parse them itself.
     */
    public static final String COLOR_CUSTOM_BLACK = "#222222";
    public static final String COLOR_CUSTOM_WHITE = "#FFFFFFFF";
    public static final String COLOR_CUSTOM_RED = "#D93147";
    public static final String COLOR_CUSTOM_YELLOW = "#EDB84E";
    public static final String COLOR_CUSTOM_GRAY = "#C6C6C6";

    // CORES PREDEFINIDAS
    public static final Integer LIGHT = 0;
    public static final Integer DARK = 1;

}
