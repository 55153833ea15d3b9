package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;

/**
 * Jobs of a built-in printer driven through the device's own library (iMin devices, M11).
 */
public interface InterfaceImin {

    int IImpressaoTexto(String dados);

    /**
     * nivelCorrecao arrives as the characters '0'–'3', not 1–4.
     */
    int IImpressaoQRCode(String dados, int tamanho, int nivelCorrecao);

    int IImpressaoPDF417(int numCols, int numRows, int width, int height, int errCorLvl, int options, String dados);

    int IImpressaoCodigoBarras(int tipo, String dados, int altura, int largura, int HRI);

    int IStatusImpressora(int param);

    int IDirectIO(byte[] writeData, int writeNum);

    /**
     * Receives the caller's name as given, and no alignment, unlike the M8 path.
     */
    int IImprimeImagemMemoria(String key);

    int IImprimeBitmap(Bitmap bitmap);
}
