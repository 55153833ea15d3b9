/*
 * Adapts the Destaxa SDK to TefInterface. The caller first supplies a Context, which is cast to
 * Activity, and a Handler. realizarConfiguracao then opens a session and configures it, and later
 * calls forward payment, cancellation, report and receipt requests to the SDK. Results arrive
 * asynchronously through the listener callbacks, which store the latest message, PIX QR data,
 * collection option or transaction data in fields and post it to the Handler as a Message tagged
 * with a TefDefines code. onEnd and onAbort drop the SDK objects and the context, so setContext
 * and realizarConfiguracao must run again before the next operation.
 */
package com.altania.e1.pagamentos.tef.transaction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import br.com.destaxa.destaxasdk.DestaxaSDK;
import br.com.destaxa.destaxasdk.DestaxaSDKDynamicField;
import br.com.destaxa.destaxasdk.DestaxaSDKTransactionListener;

import com.altania.e1.core.Utils;
import com.altania.e1.core.configure.TefConfigure;
import com.altania.e1.core.constant.tef.TefDefines;
import com.altania.e1.core.model.tef.EntradaTef;
import com.altania.e1.core.model.tef.RetornoTef;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DestaxaTransaction implements DestaxaSDKTransactionListener, TefInterface {

    /**
     * Used both to load the SDK and as the Activity the SDK is built with; endDestaxa clears it.
     */
    private Context context;
    /**
     * When null, the callbacks neither post anything nor update the stored fields, because each
     * field is set inside the send helpers that the callbacks only reach through a hasHandler
     * check.
     */
    private Handler handler;

    private DestaxaSDK destaxa;
    private DestaxaSDKDynamicField dynamicField;

    /**
     * These four fields hold the last value reported by a callback for the matching getter, and
     * initDestaxa resets them to null.
     */
    private String mensagem;
    private String pix;
    private String coleta;
    private RetornoTef dadosTransacao;

    private void setPix(final String pix) {
        this.pix = pix;
    }

    private void setColeta(final String coleta) {
        this.coleta = coleta;
    }

    private void setMensagem(final String mensagem) {
        this.mensagem = mensagem;
    }

    private Handler getHandler() {
        return this.handler;
    }

    private Context getContext() {
        return this.context;
    }

    private DestaxaSDK getDestaxa() {
        return this.destaxa;
    }

    private DestaxaSDKDynamicField getDynamicField() {
        return this.dynamicField;
    }

    private void setDadosTransacao(final RetornoTef dadosTransacao) {
        this.dadosTransacao = dadosTransacao;
    }

    /**
     * A session counts as open only when both SDK objects exist; realizarConfiguracao, getInfoTef
     * and getVersionTef use this to decide whether to open one.
     */
    private Boolean hasDestaxa() {
        return this.destaxa != null && this.dynamicField != null;
    }

    /**
     * Registers this object as the SDK listener and clears cached results, so the getters cannot
     * return data left over from a previous session.
     */
    private void initDestaxa() {
        try {
            DestaxaSDK.loadSDK(getContext());
            this.destaxa = new DestaxaSDK(this, (Activity) getContext());
            this.dynamicField = new DestaxaSDKDynamicField();
            setPix(null);
            setColeta(null);
            setMensagem(null);
            setDadosTransacao(null);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The handler and the cached results are kept, so the getters still return the last values
     * after a session ends.
     */
    private void endDestaxa() {
        this.context = null;
        this.destaxa = null;
        this.dynamicField = null;
    }

    /**
     * Copies known SDK keys into a RetornoTef; any key missing from the map yields a null field,
     * and a null map throws NullPointerException.
     */
    private RetornoTef hashMap2DadosTransacao(final HashMap<String, String> dados) {
        RetornoTef dadosTransacao = null;
        try {
            dadosTransacao = new RetornoTef();

            dadosTransacao.setAutorizacao(dados.get("transacao_autorizacao"));
            dadosTransacao.setNumeroCartao(dados.get("transacao_cartao_numero"));
            dadosTransacao.setMensagem(dados.get("mensagem"));
            dadosTransacao.setParcelas(dados.get("transacao_parcela"));
            dadosTransacao.setNsu(dados.get("transacao_nsu"));
            dadosTransacao.setNsuRede(dados.get("transacao_nsu_rede"));
            dadosTransacao.setRede(dados.get("transacao_rede"));
            dadosTransacao.setCnpjRede(dados.get("transacao_rede_cnpj"));
            dadosTransacao.setViaCliente(dados.get("via_cliente"));
            dadosTransacao.setViaEstabelecimento(dados.get("via_estabelecimento"));
            dadosTransacao.setViaSMS(dados.get("via_cliente_sms"));
            dadosTransacao.setData(dados.get("transacao_data"));
            dadosTransacao.setPagamento(dados.get("transacao_pagamento"));
            dadosTransacao.setAdministradora(dados.get("transacao_administradora"));
            dadosTransacao.setTipoCartao(dados.get("transacao_tipo_cartao"));
            dadosTransacao.setVencimento(dados.get("transacao_vencimento"));
            dadosTransacao.setValor(dados.get("transacao_valor"));
            dadosTransacao.setRelatorioTransacoes(dados.get("relatorio_transacoes"));
            dadosTransacao.setMarcara(dados.get("automacao_coleta_mascara"));
            dadosTransacao.setMensagemResultado(dados.get("automacao_coleta_mensagem"));
            dadosTransacao.setTipoColeta(dados.get("automacao_coleta_tipo"));
        } catch (Exception e) {
            throw e;
        }

        return dadosTransacao;
    }

    /**
     * Authorization wins over report: message and authorization both set gives "TRANSAÇÃO
     * APROVADA", only a report gives the consulta text, and anything else keeps the generic
     * success text.
     */
    private String definirMensagemOperacao(final RetornoTef dadosTransacao) {
        String mensagem = dadosTransacao.getMensagem();
        String autorizacao = dadosTransacao.getAutorizacao();
        String relatorio = dadosTransacao.getRelatorioTransacoes();
        String resultado = "OPERAÇÃO REALIZADA COM SUCESSO";

        if (mensagem != null && autorizacao != null) {
            resultado = "TRANSAÇÃO APROVADA";
        }
        else if (relatorio != null) {
            resultado = "CONSULTA REALIZADA COM SUCESSO";
        }

        return resultado;
    }

    private Boolean hasHandler() {
        return this.handler != null;
    }

    /**
     * The Message carries the TefDefines code in what and the text in obj; without a handler it is
     * built and discarded.
     */
    private void enviarInformacaoHandler(final Integer operacao, final String informacao) {
        Message message = null;

        try {
            message = new Message();
            message.what = operacao;
            message.obj = informacao;

            if (hasHandler()) {
                getHandler().sendMessage(message);
            }
        } catch(Exception e) {
            throw e;
        }
    }

    /**
     * Each send helper stores its value before posting, so a getter called from the handler
     * returns the same value the Message carries.
     */
    private void enviarMensagemHandler(final String message) {
        try {
            setMensagem(message);
            enviarInformacaoHandler(TefDefines.MENSAGEM, message);
        } catch(Exception e) {
            throw e;
        }
    }

    private void enviarDadosQrcodePixHandler(final String code) {
        try {
            setPix(code);
            enviarInformacaoHandler(TefDefines.DADOS_IMAGEM_QRCODE_PIX, code);
        } catch(Exception e) {
            throw e;
        }
    }

    private void enviarColetaHandler(final String campo) {
        setMensagem(campo);
        enviarInformacaoHandler(TefDefines.INFORMAR_VALOR, campo);
    }

    private void enviarOpcaoColetaHandler(final HashMap<String, String> dados) {
        String opcaoColeta = null;

        try {
            opcaoColeta = dados.get("automacao_coleta_opcao");
            setColeta(opcaoColeta);
            enviarInformacaoHandler(TefDefines.OPCAO_COLETA, opcaoColeta);
        } catch(Exception e) {
            throw e;
        }
    }

    private void enviarDadosTransacaoHandler(final RetornoTef dadosTransacao) {
        try {
            setDadosTransacao(dadosTransacao);
            // toJson failures, checked ones included, are wrapped in an unchecked exception so
            // they can leave this method and onTransactionDone, which declare no checked
            // exceptions.
            enviarInformacaoHandler(TefDefines.DADOS_TRANSACAO, dadosTransacao.toJson());
        } catch(Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void enviarFinalizacaoHandler(final String message) {
        try {
            setMensagem(message);
            enviarInformacaoHandler(TefDefines.FINALIZAR, message);
        } catch(Exception e) {
            throw e;
        }
    }

    @Override
    public void setContext(Context context) throws Exception {
        this.context = context;
    }

    @Override
    public void setHandler(Handler handler) throws Exception {
        this.handler = handler;
    }

    @Override
    public void realizarConfiguracao(TefConfigure configure) throws Exception {
        String macPinpad = null;

        try {
            // Configuration runs only when no session is open; calling again during a session
            // leaves the new settings unapplied.
            if (!hasDestaxa()) {
                initDestaxa();
                
                // An empty pinpad MAC is passed to the SDK as null.
                macPinpad = (configure.getMacPinpad().isEmpty()) ? null : configure.getMacPinpad();
                getDestaxa().configurar(
                        configure.getHostTef(),
                        configure.getPortTef(),
                        configure.getVersao(),
                        configure.getNome(),
                        configure.getTextoPinpad(),
                        macPinpad
                );
            }
        } catch(Exception e) {
            throw e;
        }
    }

    /**
     * Like the other forwarding methods below, this needs an open session; after onEnd or onAbort
     * getDestaxa returns null and the call throws NullPointerException.
     */
    @Override
    public void ativarTerminal(String cnpjCpf) throws Exception {
        try {
            getDestaxa().ativarTerminal(cnpjCpf);
        } catch(Exception e) {
            throw e;
        }
    }

    @Override
    public String getMensagem() throws Exception {
        return this.mensagem;
    }

    @Override
    public String getDadosQrcodePix() throws Exception {
        return this.pix;
    }

    @Override
    public RetornoTef getDadosTransacao() throws Exception {
        return this.dadosTransacao;
    }

    @Override
    public String getOpcaoColeta() throws Exception {
        return this.coleta;
    }

    /**
     * Sends the answer to a field requested through onRequestDynamicField back to the SDK.
     */
    @Override
    public void setOpcaoColeta(String opcaoColeta) throws Exception {
        try {
            getDestaxa().enviarCampoDinamico(opcaoColeta);
        } catch(Exception e) {
            throw e;
        }
    }

    /**
     * Each line pairs a label with the SDK value for one key; a null value is rendered as the text
     * "null" by string concatenation.
     */
    @Override
    public String getInfoTef() throws Exception {
        StringBuilder info = new StringBuilder();
        String nl = "\n";

        // Opens a temporary session when none exists and closes it at the end; a session that was
        // already open stays open.
        boolean temporaria = !hasDestaxa();
        if (temporaria) {
            initDestaxa();
        }

        info.append(" - Estabelecimento: ");
        info.append(getDestaxa().obterInformacao("estabelecimento") + nl);
        info.append(" - Loja: ");
        info.append(getDestaxa().obterInformacao("loja") + nl);
        info.append(" - Terminal: ");
        info.append(getDestaxa().obterInformacao("terminal") + nl);
        info.append(" - Razão Social: ");
        info.append(getDestaxa().obterInformacao("razaosocial") + nl);
        info.append(" - Logradouro: ");
        info.append(getDestaxa().obterInformacao("logradouro") + nl);
        info.append(" - Número: ");
        info.append(getDestaxa().obterInformacao("número") + nl);
        info.append(" - Complemento: ");
        info.append(getDestaxa().obterInformacao("complemento") + nl);
        info.append(" - CEP: ");
        info.append(getDestaxa().obterInformacao("cep") + nl);
        info.append(" - Bairro: ");
        info.append(getDestaxa().obterInformacao("bairro") + nl);
        info.append(" - Cidade: ");
        info.append(getDestaxa().obterInformacao("cidade") + nl);
        info.append(" - UF: ");
        info.append(getDestaxa().obterInformacao("uf") + nl);
        info.append(" - País: ");
        info.append(getDestaxa().obterInformacao("pais") + nl);
        info.append(" - Telefone: ");
        info.append(getDestaxa().obterInformacao("fone") + nl);
        info.append(" - E-Mail: ");
        info.append(getDestaxa().obterInformacao("e-mail") + nl);
        info.append(" - Site: ");
        info.append(getDestaxa().obterInformacao("site") + nl);

        if (temporaria) endDestaxa();
        return info.toString();
    }

    @Override
    public String getVersionTef() throws Exception {
        // Same temporary-session pattern as getInfoTef: only a session opened here is closed after
        // the version is read.
        boolean temporaria = !hasDestaxa();
        if (temporaria) {
            initDestaxa();
        }

        String version = getDestaxa().getVersion();

        if (temporaria) endDestaxa();

        return version;
    }

    @Override
    public void realizarTransacao(EntradaTef transacao) throws Exception {
        try {
            getDestaxa().pagar(
                    transacao.getValor(),
                    transacao.getTipoFinanciamento(),
                    transacao.getNumeroParcelas(),
                    transacao.getJuros()
            );
        } catch(Exception e) {
            throw e;
        }
    }

    @Override
    public void cancelarOperacao() throws Exception {
        try {
            getDestaxa().cancelarProcessamento();
        } catch(Exception e) {
            throw e;
        }
    }

    @Override
    public void cancelarTransacao(EntradaTef transacao) throws Exception {
        try {
            getDestaxa().cancelarTransacao(
                    transacao.getValor(),
                    transacao.getNsu(),
                    transacao.getData()
            );
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void imprimirRelatorio() throws Exception {
        String today = null;

        try {
            // The report is requested for the current day, formatted with two-digit day, month and
            // year.
            today = Utils.gerarDataFormatada("dd/MM/yy", new Date());
            getDestaxa().obterRelatorio(today);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void reimprimirComprovante() throws Exception {
        try {
            getDestaxa().obterComprovante();
        } catch(Exception e) {
            throw e;
        }
    }

    @Override
    public void onConfig() {

    }

    @Override
    public void onBegin() {

    }

    /**
     * Plain progress text is posted as MENSAGEM and becomes the value of getMensagem.
     */
    @Override
    public void onProgress(String message) {
        if (hasHandler()) {
            enviarMensagemHandler(message);
        }
    }

    @Override
    public void onProgress(String message, String messageType) {
        // Only PAYMENT_IMAGE is handled, as PIX QR data; other types are dropped, and a null
        // messageType throws NullPointerException.
        if (messageType.equals("PAYMENT_IMAGE")) {
            if (hasHandler()) {
                enviarDadosQrcodePixHandler(message);
            }
        }
    }

    @Override
    public void onBeforeDone() {

    }

    /**
     * Transaction data is posted before FINALIZAR, so the receiver already has the data when the
     * flow is reported as finished.
     */
    @Override
    public void onTransactionDone(HashMap<String, String> dados) {
        String value = null;
        RetornoTef dadosTransacao = null;

        dadosTransacao = hashMap2DadosTransacao(dados);
        if (hasHandler()) {
            enviarDadosTransacaoHandler(dadosTransacao);

            // The closing text is derived from the same parsed data; see definirMensagemOperacao
            // for which fields select each text.
            value = definirMensagemOperacao(dadosTransacao);
            enviarFinalizacaoHandler(value);
        }
    }

    /**
     * Ends the session only; the handler and cached results survive for the getters.
     */
    @Override
    public void onEnd() {
        endDestaxa();
    }

    /**
     * The session is cleared before the message is posted, so the handler sees an already closed
     * session.
     */
    @Override
    public void onAbort(int code) {
        endDestaxa();

        // Locale.ROOT keeps the code in ASCII digits, e.g. code 3 gives "... NÃO CONCLUÍDA - [3]".
        String mensagem = String.format(Locale.ROOT, "TRANSAÇÃO CANCELADA/NÃO CONCLUÍDA - [%d]", code);
        if (hasHandler()) {
            enviarFinalizacaoHandler(mensagem);
        }
    }

    /**
     * Requests carrying automacao_coleta_opcao go out as OPCAO_COLETA; others are parsed and sent
     * as JSON under INFORMAR_VALOR, and a parse failure is posted as MENSAGEM. True is returned in
     * every case, even with no handler; the answer comes back later through setOpcaoColeta.
     */
    @Override
    public boolean onRequestDynamicField(HashMap<String, String> dados) {
        if (hasHandler()) {
            if (dados.containsKey("automacao_coleta_opcao")) {
                enviarOpcaoColetaHandler(dados);
            } else {
                try {
                    RetornoTef dadosTransacao =  hashMap2DadosTransacao(dados);
                    enviarColetaHandler(dadosTransacao.toJson());
                } catch (Exception e) {
                    enviarMensagemHandler(e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * A field error finishes the flow, so the handler receives the SDK message under FINALIZAR.
     */
    @Override
    public void onDynamicFieldError(String message) {
        if (hasHandler()) {
            enviarFinalizacaoHandler(message);
        }
    }

    /**
     * The pinpad display and keyboard callbacks post nothing and change no state.
     */
    @Override
    public void onShowPinpad(boolean show) {

    }

    @Override
    public void onDisplayPinpadMessage(List<String> list) {

    }

    @Override
    public void onSetKeyboard() {

    }
}
