package com.altania.e1.Comunicacao;

import com.altania.e1.Impressora.Utilidades.Inteiro;

import java.net.Socket;

/**
 * Link to the E1 service (Conexao type 10): a TCP client to the service's host and port.
 */
final class ConService {

    private static Socket socket;

    static int abrir(String host, int porta) {
        socket = ConTCP_IP.conectar(Conexao.CONEXAO_SERVICO, host, porta, Conexao.SERVICO_RTIMEOUT);
        return (socket == null) ? -21 : 0;
    }

    static int fechar() {
        ConTCP_IP.fechar(socket);
        socket = null;
        return 0;
    }

    static int escrever(byte[] dados) {
        return ConTCP_IP.enviar(socket, dados);
    }

    /** Waits for the service's reply, keeps it in Conexao.getPrtData() and gives its length. */
    static int ler() {
        Inteiro result = new Inteiro();
        byte[] r = receberDados(result, Conexao.SERVICO_RTIMEOUT);
        if (r != null) Conexao.setPrtData(r);
        return result.getValor();
    }

    /** Data the service sends within timeout ms; result gets its length, or -81 / -177. */
    static byte[] receberDados(Inteiro result, int timeout) {
        try {
            byte[] r = ConTCP_IP.receber(socket, Conexao.SERVICO_MAX_RETURN_LENGTH, timeout, Conexao.SERVICO_DELAY_TIME);
            result.setValor(r == null ? -81 : r.length);
            return r;
        } catch (Exception e) {
            e.printStackTrace();
            result.setValor(-177);
            return null;
        }
    }
}
