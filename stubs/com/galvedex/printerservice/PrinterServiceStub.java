/*
 * Stand-in for the M11's printer and customer-display service (a service of the device, not
 * available here). It keeps the bitmaps, bytes and LCD modes it is sent, counts the drawer
 * openings and answers the printer status a test sets.
 */
package com.galvedex.printerservice;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PrinterServiceStub extends IPrinterService.Stub {

    public final List<Bitmap> bitmaps = new ArrayList<>();
    public final List<Bitmap> lcd = new ArrayList<>();
    public final List<Integer> modosLcd = new ArrayList<>();
    public final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    public Bitmap logo;
    public int gavetas = 0;
    public int status = 0;

    @Override
    public int printBitmap(Bitmap bitmap, int tipo, int alinhamento) {
        bitmaps.add(bitmap);
        return 0;
    }

    @Override
    public int sendRAWData(byte[] dados) {
        raw.write(dados, 0, dados.length);
        return dados.length;
    }

    @Override
    public int openCashBox() {
        gavetas++;
        return 0;
    }

    @Override
    public int getPrinterStatus() {
        return status;
    }

    @Override
    public int configLcd(int modo) {
        modosLcd.add(modo);
        return 0;
    }

    @Override
    public int showLcdBitmap(Bitmap bitmap) {
        lcd.add(bitmap);
        return 0;
    }

    @Override
    public int setLcdLogo(Bitmap bitmap) {
        logo = bitmap;
        return 0;
    }
}
