/*
 * Stand-in for the E1 service (a separate program, not available here): a TCP server on this
 * machine that keeps each command it receives and answers it with "OK|<length>|<command>".
 * enviar() pushes data to the connected client.
 */
package e1service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServicoStub implements AutoCloseable {

    private final ServerSocket servidor;
    private final List<String> comandos = new ArrayList<>();
    private volatile Socket cliente;

    public ServicoStub() throws IOException {
        servidor = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::atender, "ServicoStub");
        t.setDaemon(true);
        t.start();
    }

    public int getPorta() {
        return servidor.getLocalPort();
    }

    public synchronized List<String> getComandos() {
        return new ArrayList<>(comandos);
    }

    public void enviar(byte[] dados) throws IOException {
        OutputStream out = cliente.getOutputStream();
        out.write(dados);
        out.flush();
    }

    private void atender() {
        try {
            while (true) {
                cliente = servidor.accept();
                InputStream in = cliente.getInputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    String comando = new String(Arrays.copyOf(buf, n), StandardCharsets.ISO_8859_1);
                    synchronized (this) {
                        comandos.add(comando);
                    }
                    enviar(("OK|" + n + "|" + comando).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        servidor.close();
        if (cliente != null) cliente.close();
    }
}
