package com.altania.e1.Pagamento.Brigde;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One client connection to the terminal. Messages travel between STX and ETX; each read returns
 * the payload of one message.
 */
class TcpSocket {
    private static final String TAG = "TcpSocket";
    private Socket socket;

    boolean connect(String ip, int porta) {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, porta), Constantes.TIMEOUT_SOCKET);
            // The field is set only after connect succeeds. On failure it keeps its previous value
            // and false is returned.
            socket = s;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "connect: " + e.getMessage());
            return false;
        }
    }

    /** True only while a connection is open. */
    boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /**
     * Returns the full length on success, since OutputStream.write sends every byte or throws.
     * With no connection, the NullPointerException is caught and -1 is returned.
     */
    int write(byte[] dados) {
        try {
            socket.getOutputStream().write(dados);
            socket.getOutputStream().flush();
            return dados.length;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "write: " + e.getMessage());
            return -1;
        }
    }

    /**
     * The payload of the next STX...ETX message, waiting timeout ms when useTimeout is set and
     * Constantes.TIMEOUT_SOCKET otherwise; null on timeout, a closed connection or an error.
     */
    byte[] readAll(boolean useTimeout, int timeout) {
        try {
            socket.setSoTimeout(useTimeout ? timeout : Constantes.TIMEOUT_SOCKET);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                // Each STX restarts the message, so bytes before the last STX are dropped. Bytes
                // that end at an ETX with no STX before them are still returned.
                if (b == Constantes.STX) msg.reset();
                else if (b == Constantes.ETX) return msg.toByteArray();
                else msg.write(b);
            }
            // End of stream before ETX returns null and drops the partial message.
            return null;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "readAll: " + e.getMessage());
            return null;
        }
    }

    void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close: " + e.getMessage());
        }
        // Cleared even when close throws, so isConnected is false afterwards.
        socket = null;
    }
}
