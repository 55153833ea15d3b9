package com.altania.e1.Impressora.Impressoras;

/**
 * The M11's built-in printer: the built-in printer jobs plus its own drawer call.
 */
public interface InterfaceM11 extends InterfaceImin {

    /**
     * Opens the M11's drawer; its result is returned to the caller unchanged.
     */
    int IAbreGavetaAltania();
}
