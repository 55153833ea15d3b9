package com.altania.e1.Servico;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Utilidades.Inteiro;

/**
 * Service mode: the link to the E1 service (Conexao type 10). Only these calls may open, close or
 * receive on that link.
 */
public final class ServicoE1 {

    private static final Conexao con = new Conexao();
    private static boolean autServico = false;
    private static boolean aberto = false;

    private ServicoE1() {
    }

    public static boolean isAutServico() {
        return autServico;
    }

    public static boolean isAberto() {
        return aberto;
    }

    public static synchronized int AbreConexaoServico(String conexao, int parametro) {
        autServico = true;
        try {
            int r = con.Abrir(null, Conexao.CONEXAO_SERVICO, "", conexao, parametro);
            aberto = (r == 0);
            return r;
        } finally {
            autServico = false;
        }
    }

    public static synchronized int FechaConexaoServico() {
        autServico = true;
        try {
            int r = con.Fechar();
            if (r == 0) aberto = false;
            return r;
        } finally {
            autServico = false;
        }
    }

    /** Data the service sent within Conexao.SERVICO_RTIMEOUT; result gets its length or the error. */
    public static synchronized byte[] ReceberDados(Inteiro result) {
        autServico = true;
        try {
            return con.ReceberDados(result, Conexao.SERVICO_RTIMEOUT);
        } finally {
            autServico = false;
        }
    }
}
