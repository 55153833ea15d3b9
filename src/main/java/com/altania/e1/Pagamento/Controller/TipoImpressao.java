package com.altania.e1.Pagamento.Controller;

/**
 * Modo de impressão dos comprovantes entregue ao controller.
 */
public enum TipoImpressao {
    /**
     * The only mode, and the controller's default.
     */
    IMPRESSAO_PADRAO
}
