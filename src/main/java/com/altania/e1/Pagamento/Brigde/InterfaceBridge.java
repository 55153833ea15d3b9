package com.altania.e1.Pagamento.Brigde;

/**
 * The terminal client behind Bridge; ImplementacaoBridge declares its calls itself.
 */
interface InterfaceBridge {
}
