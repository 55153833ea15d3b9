package com.altania.e1.Impressora.Utilidades;

/**
 * An int passed by reference (an output parameter); the same carrier as RetornoPOS.
 */
public class Inteiro extends RetornoPOS {

    /**
     * The value starts at whatever the RetornoPOS no-argument constructor sets, until a callee
     * writes it.
     */
    public Inteiro() {
        super();
    }

    public Inteiro(int valor) {
        super(valor);
    }
}
