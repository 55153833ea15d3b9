/*
 * A static facade that sends payment-terminal (TEF) operations to one TefInterface implementation,
 * kept in static fields that every caller shares. Callers first supply an Android Context and
 * Handler. Most operation methods then create a TefConfigure if none exists and pick the DESTAXA
 * implementation if no product was chosen. They push context, handler and configuration to the
 * implementation before making the actual call. Query methods read the current implementation
 * directly, so they need an earlier setProduto or operation call. Failures are logged with the
 * method name and rethrown unchanged.
 */
package com.altania.e1.pagamentos.tef;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.altania.e1.core.configure.TefConfigure;
import com.altania.e1.core.constant.tef.TefDefines;
import com.altania.e1.core.model.tef.EntradaTef;
import com.altania.e1.core.model.tef.RetornoTef;
import com.altania.e1.pagamentos.tef.transaction.DefaultTransaction;
import com.altania.e1.pagamentos.tef.transaction.DestaxaTransaction;
import com.altania.e1.pagamentos.tef.transaction.TefInterface;

import java.util.HashMap;
import java.util.Set;

public class AltaniaTef {

    private static final String TAG = AltaniaTef.class.getSimpleName();

    /**
     * Must be set through setContext before any call that builds a TefConfigure or forwards the
     * context; until then null is passed along.
     */
    private static Context context;
    /**
     * Null until setHandler is called; each operation forwards it to the implementation as it is
     * at that moment.
     */
    private static Handler handler;

    /**
     * Null until setProduto runs or an operation falls back to DESTAXA; query methods that skip
     * that fallback throw NullPointerException while it is null.
     */
    private static TefInterface tef;
    /**
     * Replaced by a new instance on every InformarDadosAutomacao call, and created lazily by
     * initConfigure when operations find it null.
     */
    private static TefConfigure configure;

    private static Handler getHandler() {
        return handler;
    }

    private static Context getContext() {
        return context;
    }

    private static TefInterface getTef() {
        return tef;
    }

    private static TefConfigure getConfigure() {
        return configure;
    }

    private static Boolean hasProduto() {
        return tef != null;
    }

    private static Boolean hasConfigure() {
        return configure != null;
    }

    /**
     * Builds a configuration from the context alone, without calling any of the setters that
     * InformarDadosAutomacao applies.
     */
    private static void initConfigure() {
        configure = new TefConfigure(getContext());
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static void setHandler(Handler appHandler) {
        handler = appHandler;
    }

    /**
     * Each valid call creates a new instance, so any state held by the previous implementation is
     * dropped. For example, DEFAULT selects the no-op DefaultTransaction. An unknown code throws
     * before any assignment, so the previous implementation stays in place.
     */
    public static void setProduto(int produto) throws Exception {
        try {
            if (produto == TefDefines.DEFAULT)
                tef = new DefaultTransaction();
            else if (produto == TefDefines.DESTAXA)
                tef = new DestaxaTransaction();
            else {
                // Thrown inside the try so the catch below logs it before it propagates.
                throw new Exception("Produto TEF não definido");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Erro] setProduto(" + e.getMessage() + ")");
            throw e;
        }
    }

    /**
     * Overload that stores the pinpad MAC. It discards the in-memory configuration and builds a
     * new one from the current context, so setContext should come first.
     */
    public static void InformarDadosAutomacao(
            String acNome,
            String acVersao,
            String acTextoPinpad,
            String acMacPinpad
    ) {
        try {
            configure = new TefConfigure(getContext());
            configure.setNome(acNome);
            configure.setVersao(acVersao);
            configure.setTextoPinpad(acTextoPinpad);
            configure.setMacPinpad(acMacPinpad);
            configure.salvar();
        } catch (Exception e) {
            Log.e(TAG, "[Erro] InformarDadosAutomacao(" + e.getMessage() + ")");
            throw e;
        }
    }

    /**
     * Overload that stores establishment, store and terminal identifiers instead of a pinpad MAC,
     * then persists them through salvar.
     */
    public static void InformarDadosAutomacao(
            String acNome,
            String acVersao,
            String acTextoPinpad,
            String estabelecimento,
            String loja,
            String terminal
    ) throws Exception {
        try {
            configure = new TefConfigure(getContext());
            configure.setNome(acNome);
            configure.setVersao(acVersao);
            configure.setTextoPinpad(acTextoPinpad);
            configure.setEstabelecimento(estabelecimento);
            configure.setLoja(loja);
            configure.setTerminal(terminal);
            configure.salvar();
        } catch (Exception e) {
            Log.e(TAG, "[Erro] InformarDadosAutomacao(" + e.getMessage() + ")");
            throw e;
        }
    }

    public static void AtivarTerminal(String cnpjCpf) throws Exception {
        try {
            if (!hasConfigure())
                initConfigure();

            if (!hasProduto()) {
                setProduto(TefDefines.DESTAXA);
            }

            // Context, handler and configuration are pushed again on every operation, because
            // setProduto may have swapped in a new implementation that has not received them yet.
            getTef().setContext(getContext());
            getTef().setHandler(getHandler());
            getTef().realizarConfiguracao(getConfigure());
            getTef().ativarTerminal(cnpjCpf);
        } catch (Exception e) {
            Log.e(TAG, "[Erro] AtivarTerminal(" + e.getMessage() + ")");
            throw e;
        }
    }

    /**
     * No fallback here: before any product is set, getTef() is null and this throws
     * NullPointerException.
     */
    public static String ObterMensagemProgresso() throws Exception {
        return getTef().getMensagem();
    }

    public static String ObterDadosQrcodePix() throws Exception {
        return getTef().getDadosQrcodePix();
    }

    /**
     * Always yields a JSON string unless an exception occurs. When the implementation has no
     * transaction data, the current progress message is wrapped in a RetornoTef instead; with
     * DefaultTransaction both are null, so the result is RetornoTef(null).toJson().
     */
    public static String ObterDadosTransacao() throws Exception {

        String retorno = null;

        RetornoTef dadosTransacao = null;

        try {
            dadosTransacao = getTef().getDadosTransacao();

            if (dadosTransacao == null) {
                dadosTransacao = new RetornoTef(getTef().getMensagem());
            }

            retorno = dadosTransacao.toJson();
        } catch (Exception e) {
            Log.e(TAG, "[Erro] ObterDadosTransacao(" + e.getMessage() + ")");
            throw e;
        }

        return retorno;
    }

    public static String ObterOpcaoColeta() throws Exception {
        return getTef().getOpcaoColeta();
    }

    public static void InformarOpcaoColeta(String opcaoColeta) throws Exception {
        getTef().setOpcaoColeta(opcaoColeta);
    }

    /**
     * Only the context is forwarded, not the handler or configuration, since this call just reads
     * product information.
     */
    public static String ObterDadosProdutoTef() throws Exception {

        if (!hasProduto()) {
            setProduto(TefDefines.DESTAXA);
        }

        getTef().setContext(getContext());

        return getTef().getInfoTef();
    }

    public static String ObterVersaoProdutoTef() throws Exception {

        if (!hasProduto()) {
            setProduto(TefDefines.DESTAXA);
        }

        getTef().setContext(getContext());

        return getTef().getVersionTef();
    }

    /**
     * Maps device name to address. HashMap.put overwrites, so two paired devices with the same
     * name keep only the last address seen.
     */
    public static HashMap<String, String> ObterDispositivosBluetooth() throws Exception {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter == null) {
                throw new Exception("Bluetooth não suportado pelo dispositivo");
            }

            if (!adapter.isEnabled()) {
                throw new Exception("Bluetooth desligado");
            }

            Set<BluetoothDevice> pairDevices = adapter.getBondedDevices();

            // An empty bonded set is reported as an exception, so callers never receive an empty
            // map.
            if (pairDevices.size() == 0) {
                throw new Exception("Não existem dispositivos pareados");
            }

            HashMap<String, String> devices = new HashMap<>();
            for (BluetoothDevice value : pairDevices) {
                devices.put(value.getName(), value.getAddress());
            }
            return devices;
        } catch (Exception e) {
            Log.e(TAG, "[Erro] ObterDispositivosBluetooth(" + e.getMessage() + ")");
            throw e;
        }
    }

    /**
     * Ignores any caller input and always sends a fixed debit of 1.23 with one installment and no
     * interest.
     */
    public static void RealizarTransacao() throws Exception {

        EntradaTef transacao = null;

        try {
            if (!hasConfigure())
                initConfigure();

            if (!hasProduto()) {
                setProduto(TefDefines.DESTAXA);
            }

            getTef().setContext(getContext());
            getTef().setHandler(getHandler());
            getTef().realizarConfiguracao(getConfigure());

            transacao = new EntradaTef(1.23, "debito", 1, false);
            getTef().realizarTransacao(transacao);
        } catch (Exception e) {
            Log.e(TAG, "[Erro] RealizarTransacao(" + e.getMessage() + ")");
            throw e;
        }
    }

    public static void RealizarTransacaoDebito(
            String valorTotal
    ) throws Exception {

        double valor = 0.0D;
        EntradaTef transacao = null;

        try {
            if (!hasConfigure())
                initConfigure();

            if (!hasProduto()) {
                setProduto(TefDefines.DESTAXA);
            }

            getTef().setContext(getContext());
            getTef().setHandler(getHandler());
            getTef().realizarConfiguracao(getConfigure());

            // Parsing happens after the configuration is pushed. "10.50" gives 10.5, but "10,50"
            // throws NumberFormatException, which is logged and rethrown with no transaction
            // started.
            valor = Double.parseDouble(valorTotal);

            transacao = new EntradaTef(valor, "debito", 1, false);
            getTef().realizarTransacao(transacao);

        } catch (Exception e) {
            Log.e(TAG, "[Erro] RealizarTransacaoDebito(" + e.getMessage() + ")");
            throw e;
        }
    }

    public static void RealizarTransacaoPIX(String valorTotal) throws Exception {
        double valor = 0.0;
        EntradaTef transacao = null;

        try {
            if (!hasConfigure())
                initConfigure();

            if (!hasProduto())
                setProduto(TefDefines.DESTAXA);

            getTef().setContext(getContext());
            getTef().setHandler(getHandler());
            getTef().realizarConfiguracao(getConfigure());

            valor = Double.parseDouble(valorTotal);
            // Same flow as the debit method, but with the transaction type "PIX", one installment
            // and no interest.
            transacao = new EntradaTef(valor, "PIX", 1, false);

            getTef().realizarTransacao(transacao);
        } catch (Exception e) {
            Log.e(TAG, "[Erro] RealizarTransacaoPIX(" + e.getMessage() + ")");
            throw e;
        }
    }

    public static void RealizarTransacaoCredito(
            String valorTotal,
            String tipoFinanciamento,
            String numeroParcelas
    ) throws Exception {

        int parcelas = 0;
        double valor = 0.0D;
        boolean juros = false;
        String adm = "2";

        EntradaTef transacao = null;

        try {
            if (!hasConfigure())
                initConfigure();

            if (!hasProduto()) {
                setProduto(TefDefines.DESTAXA);
            }

            getTef().setContext(getContext());
            getTef().setHandler(getHandler());
            getTef().realizarConfiguracao(getConfigure());

            // valor da transacao
            valor = Double.parseDouble(valorTotal);
            // numero de parcelas
            parcelas = Integer.parseInt(numeroParcelas);
            // verifica se tera juros
            juros = tipoFinanciamento.equals("2");

            // Example: ("100.00", "2", "3") gives valor 100.0, parcelas 3, juros true;
            // tipoFinanciamento "1" gives juros false. A null tipoFinanciamento throws
            // NullPointerException at the equals call.
            transacao = new EntradaTef(valor, "credito", parcelas, juros);
            getTef().realizarTransacao(transacao);

        } catch (Exception e) {
            Log.e(TAG, "[Erro] RealizarTransacaoCredito(" + e.getMessage() + ")");
            throw e;
        }
    }

    /**
     * Acts on whatever implementation is current, without reconfiguring it; throws
     * NullPointerException if no product was ever set.
     */
    public static void RealizarCancelamentoOperacao() throws Exception {
        try {
            getTef().cancelarOperacao();
        } catch (Exception e) {
            Log.e(TAG, "[Erro] RealizarCancelamentoOperacao(" + e.getMessage() + ")");
            throw e;
        }
    }

    public static void RealizarCancelamentoTransacao(
            String valorTotal,
            String nsu,
            String data
    ) throws Exception {

        double valor = 0.0D;
        EntradaTef transacao = null;

        try {
            if (!hasConfigure())
                initConfigure();

            if (!hasProduto()) {
                setProduto(TefDefines.DESTAXA);
            }

            getTef().setContext(getContext());
            getTef().setHandler(getHandler());
            getTef().realizarConfiguracao(getConfigure());

            valor = Double.parseDouble(valorTotal);

            // Uses the three-argument constructor, passing nsu and data exactly as received, with
            // no parsing or validation.
            transacao = new EntradaTef(valor, nsu, data);
            getTef().cancelarTransacao(transacao);

        } catch (Exception e) {
            Log.e(TAG, "[Erro] RealizarCancelamentoTransacao(" + e.getMessage() + ")");
            throw e;
        }
    }

    /**
     * Same preparation sequence as the transaction methods, followed by the report print request.
     */
    public static void ImprimirRelatorioDiario() throws Exception {
        try {
            if (!hasConfigure())
                initConfigure();

            if (!hasProduto()) {
                setProduto(TefDefines.DESTAXA);
            }

            getTef().setContext(getContext());
            getTef().setHandler(getHandler());
            getTef().realizarConfiguracao(getConfigure());
            getTef().imprimirRelatorio();
        } catch (Exception e) {
            Log.e(TAG, "[Erro] ImprimirRelatorioDiario(" + e.getMessage() + ")");
            throw e;
        }
    }

    /**
     * Same preparation sequence, followed by a reprint of the last receipt.
     */
    public static void ReimprimirUltimoComprovante() throws Exception {
        try {
            if (!hasConfigure())
                initConfigure();

            if (!hasProduto()) {
                setProduto(TefDefines.DESTAXA);
            }

            getTef().setContext(getContext());
            getTef().setHandler(getHandler());
            getTef().realizarConfiguracao(getConfigure());
            getTef().reimprimirComprovante();
        } catch (Exception e) {
            Log.e(TAG, "[Erro] ReimprimirUltimoComprovante(" + e.getMessage() + ")");
            throw e;
        }
    }
}
