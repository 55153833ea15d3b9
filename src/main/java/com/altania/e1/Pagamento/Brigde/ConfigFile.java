/*
 * Holds the bridge settings in memory with defaults and copies them to and from an Android private
 * SharedPreferences file. readConfigs loads, writeConfigs saves, and the setters change only
 * memory until writeConfigs runs. The Context is static, so all instances share one file.
 */
package com.altania.e1.Pagamento.Brigde;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Bridge settings kept across starts: terminal address and ports, response timeout (s), the
 * password hash and its flag. Without a Context (ConfigFileInitializer not run) nothing is kept.
 */
public class ConfigFile {
    static Context context;

    private static final String ARQUIVO = "com.altania.e1.Pagamento.Brigde.ConfigFile";

    private String ipTerminal = "";
    /**
     * Defaults stay in use until readConfigs finds stored values: ports 3000 and 3001, timeout
     * 180.
     */
    private int portaTransacao = 3000;
    private int portaStatus = 3001;
    private int timeoutResposta = 180;
    private String senha = "";
    private boolean senhaHabilitada = false;

    boolean readConfigs() {
        if (context == null) return false;
        SharedPreferences p = context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
        // Only the ipTerminal key decides whether anything is stored; without it the fields keep
        // their current values and false is returned.
        if (!p.contains("ipTerminal")) return false;
        // Each read falls back to the field's current value, so a key absent from the file leaves
        // that field unchanged.
        ipTerminal = p.getString("ipTerminal", ipTerminal);
        portaTransacao = p.getInt("portaTransacao", portaTransacao);
        portaStatus = p.getInt("portaStatus", portaStatus);
        timeoutResposta = p.getInt("timeoutResposta", timeoutResposta);
        senha = p.getString("senha", senha);
        senhaHabilitada = p.getBoolean("senhaHabilitada", senhaHabilitada);
        return true;
    }

    boolean writeConfigs() {
        if (context == null) return false;
        // commit writes synchronously and returns whether the write succeeded, which becomes this
        // method's result.
        return context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE).edit()
                .putString("ipTerminal", ipTerminal)
                .putInt("portaTransacao", portaTransacao)
                .putInt("portaStatus", portaStatus)
                .putInt("timeoutResposta", timeoutResposta)
                .putString("senha", senha)
                .putBoolean("senhaHabilitada", senhaHabilitada)
                .commit();
    }

    String getIpTerminal() { return ipTerminal; }
    void setIpTerminal(String v) { ipTerminal = v; }
    int getPortaTransacao() { return portaTransacao; }
    void setPortaTransacao(int v) { portaTransacao = v; }
    int getPortaStatus() { return portaStatus; }
    void setPortaStatus(int v) { portaStatus = v; }
    int getTimeoutResposta() { return timeoutResposta; }
    void setTimeoutResposta(int v) { timeoutResposta = v; }
    String getSenha() { return senha; }
    void setSenha(String v) { senha = v; }
    boolean isSenhaHabilitada() { return senhaHabilitada; }
    void setSenhaHabilitada(boolean v) { senhaHabilitada = v; }
}
