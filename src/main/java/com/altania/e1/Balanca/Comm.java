package com.altania.e1.Balanca;

/**
 * Tipo de comunicação com a balança.
 */
public interface Comm {
}
