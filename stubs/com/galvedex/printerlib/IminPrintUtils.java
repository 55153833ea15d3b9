/*
 * Stand-in for the iMin devices' printer library (vendor SDK, not available here). It keeps the
 * bitmaps and raw bytes it is sent and answers the status a test sets.
 */
package com.galvedex.printerlib;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class IminPrintUtils {

    public enum PrintConnectType { USB }

    private static IminPrintUtils instancia;

    public final List<Bitmap> bitmaps = new ArrayList<>();
    public final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    private int status = 0;

    public static synchronized IminPrintUtils getInstance(Context context) {
        if (instancia == null) instancia = new IminPrintUtils();
        return instancia;
    }

    public void printSingleBitmapNoCache(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    public void printSingleColorChartBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    public void sendRAWData(byte[] dados) {
        raw.write(dados, 0, dados.length);
    }

    public int getPrinterStatus(PrintConnectType tipo) {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
