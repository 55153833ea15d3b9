package com.altania.e1.Impressora.Impressoras;

/**
 * Calls of the M8/M10 built-in printer that differ from the ESC/POS ones.
 */
public interface InterfaceM8 {

    /**
     * Drawer opening is the only call listed here as differing from the ESC/POS commands.
     */
    int IAbreGaveta(int pino, int ti, int tf);
}
