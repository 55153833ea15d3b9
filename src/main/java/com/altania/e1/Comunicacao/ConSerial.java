package com.altania.e1.Comunicacao;

import com.xc.comportdemo.Comport;

/**
 * Printer link over a serial port (Conexao type 2), given the device path and the speed.
 */
final class ConSerial {

    private static final int SERIAL_MAX_RETURN_LENGTH = 1024;
    private static int fd = -1;

    static int abrir(String modelo, String caminho, int velocidade) {
        int r = Comport.abrir(caminho, velocidade);
        if (r < 0) return (r == -9999) ? r : -21;
        fd = r;
        // Conexao compares a stored serial link with ("", 0).
        Conexao.registrarExterna(Conexao.CONEXAO_SERIAL, "", 0);
        return 0;
    }

    static int fechar() {
        Comport.fechar(fd);
        fd = -1;
        return 0;
    }

    static int escrever(byte[] dados) {
        if (dados == null) return -175;
        return Comport.escrever(dados);
    }

    static int ler() {
        byte[] r = Comport.ler(SERIAL_MAX_RETURN_LENGTH);
        if (r == null) return -177;
        if (r.length == 0) return -81;
        Conexao.setPrtData(r);
        return 0;
    }
}
