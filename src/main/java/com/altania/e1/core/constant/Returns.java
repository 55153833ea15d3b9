package com.altania.e1.core.constant;

import com.altania.e1.core.constant.pay.PayDefines;

/**
 * Códigos de retorno comuns dos módulos.
 */
public class Returns {
    /**
     * These values are taken from PayDefines, so the module return codes and these constants
     * always match.
     */
    public static final int SUCCESS = PayDefines.HANDLER_RET_SUCCESS;
    public static final int ERROR = PayDefines.HANDLER_RET_ERROR;
}
