/*
 * Stand-in for the printer manager of the MiniPDV M8/M10 (vendor SDK, not available here). It
 * keeps the bitmaps and raw bytes it is sent and reports paper as a test sets it.
 */
package com.galvedex.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrinterManager {

    public final List<Bitmap> bitmaps = new ArrayList<>();
    public final List<Integer> alinhamentos = new ArrayList<>();
    public final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    private boolean papel = true;

    public PrinterManager(Context context) {
    }

    public void printBitmap(Bitmap bitmap, Map<String, Integer> atributos) {
        bitmaps.add(bitmap);
        alinhamentos.add(atributos.get("key_attributes_align"));
    }

    public void sendRAWData(byte[] dados) {
        raw.write(dados, 0, dados.length);
    }

    public boolean printerPaper() {
        return papel;
    }

    public void setPaper(boolean presente) {
        papel = presente;
    }
}
