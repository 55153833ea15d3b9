package com.altania.e1.Impressora.Utilidades;

/**
 * A String passed by reference (an output parameter).
 */
public class StringRef {
    /**
     * Starts empty, so a value never set reads as an empty string, not null.
     */
    private String valor = "";

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {
        return valor;
    }
}
