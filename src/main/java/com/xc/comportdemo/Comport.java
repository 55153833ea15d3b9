package com.xc.comportdemo;

import java.nio.charset.StandardCharsets;

/**
 * Public way into the serial port natives, which are package-private. Bytes travel as
 * ISO-8859-1 text, one char per byte. A missing native library gives -9999.
 */
public final class Comport {

    private Comport() {
    }

    /** 8 data bits, no parity, 1 stop bit; the descriptor, or a negative code. */
    public static int abrir(String caminho, int velocidade) {
        // The first call after a missing library fails with UnsatisfiedLinkError and later calls
        // with NoClassDefFoundError. Both are LinkageErrors, so each one becomes -9999 here.
        try {
            return ComportNative.comPortOpen(caminho, velocidade, 8, 'N', 1);
        } catch (LinkageError e) {
            e.printStackTrace();
            return -9999;
        }
    }

    public static int escrever(byte[] dados) {
        try {
            // ISO-8859-1 maps each byte 0..255 to one char, so the native side gets exactly
            // dados.length chars.
            String s = new String(dados, StandardCharsets.ISO_8859_1);
            // Success reports the whole array as written. A false from native code becomes -175.
            return ComportNative.comPortWrite(s, dados.length) ? dados.length : -175;
        } catch (LinkageError e) {
            e.printStackTrace();
            return -9999;
        }
    }

    /** Up to len bytes; empty when nothing came, null on error. */
    public static byte[] ler(int len) {
        try {
            String s = ComportNative.comPortRead(len);
            // Null passes through as the error signal. An empty string gives an empty array.
            return (s == null) ? null : s.getBytes(StandardCharsets.ISO_8859_1);
        } catch (LinkageError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int fechar(int fd) {
        try {
            return ComportNative.comPortClose(fd);
        } catch (LinkageError e) {
            e.printStackTrace();
            return -9999;
        }
    }
}
