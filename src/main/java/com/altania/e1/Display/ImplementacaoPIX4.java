package com.altania.e1.Display;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.altania.e1.display.displayImplementation.ImplementacaoDisplayPIX4;

/**
 * PIX4 model: every call goes to the PIX4 back end of com.altania.e1.display. The calls that
 * display has no command for log a warning and return FALHA, as the other models do.
 */
public class ImplementacaoPIX4 extends DisplayGenerico {

    private static final String TAG = "DisplayPIX4_ANDROID";
    /**
     * Returned by every unsupported call below, after the warning is logged and without touching
     * the device.
     */
    private static final int FALHA = -1;

    /**
     * Created once in the constructor and kept for the object's lifetime. This class holds no
     * other state, so forwarded results come back unchanged.
     */
    private final ImplementacaoDisplayPIX4 pix4;

    public ImplementacaoPIX4(Context context) {
        pix4 = new ImplementacaoDisplayPIX4(context);
    }

    @Override
    public int IInicializaDisplay() { return pix4.IInicializaDisplay(); }

    @Override
    public int IReinicializaDisplay() { return pix4.IReinicializaDisplay(); }

    @Override
    public int IApresentaImagemDisplay(Bitmap pBitmap) { return pix4.IApresentaImagemDisplay(pBitmap); }

    @Override
    public int IApresentaImagemDisplay(String pImagem) { return pix4.IApresentaImagemDisplay(pImagem); }

    @Override
    public int IApresentaTextoColorido(String pTexto, int pAlinhamento, int pTamanhoFonte, int pPosicaoVertical, int pPosicaoHorizontal, String pCorHexadecimal) {
        return pix4.IApresentaTextoColorido(pTexto, pAlinhamento, pTamanhoFonte, pPosicaoVertical, pPosicaoHorizontal, pCorHexadecimal);
    }

    @Override
    public int IApresentaQRCode(String pString, int pTamQrCode, int pPosHorizontal, int pPosVertical) {
        return pix4.IApresentaQRCode(pString, pTamQrCode, pPosHorizontal, pPosVertical);
    }

    @Override
    public int ICarregaImagemDisplay(String filename, String filepath, int width, int height) {
        return pix4.ICarregaImagemDisplay(filename, filepath, width, height);
    }

    @Override
    public int IObtemVersaoFirmware() { return pix4.IObtemVersaoFirmware(); }

    /**
     * Unlike the other calls, this answers with a boolean rather than a status code.
     */
    @Override
    public boolean IObtemConexao() { return pix4.IObtemConexao(); }

    @Override
    public int IAbreConexaoDisplay() { return pix4.IAbreConexaoDisplay(); }

    @Override
    public int IDesconectarDisplay() { return pix4.IDesconectarDisplay(); }

    /**
     * The layout calls return nothing, so this class reports no failure for them.
     */
    @Override
    public void IInicializaLayoutPagamento(String subtotal, String desconto, String total) {
        pix4.IInicializaLayoutPagamento(subtotal, desconto, total);
    }

    @Override
    public void IApresentaListaCompras(String s, String desconto) { pix4.IApresentaListaCompras(s, desconto); }

    @Override
    public int IAdicionaFormaPagamento(int modo, String valor) { return pix4.IAdicionaFormaPagamento(modo, valor); }

    @Override
    public int IApresentaImagemDisplay(String filename, int pacote, int tipo, int cor) {
        return pix4.IApresentaImagemDisplay(filename, pacote, tipo, cor);
    }

    /**
     * Fixed-line text is not forwarded. IApresentaTextoColorido is the text call that reaches the
     * device.
     */
    @Override
    public int IApresentaTexto(String texto, int tamfonte, int linha, int alinha) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public int SetModoInvertido(int modo) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    /**
     * Only the four-argument overload above is forwarded. This one-argument form and the Bitmap
     * form below never reach the device.
     */
    @Override
    public int ICarregaImagemDisplay(String arquivo) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public int ICarregaImagemDisplay(Bitmap imagem) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }
}
