/*
 * Declares the abstract set of customer-display operations that a device-specific subclass must
 * supply: connecting, initializing, drawing images, colored text and QR codes, and building a
 * shopping list and payment layout. Most methods return an int status code, two return nothing,
 * and IObtemConexao reports the connection as a boolean.
 */
package com.altania.e1.display.displayImplementation;

import android.graphics.Bitmap;

public abstract class DisplayGenerico {
    public abstract int IInicializaDisplay();

    public abstract int IReinicializaDisplay();

    public abstract int IApresentaImagemDisplay(Bitmap bm);

    public abstract int IApresentaImagemDisplay(String path);

    /**
     * Coordinates come after the row and size arguments and in Y-then-X order, as they also do for
     * the QR code and positioned image methods below.
     */
    public abstract int IApresentaTextoColorido(String text, int row, int tam, int posY, int posX, String cor);

    public abstract int IApresentaQRCode(String qrCode, int tamanho, int posY, int posX);

    public abstract void IInicializaLayoutPagamento(String subtotal, String descontos, String pagar);

    public abstract void IApresentaListaCompras(String itemDescrition, String itemPrice);

    public abstract int IAdicionaFormaPagamento(int tipoPayment, String valor);

    public abstract int ICarregaImagemDisplay(String fileName, String path, int width, int height);

    public abstract int IApresentaImagemDisplay(String fileName, int posY, int posX, int mode);

    public abstract int IAbreConexaoDisplay();

    public abstract int IDesconectarDisplay();

    public abstract int IObtemVersaoFirmware();

    public abstract boolean IObtemConexao();

}
