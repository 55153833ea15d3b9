/*
 * Runs a TCP printer on a loopback port for tests. A daemon thread accepts clients one after
 * another and appends every chunk read to recebido. If a reply was queued with responder, the
 * thread writes it back once and clears it. bytes, texto and confere wait until 60 ms pass with no
 * new bytes before reading. close stops the server socket, which ends the thread through its
 * IOException.
 */
package com.altania.e1.Impressora;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A printer on 127.0.0.1: records the bytes it gets and answers the next chunk with a set reply. */
public class ImpressoraFake implements AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, which porta reads back.
     */
    private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    private final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
    /**
     * Volatile because responder sets it on the test thread while the accept thread reads and
     * clears it.
     */
    private volatile byte[] resposta;
    /**
     * Only the latest accepted client is kept, so close shuts that one.
     */
    private Socket cliente;

    public ImpressoraFake() throws IOException {
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    cliente = server.accept();
                    InputStream in = cliente.getInputStream();
                    byte[] buf = new byte[65536];
                    int n;
                    // read returns -1 when the client closes, which ends this loop so the next
                    // connection can be accepted.
                    while ((n = in.read(buf)) > 0) {
                        synchronized (recebido) {
                            recebido.write(buf, 0, n);
                        }
                        // The reply is copied to r and cleared before writing, so one queued reply
                        // answers a single chunk.
                        byte[] r = resposta;
                        if (r != null) {
                            resposta = null;
                            cliente.getOutputStream().write(r);
                        }
                    }
                }
            } catch (IOException e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public int porta() {
        return server.getLocalPort();
    }

    public void responder(int... r) {
        byte[] b = new byte[r.length];
        // Each int is cut to its low byte, so callers can pass values like 0x60 without casts.
        for (int i = 0; i < r.length; i++) b[i] = (byte) r[i];
        resposta = b;
    }

    /** What arrived so far, after waiting for the sender's last bytes. */
    public byte[] bytes() throws InterruptedException {
        // -1 never equals a size, so at least two 60 ms waits pass before returning, and it
        // returns once a wait adds nothing.
        int antes = -1;
        while (true) {
            Thread.sleep(60);
            synchronized (recebido) {
                if (recebido.size() == antes) return recebido.toByteArray();
                antes = recebido.size();
            }
        }
    }

    public String texto() throws InterruptedException {
        return new String(bytes(), StandardCharsets.ISO_8859_1);
    }

    /** Checks that each part arrived, then forgets what arrived. */
    public void confere(String... partes) throws InterruptedException {
        String t = texto();
        for (String p : partes) {
            if (!t.contains(p)) throw new AssertionError("missing " + p + " in " + t);
        }
        // Clearing lets the next check see only bytes from the next job.
        limpar();
    }

    public void limpar() throws InterruptedException {
        // Waits for the data to settle first, so late bytes from the previous job are dropped too
        // instead of showing up in the next check.
        bytes();
        synchronized (recebido) {
            recebido.reset();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        if (cliente != null) cliente.close();
    }
}
