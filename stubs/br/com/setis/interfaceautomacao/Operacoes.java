/* Stand-in for the payment app's integration library (InterfaceAutomacao), which can't be had here. */
package br.com.setis.interfaceautomacao;

public enum Operacoes {
    VENDA, CANCELAMENTO, ADMINISTRATIVA
}
