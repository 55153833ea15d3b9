/*
 * Stand-in for the payment terminal's Bridge server (another device, not available here): two TCP
 * ports on this machine. The status port reports the terminal's state and closes; the transaction
 * port keeps each STX...ETX request, acknowledges it and answers with a result built from it.
 */
package e1bridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TerminalStub implements AutoCloseable {

    private final ServerSocket status = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    private final ServerSocket transacao = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    private final List<String> requisicoes = new ArrayList<>();
    /** Bit 0 busy, bit 1 screen locked. */
    private volatile int estado = 0;
    private volatile boolean confirmar = true;

    public TerminalStub() throws IOException {
        iniciar(status, this::responderStatus);
        iniciar(transacao, this::responderTransacao);
    }

    private interface Atendimento {
        void atender(Socket s) throws IOException, JSONException;
    }

    private static void iniciar(ServerSocket servidor, Atendimento atendimento) {
        Thread t = new Thread(() -> {
            while (!servidor.isClosed()) {
                try (Socket s = servidor.accept()) {
                    atendimento.atender(s);
                } catch (IOException | JSONException e) {
                    // next client
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public int getPortaStatus() {
        return status.getLocalPort();
    }

    public int getPortaTransacao() {
        return transacao.getLocalPort();
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public void setConfirmar(boolean confirmar) {
        this.confirmar = confirmar;
    }

    public synchronized List<String> getRequisicoes() {
        return new ArrayList<>(requisicoes);
    }

    private static void enviar(OutputStream out, int code, String content) throws IOException, JSONException {
        String msg = new JSONObject().put("code", code).put("content", content).toString();
        out.write(2);
        out.write(msg.getBytes(StandardCharsets.UTF_8));
        out.write(3);
        out.flush();
    }

    private void responderStatus(Socket s) throws IOException, JSONException {
        int e = estado;
        enviar(s.getOutputStream(), e, ((e & 1) != 0 ? "Terminal ocupado" : "Terminal livre") + "|"
                + ((e & 2) != 0 ? "Tela bloqueada" : "Tela desbloqueada"));
    }

    private void responderTransacao(Socket s) throws IOException, JSONException {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != 3) {
            if (b != 2) msg.write(b);
        }
        String texto = msg.toString("UTF-8");
        synchronized (this) {
            requisicoes.add(texto);
        }
        if (!confirmar) return;
        JSONObject req = new JSONObject(texto);
        enviar(s.getOutputStream(), 0, "Requisição recebida");
        JSONObject params = req.getJSONObject("params");
        JSONObject saida = new JSONObject()
                .put("operacao", req.getInt("operation"))
                .put("resultadoTransacao", 0)
                .put("identificadorTransacaoAutomacao", params.optString("idTransacao"))
                .put("e1_pdv", params.optString("pdv"))
                .put("valorTotal", params.optString("valorTotal"));
        enviar(s.getOutputStream(), 0, saida.toString());
    }

    @Override
    public void close() throws IOException {
        status.close();
        transacao.close();
    }
}
