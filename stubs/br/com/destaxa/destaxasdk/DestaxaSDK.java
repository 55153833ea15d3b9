/*
 * Stand-in for the TEF provider's SDK, which can't be had here; the TEF host and the pinpad behind
 * it are not rebuilt. It keeps the listener and completes each operation through it, on the
 * caller's thread, from the operation's own arguments: progress, then the transaction data, then
 * the end. A test may make the next operation ask for an option or a value (it then waits for
 * enviarCampoDinamico), send a PIX QR image, or abort. Every call is recorded in chamadas.
 */
package br.com.destaxa.destaxasdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DestaxaSDK {
    public static final List<String> chamadas = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> informacoes = Collections.synchronizedMap(new HashMap<>());
    private static final List<HashMap<String, String>> pedidos = new ArrayList<>();
    private static String imagemPix;
    private static int abortar;
    private static int ultimoNsu;
    // The TEF host keeps the last slip across SDK sessions
    private static String ultimoComprovante = "";
    private static final String CANCELADO = "\u0018";

    private final DestaxaSDKTransactionListener listener;
    private final LinkedBlockingQueue<String> campos = new LinkedBlockingQueue<>();

    public DestaxaSDK(DestaxaSDKTransactionListener listener, Activity activity) {
        this.listener = listener;
    }

    public static void loadSDK(Context context) {
        chamadas.add("loadSDK");
    }

    /** The next operation asks for this field (automacao_coleta_opcao, _mensagem, _tipo, _mascara) first. */
    public static void pedirCampo(HashMap<String, String> campo) {
        pedidos.add(campo);
    }

    /** The next payment shows this PNG (hex) as its PIX QR code. */
    public static void enviarImagemPix(String pngHex) {
        imagemPix = pngHex;
    }

    /** The next operation aborts with this code (0 = no abort). */
    public static void abortar(int codigo) {
        abortar = codigo;
    }

    public static void limpar() {
        chamadas.clear();
        informacoes.clear();
        pedidos.clear();
        imagemPix = null;
        abortar = 0;
        ultimoComprovante = "";
    }

    public void configurar(String host, int port, String versao, String nome, String textoPinpad, String macPinpad) {
        chamadas.add(String.format(Locale.US, "configurar %s:%d %s %s %s %s", host, port, versao, nome, textoPinpad, macPinpad));
        listener.onConfig();
    }

    public String getVersion() {
        chamadas.add("getVersion");
        return "stand-in 1.0";
    }

    public String obterInformacao(String chave) {
        chamadas.add("obterInformacao " + chave);
        return informacoes.get(chave);
    }

    public void enviarCampoDinamico(String valor) {
        chamadas.add("enviarCampoDinamico " + valor);
        campos.offer(valor);
    }

    public void cancelarProcessamento() {
        chamadas.add("cancelarProcessamento");
        campos.offer(CANCELADO);
    }

    public void ativarTerminal(String cnpjCpf) {
        chamadas.add("ativarTerminal " + cnpjCpf);
        HashMap<String, String> dados = new HashMap<>();
        dados.put("mensagem", "TERMINAL ATIVADO " + cnpjCpf);
        operar("ATIVANDO TERMINAL", dados);
    }

    public void pagar(double valor, String tipo, int parcelas, boolean juros) {
        chamadas.add(String.format(Locale.US, "pagar %s %s %d %s", valor, tipo, parcelas, juros));
        String nsu = String.valueOf(++ultimoNsu);
        HashMap<String, String> dados = new HashMap<>();
        dados.put("mensagem", "APROVADA");
        dados.put("transacao_valor", String.format(Locale.US, "%d", Math.round(valor * 100)));
        dados.put("transacao_pagamento", tipo);
        dados.put("transacao_parcela", String.valueOf(parcelas));
        dados.put("transacao_nsu", nsu);
        dados.put("transacao_autorizacao", String.format(Locale.US, "%06d", (nsu + tipo + valor).hashCode() & 0xFFFFF));
        dados.put("via_cliente", String.format(Locale.US, "%s R$ %.2f NSU %s", tipo.toUpperCase(Locale.US), valor, nsu));
        if (imagemPix != null) {
            listener.onProgress(imagemPix, "PAYMENT_IMAGE");
            imagemPix = null;
        }
        ultimoComprovante = dados.get("via_cliente");
        operar("PASSE O CARTAO", dados);
    }

    public void cancelarTransacao(double valor, String nsu, String data) {
        chamadas.add(String.format(Locale.US, "cancelarTransacao %s %s %s", valor, nsu, data));
        HashMap<String, String> dados = new HashMap<>();
        dados.put("mensagem", "CANCELADA");
        dados.put("transacao_nsu", nsu);
        dados.put("transacao_data", data);
        dados.put("transacao_valor", String.format(Locale.US, "%d", Math.round(valor * 100)));
        operar("CANCELANDO", dados);
    }

    public void obterRelatorio(String data) {
        chamadas.add("obterRelatorio " + data);
        HashMap<String, String> dados = new HashMap<>();
        dados.put("relatorio_transacoes", "RELATORIO " + data + ": " + ultimoNsu + " TRANSACOES");
        operar("GERANDO RELATORIO", dados);
    }

    public void obterComprovante() {
        chamadas.add("obterComprovante");
        HashMap<String, String> dados = new HashMap<>();
        dados.put("via_cliente", ultimoComprovante);
        operar("REIMPRIMINDO", dados);
    }

    /** Asks the pending fields, then reports progress, the data and the end, or aborts. */
    private void operar(String progresso, HashMap<String, String> dados) {
        listener.onBegin();
        listener.onProgress(progresso);
        List<HashMap<String, String>> perguntas = new ArrayList<>(pedidos);
        pedidos.clear();
        for (HashMap<String, String> pergunta : perguntas) {
            listener.onRequestDynamicField(pergunta);
            String resposta;
            try {
                resposta = campos.poll(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                resposta = null;
            }
            if (resposta == null || CANCELADO.equals(resposta)) {
                abortar = -2;
                break;
            }
            dados.put("automacao_coleta_resposta", resposta);
        }
        if (abortar != 0) {
            int codigo = abortar;
            abortar = 0;
            listener.onAbort(codigo);
            return;
        }
        listener.onBeforeDone();
        listener.onTransactionDone(dados);
        listener.onEnd();
    }
}
