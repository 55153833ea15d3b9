/*
 * Runs one payment through the Transacoes library on its own thread. The constructor captures the
 * input, the Handler and the Context, and takes the default transaction id from the input. run()
 * reads the optional fields, so set them through the setters before start(). run() calls
 * realizaTransacao, maps the SaidaTransacao into a RetornoPay and serialises it to JSON. That JSON
 * then passes through three Utils calls, which receive idTransacao, pdv and coletarInfoCupomFiscal
 * in that order, before the single Message is sent.
 */
package com.altania.e1.Pagamento.Controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import br.com.setis.interfaceautomacao.EntradaTransacao;
import br.com.setis.interfaceautomacao.SaidaTransacao;
import br.com.setis.interfaceautomacao.Transacoes;

import com.altania.e1.Pagamento.Utils;
import com.altania.e1.core.constant.pay.PayDefines;
import com.altania.e1.core.model.pay.RetornoPay;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Runs one transaction of AltaniaPay off the caller's thread and posts one Message to the caller's
 * Handler: what is PayDefines.HANDLER_RET_SUCCESS or HANDLER_RET_ERROR, obj the answer as JSON.
 */
public class AltaniaPayController extends Thread {
    private static final String TAG = "AltaniaPayController";

    private final EntradaTransacao entradaTransacao;
    private final Handler handler;
    private final Context context;
    private boolean coletarInfoCupomFiscal = false;
    private TipoImpressao tipoImpressao = TipoImpressao.IMPRESSAO_PADRAO;
    private String idTransacao;
    private String pdv = "";

    public AltaniaPayController(EntradaTransacao entradaTransacao, Handler handler, Context context) {
        this.entradaTransacao = entradaTransacao;
        this.handler = handler;
        this.context = context;
        // This is the default id placed in the JSON; setIdTransacao replaces it when called before
        // start().
        this.idTransacao = entradaTransacao.obtemIdTransacaoAutomacao();
    }

    public void setColetarInfoCupomFiscal(boolean coletarInfoCupomFiscal) {
        this.coletarInfoCupomFiscal = coletarInfoCupomFiscal;
    }

    public void setTipoImpressao(TipoImpressao tipoImpressao) {
        this.tipoImpressao = tipoImpressao;
    }

    public void setIdTransacao(String idTransacao) {
        this.idTransacao = idTransacao;
    }

    public void setPdv(String pdv) {
        this.pdv = pdv;
    }

    @Override
    public void run() {
        // The Message is obtained before the try, so the catch path still sends exactly one
        // message to the handler.
        Message message = handler.obtainMessage();
        try {
            SaidaTransacao saida = Transacoes.obtemInstancia(context).realizaTransacao(entradaTransacao);
            String json = Utils.informarIdentificadorSaidaTransacao(toRetornoPay(saida).toJson(), idTransacao);
            json = Utils.informarPdvSaidaTransacao(json, pdv);
            json = Utils.informarCupomFiscal(json, coletarInfoCupomFiscal);
            // Only a result code of 0 counts as success. Any other code posts HANDLER_RET_ERROR,
            // yet obj still carries the full JSON answer.
            message.what = saida.obtemResultadoTransacao() == 0 ? PayDefines.HANDLER_RET_SUCCESS : PayDefines.HANDLER_RET_ERROR;
            message.obj = json;
        } catch (Exception e) {
            Log.e(TAG, "run: " + e.getMessage());
            message.what = PayDefines.HANDLER_RET_ERROR;
            // On an exception, obj is the exception's message string (possibly null), not JSON, so
            // a receiver must handle both forms.
            message.obj = e.getMessage();
        }
        handler.sendMessage(message);
    }

    /**
     * Copies the library's answer field by field. The two enum fields are stored by name(), and
     * only the original date/time is turned into text as "dd/MM/yyyy HH:mm:ss" with Locale.US.
     */
    private RetornoPay toRetornoPay(SaidaTransacao saida) {
        RetornoPay retorno = new RetornoPay();
        retorno.setResultadoTransacao(saida.obtemResultadoTransacao());
        retorno.setMensagemResultado(saida.obtemMensagemResultado());
        retorno.setOperacao(String.valueOf(saida.obtemOperacao()));
        retorno.setIdentificadorTransacaoAutomacao(saida.obtemIdentificadorTransacaoAutomacao());
        retorno.setValorTotal(saida.obtemValorTotal());
        // These null checks matter because calling name() on a null enum would throw, and run()
        // would then report an error instead of the answer.
        if (saida.obtemTipoCartao() != null) retorno.setTipoCartao(saida.obtemTipoCartao().name());
        if (saida.obtemTipoFinanciamento() != null) retorno.setTipoFinanciamento(saida.obtemTipoFinanciamento().name());
        retorno.setNumeroParcelas(saida.obtemNumeroParcelas());
        retorno.setNsuTransacao(saida.obtemNsuTransacao());
        retorno.setCodigoAutorizacao(saida.obtemCodigoAutorizacao());
        retorno.setDataHoraTransacao(saida.obtemDataHoraTransacao());
        retorno.setNsuTransacaoOriginal(saida.obtemNsuTransacaoOriginal());
        if (saida.obtemDataHoraTransacaoOriginal() != null) {
            retorno.setDataHoraTransacaoOriginal(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(saida.obtemDataHoraTransacaoOriginal()));
        }
        return retorno;
    }
}
