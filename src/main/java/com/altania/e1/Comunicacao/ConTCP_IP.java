package com.altania.e1.Comunicacao;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Printer link over TCP/IP (Conexao type 3). The socket work runs on a worker thread, since
 * Android refuses network I/O on the main thread.
 */
final class ConTCP_IP {

    /**
     * One shared worker thread runs every socket task in submission order, so a send and a later
     * read never overlap.
     */
    private static final ExecutorService rede = Executors.newSingleThreadExecutor();
    private static Socket socket;

    /**
     * Blocks the caller until the task ends; an exception thrown by the task comes back wrapped in
     * ExecutionException.
     */
    static <T> T naRede(Callable<T> tarefa) throws Exception {
        return rede.submit(tarefa).get();
    }

    /** Connects and records the link in Conexao; null when it could not connect. */
    static Socket conectar(final int tipo, final String host, final int porta, final int timeout) {
        // A connect failure or timeout ends up here as an exception and gives null.
        try {
            Socket socket = naRede(() -> {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host, porta), timeout);
                return s;
            });
            // Recorded only after a successful connect, so a failed attempt leaves Conexao as it
            // was.
            Conexao.registrarExterna(tipo, host, porta);
            return socket;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void fechar(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static int enviar(final Socket s, final byte[] dados) {
        if (dados == null) return -175;
        try {
            return naRede(() -> {
                s.getOutputStream().write(dados);
                s.getOutputStream().flush();
                return dados.length;
            });
        } catch (Exception e) {
            e.printStackTrace();
            return -175;
        }
    }

    /**
     * Waits up to timeout ms for data, then takes what follows within pausa ms, up to max bytes.
     * Null when nothing came in time.
     */
    static byte[] receber(final Socket s, final int max, final int timeout, final int pausa) throws Exception {
        return naRede(() -> {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[max];
            s.setSoTimeout(timeout);
            int n;
            try {
                n = in.read(buf);
            } catch (SocketTimeoutException e) {
                return null;
            }
            // End of stream before any byte is an error, unlike a timeout, which gives null.
            if (n < 0) throw new IOException("Conexão encerrada");
            // Example: max 1024, the first read gets 300 bytes, 100 more are buffered: n becomes
            // 400 and the loop checks again. With pausa 0 only bytes already buffered are added.
            while (n < max) {
                if (pausa > 0 && in.available() == 0) Thread.sleep(pausa);
                if (in.available() == 0) break;
                n += in.read(buf, n, Math.min(in.available(), max - n));
            }
            return Arrays.copyOf(buf, n);
        });
    }

    static int abrir(String host, int porta) {
        socket = conectar(Conexao.CONEXAO_TCP_IP, host, porta, Conexao.TCP_IP_RTIMEOUT);
        return (socket == null) ? -21 : 0;
    }

    static int fechar() {
        fechar(socket);
        socket = null;
        return 0;
    }

    static int escrever(byte[] dados) {
        return enviar(socket, dados);
    }

    static int ler() {
        try {
            // The same 2000 ms serves as connect and first-byte wait; pausa 0 keeps only what is
            // buffered right after the first read.
            byte[] r = receber(socket, Conexao.TCP_IP_MAX_RETURN_LENGTH, Conexao.TCP_IP_RTIMEOUT, 0);
            if (r == null) return -81;
            Conexao.setPrtData(r);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -177;
        }
    }
}
