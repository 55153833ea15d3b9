/*
 * A TefInterface whose setters and actions do nothing and whose getters all return null;
 * AltaniaTef selects it for TefDefines.DEFAULT. Through the facade, operations therefore complete
 * without error, and every Obter method returns null except ObterDadosTransacao, which returns the
 * JSON of an empty RetornoTef.
 */
package com.altania.e1.pagamentos.tef.transaction;

import android.content.Context;
import android.os.Handler;

import com.altania.e1.core.configure.TefConfigure;
import com.altania.e1.core.model.tef.EntradaTef;
import com.altania.e1.core.model.tef.RetornoTef;

public class DefaultTransaction implements TefInterface {
    @Override
    public void setContext(Context context) throws Exception {

    }

    @Override
    public void setHandler(Handler handler) throws Exception {

    }

    @Override
    public void realizarConfiguracao(TefConfigure configure) throws Exception {

    }

    @Override
    public void ativarTerminal(String cnpjCpf) throws Exception {

    }

    @Override
    public String getMensagem() throws Exception {
        return null;
    }

    @Override
    public String getDadosQrcodePix() throws Exception {
        return null;
    }

    /**
     * Returning null makes AltaniaTef.ObterDadosTransacao build a RetornoTef from getMensagem, which
     * is also null here.
     */
    @Override
    public RetornoTef getDadosTransacao() throws Exception {
        return null;
    }

    @Override
    public String getOpcaoColeta() throws Exception {
        return null;
    }

    @Override
    public void setOpcaoColeta(String opcaoColeta) throws Exception {

    }

    @Override
    public String getInfoTef() throws Exception {
        return null;
    }

    @Override
    public String getVersionTef() throws Exception {
        return null;
    }

    /**
     * Ignores the input entirely, so no progress message, PIX data or transaction data becomes
     * available afterwards.
     */
    @Override
    public void realizarTransacao(EntradaTef transacao) throws Exception {

    }

    /**
     * Does nothing, so cancelling through the facade never fails with this product.
     */
    @Override
    public void cancelarOperacao() throws Exception {

    }

    @Override
    public void cancelarTransacao(EntradaTef transacao) throws Exception {

    }

    /**
     * Printing the report and reprinting the receipt both produce no output with this product.
     */
    @Override
    public void imprimirRelatorio() throws Exception {

    }

    @Override
    public void reimprimirComprovante() throws Exception {

    }
}
