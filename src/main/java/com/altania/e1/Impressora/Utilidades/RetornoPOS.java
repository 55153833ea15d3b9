/*
 * Carries an integer result together with a flag marking a special operation, and toString renders
 * only the integer.
 */
package com.altania.e1.Impressora.Utilidades;

public class RetornoPOS
{
    private int valor;
    private boolean isSpecialOperation;

    /**
     * Defaults to a value of 0 with the flag cleared.
     */
    public RetornoPOS() {
        this(0, false);
    }

    public RetornoPOS(int valor) {
        this.valor = valor;
        isSpecialOperation = false;
    }

    public RetornoPOS(int valor, boolean sp) {
        this.valor = valor;
        isSpecialOperation = sp;
    }

    public boolean isSpecialOperation() {
        return isSpecialOperation;
    }

    public void setSpecialOperation(boolean specialOperation) {
        isSpecialOperation = specialOperation;
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {

        return Integer.toString(this.getValor());
    }
}
