package com.altania.e1.Servico;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Utilidades.Inteiro;
import com.altania.e1.core.constant.intent.IntentConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Service mode: the link to the E1 service (Conexao type 10). Only these calls may open, close or
 * receive on that link.
 */
public final class ServicoE1 {

    /**
     * One shared connection. The synchronized methods lock on the class, so opening, closing and
     * receiving never overlap.
     */
    private static final Conexao con = new Conexao();
    /**
     * True only while one of the calls below runs. The finally blocks clear it even when Conexao
     * throws.
     */
    private static boolean autServico = false;
    private static boolean aberto = false;
    /**
     * Defaults to 0 (JSON). SetTipoComando stores any value unchecked and is not synchronized.
     */
    private static int tipoComando = 0;

    private ServicoE1() {
    }

    public static boolean isAutServico() {
        return autServico;
    }

    public static boolean isAberto() {
        return aberto;
    }

    /** How calls are sent to the service: 0 JSON, 1 delimited by '|'. */
    public static int GetTipoComando() {
        return tipoComando;
    }

    public static void SetTipoComando(int tipo) {
        tipoComando = tipo;
    }

    /** One call as {"comando": module, "funcao": function, "parametros": [...]}. */
    public static String getJSON(String modulo, String funcao, String... parametros) {
        try {
            return new JSONObject().put(IntentConstants.COMANDO, modulo).put(IntentConstants.FUNCAO, funcao)
                    .put(IntentConstants.PARAMETROS, new JSONArray(Arrays.asList(parametros))).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** One call as module|function|param|... */
    public static String getDelimitado(String modulo, String funcao, String... parametros) {
        StringBuilder sb = new StringBuilder(modulo).append('|').append(funcao);
        // Parameters are not escaped, so a '|' inside one splits it into extra fields.
        for (String p : parametros) sb.append('|').append(p);
        return sb.toString();
    }

    public static synchronized int AbreConexaoServico(String conexao, int parametro) {
        autServico = true;
        try {
            int r = con.Abrir(null, Conexao.CONEXAO_SERVICO, "", conexao, parametro);
            // A failed open sets aberto to false even if a link was open before.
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
            // A failed close leaves aberto as it was.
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
