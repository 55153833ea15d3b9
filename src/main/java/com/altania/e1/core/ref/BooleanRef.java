/*
 * Wraps one mutable boolean so that a method handed this object can set a flag that its caller
 * reads afterwards, much like an output parameter.
 */
package com.altania.e1.core.ref;

import androidx.annotation.NonNull;

public class BooleanRef {

    //Variaveis de exemplares ---------------------------------------------------------------------

    private boolean valor;

    //Construtores --------------------------------------------------------------------------------

    public BooleanRef(){
        // With no argument, the flag starts as false.
        this(false);
    }

    public BooleanRef(boolean valor){
        this.valor = valor;
    }

    //Setters e Getters ---------------------------------------------------------------------------

    public boolean getValor() {
        return valor;
    }

    public void setValor(boolean valor) {
        this.valor = valor;
    }

    //Metodos publicos ----------------------------------------------------------------------------

    @NonNull
    @Override
    public String toString() {
        // Yields "true" or "false", so the object prints as its current value.
        return String.valueOf(getValor());
    }

}
