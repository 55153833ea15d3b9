/* Stand-in for the payment app's integration library (InterfaceAutomacao), which can't be had here. */
package br.com.setis.interfaceautomacao;

public enum Financiamentos {
    A_VISTA, PARCELADO_EMISSOR, PARCELADO_ESTABELECIMENTO
}
