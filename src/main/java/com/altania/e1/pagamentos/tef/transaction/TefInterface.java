/*
 * Operations a TEF payment provider offers the app: setup through context, handler and
 * configuration, terminal activation, payment, cancellation, reports and receipts, plus getters
 * for the last message, PIX QR data, collection option and transaction data. Every method declares
 * Exception, so callers must handle failures from any provider.
 */
package com.altania.e1.pagamentos.tef.transaction;

import android.content.Context;
import android.os.Handler;

import com.altania.e1.core.configure.TefConfigure;
import com.altania.e1.core.model.tef.EntradaTef;
import com.altania.e1.core.model.tef.RetornoTef;

public interface TefInterface {

    void setContext(Context context) throws Exception;
    void setHandler(Handler handler) throws Exception;
    void realizarConfiguracao(TefConfigure configure) throws Exception;
    void ativarTerminal(String cnpjCpf) throws Exception;
    String getMensagem() throws Exception;
    String getDadosQrcodePix() throws Exception;
    RetornoTef getDadosTransacao() throws Exception;
    String getOpcaoColeta() throws Exception;
    void setOpcaoColeta(String opcaoColeta) throws Exception;
    String getInfoTef() throws Exception;
    String getVersionTef() throws Exception;
    void realizarTransacao(EntradaTef transacao) throws Exception;
    void cancelarOperacao() throws Exception;
    void cancelarTransacao(EntradaTef transacao) throws Exception;
    void imprimirRelatorio() throws Exception;
    void reimprimirComprovante() throws Exception;
}
