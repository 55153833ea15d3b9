/*
 * Stand-in for the SmartPOS (EP5855) built-in printer (vendor SDK, not available here). It keeps
 * the bytes it is sent and answers a read with what a test gives it through responder().
 */
package com.galvedex.smartpos;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class PrinterDevice {

    private static final ByteArrayOutputStream recebidos = new ByteArrayOutputStream();
    private static byte[] resposta = new byte[0];
    private static int aberto = 0;

    public static synchronized int open(Context context) {
        recebidos.reset();
        return aberto = 1;
    }

    public static synchronized int close(int id) {
        aberto = 0;
        return 0;
    }

    public static synchronized int write(int id, byte[] dados) {
        if (id != aberto || id == 0) return -1;
        recebidos.write(dados, 0, dados.length);
        return dados.length;
    }

    /** Copies the pending answer into buffer; 0 when there is none. */
    public static synchronized int read(int id, byte[] buffer, int timeout) {
        if (id != aberto || id == 0) return -1;
        int n = Math.min(resposta.length, buffer.length);
        System.arraycopy(resposta, 0, buffer, 0, n);
        resposta = Arrays.copyOfRange(resposta, n, resposta.length);
        return n;
    }

    public static synchronized byte[] recebidos() {
        return recebidos.toByteArray();
    }

    public static synchronized void responder(byte[] dados) {
        resposta = dados;
    }
}
