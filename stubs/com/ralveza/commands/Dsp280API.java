/*
 * Stand-in for the PIX4 customer display's vendor library, which can't be had here. It keeps what a
 * display would: the connection state, the text slots, the pictures uploaded and shown, the last QR
 * code and a firmware version. A test may mark the display as absent (connect then fails).
 */
package com.ralveza.commands;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Dsp280API {
    public final int ERROR_SUCCESS = 0;

    public static boolean ausente = false;
    public static int firmware = 0x0105;
    public static final Map<Integer, String> textos = new HashMap<>();
    public static final Map<String, Long> imagens = new HashMap<>();
    public static String imagemApresentada;
    public static String qrCode;
    private static boolean conectado;

    public Dsp280API(Context context) {
    }

    public static void reset() {
        ausente = false;
        firmware = 0x0105;
        conectado = false;
        textos.clear();
        imagens.clear();
        imagemApresentada = null;
        qrCode = null;
    }

    public int connect(String port, int baud, int flag) {
        conectado = !ausente;
        return conectado ? ERROR_SUCCESS : -1;
    }

    public int disconnect() {
        if (!conectado) {
            return -1;
        }
        conectado = false;
        return ERROR_SUCCESS;
    }

    public boolean isConnect() {
        return conectado;
    }

    public boolean DSP_Init() {
        textos.clear();
        imagemApresentada = null;
        qrCode = null;
        return conectado;
    }

    public boolean DSP_Restart() {
        return DSP_Init();
    }

    public void clearbuffer() {
    }

    public int DSP_GetFirmwareVersion_LCD() {
        return conectado ? firmware : 0;
    }

    public boolean DSP_ShowColorText(String text, int id, int size, int x, int y, int argb) {
        if (!conectado) {
            return false;
        }
        textos.put(id, String.format("%s|%d|%d|%d|%08X", text, size, x, y, argb));
        return true;
    }

    public boolean DSP_ShowQrCode(String data, int size, int x, int y) {
        if (!conectado) {
            return false;
        }
        qrCode = String.format("%s|%d|%d|%d", data, size, x, y);
        return true;
    }

    public int DSP_UploadPicture(String name, String path, int width, int height) {
        File file = new File(path);
        if (!conectado || !file.isFile()) {
            return -1;
        }
        imagens.put(name, file.length());
        return ERROR_SUCCESS;
    }

    public boolean DSP_ShowPicture(String name, int x, int y, int mode) {
        if (!conectado || !imagens.containsKey(name)) {
            return false;
        }
        imagemApresentada = name;
        return true;
    }
}
