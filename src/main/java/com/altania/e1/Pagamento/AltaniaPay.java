package com.altania.e1.Pagamento;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import br.com.setis.interfaceautomacao.Cartoes;
import br.com.setis.interfaceautomacao.EntradaTransacao;
import br.com.setis.interfaceautomacao.Financiamentos;
import br.com.setis.interfaceautomacao.Operacoes;

import com.altania.e1.Pagamento.Controller.AltaniaPayController;
import com.altania.e1.Pagamento.Controller.TipoImpressao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AltaniaPay {
    private Random r = new Random();
    /**
     * An empty string means "not set": getIdTransacao then draws a fresh random id on every call
     * instead of returning this field.
     */
    private String idTransacao = "";
    private String pdv = "";
    private boolean coletarInfoCupomFiscal = false;
    private TipoImpressao tipoImpressao = TipoImpressao.IMPRESSAO_PADRAO;
    private final String TAG = "AltaniaPay";

    /**
     * Método responsável por iniciar a operação informada
     * @param entradaTransacao
     * @param handler
     * @param context
     */
    private void iniciarTransacao(@NonNull EntradaTransacao entradaTransacao, @NonNull Handler handler, @NonNull Context context) {
        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, handler, context);
        // All four settings are copied at start time; changing them on this object afterwards does
        // not affect a transaction already started.
        controller.setColetarInfoCupomFiscal(isColetarInfoCupomFiscal());
        controller.setTipoImpressao(getTipoImpressao());
        // The controller gets the id already stored in entradaTransacao, so a generated id is
        // drawn once per operation and the same value reaches both the library and the controller.
        controller.setIdTransacao(entradaTransacao.obtemIdTransacaoAutomacao());
        controller.setPdv(getPdv());
        controller.start();
    }

    /**
     * Método facilitador para informar o idTransacao
     */
    public String getIdTransacao(){
        if("".equals(idTransacao)){
            // nextInt(999999) yields 0 to 999998, so a generated id has at most six digits and
            // never repeats the value across calls only by chance; two consecutive calls return
            // different ids.
            return String.valueOf(r.nextInt(999999));
        }
        return idTransacao;
    }

    /**
     * Método para definir o ID da transação
     * @param mid caso não seja informado um idTransacao será informado automaticamente
     */
    public void setIdTransacao(String mid){
        Log.i(TAG, "setIdTransacao: " + mid);
        idTransacao = mid;
    }

    /**
     * Método facilitador para informar o pdv
     */
    public String getPdv(){
        return pdv;
    }

    /**
     * Método facilitador para informar o pdv
     * @param mpdv caso não seja definido é valor padrão é uma string vazia ""
     */
    public void setPdv(String mpdv){
        Log.i(TAG, "setPdv: Entrada Função");
        Log.i(TAG, "setPdv: " + mpdv);
        pdv = mpdv;
    }

    /**
     * Método facilitador para obter o tipo de impressão para a controller
     */
    public TipoImpressao getTipoImpressao(){
        return tipoImpressao;
    }

    /**
     * Método facilitador para definir o tipo de impressão para a controller
     * @param tipoImpressao valor padrão é TipoImpressao.IMPRESSAO_PADRAO
     */
    public void setTipoImpressao(TipoImpressao tipoImpressao){
        Log.i(TAG, "setTipoImpressao: Entrada da função");
        Log.i(TAG, "setTipoImpressao: " + tipoImpressao);
        this.tipoImpressao = tipoImpressao;
    }

    /**
     * Método para informar por padrão que não deve ser retornado os dados de impressão e um cupom e div
     * @param coletarInfoCupomFiscal valor padrão false
     */
    public void setColetarInfoCupomFiscal(boolean coletarInfoCupomFiscal){
        Log.i(TAG, "setColetarInfoCupomFiscal: Entrada da função");
        Log.i(TAG, "setColetarInfoCupomFiscal: " + coletarInfoCupomFiscal);
        this.coletarInfoCupomFiscal = coletarInfoCupomFiscal;
    }

    /**
     * Método para informar por padrão que não deve ser retornado os dados de impressão e um cupom e div
     */
    public boolean isColetarInfoCupomFiscal(){
        return coletarInfoCupomFiscal;
    }

    /**
     * É possível setar o identificador do  idtransacao, caso não seja setado ele será gerado automaticamente
     * @param valorTotal
     * @param context
     * @param handler
     */
    public void iniciaVenda(String valorTotal, Context context, Handler handler){
        Log.i(TAG, "iniciaVenda: " + valorTotal);
        // Dots and commas are stripped so the amount reaches the library as digits only, e.g.
        // "1.234,56" becomes "123456".
        valorTotal = Utils.retiraPontoVirgula(valorTotal);

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA, getIdTransacao());

        // trim runs after stripping, so surrounding spaces are removed only here; inner spaces are
        // kept.
        entradaTransacao.informaValorTotal(valorTotal.trim());

        iniciarTransacao(entradaTransacao, handler, context);
    }

    /**
     * É possível setar o identificador do  idtransacao, caso não seja setado ele será gerado automaticamente
     * @param valorTotal
     * @param context
     * @param handler
     */
    public void iniciaVendaDebito(String valorTotal, Context context, Handler handler){
        Log.i(TAG, "iniciaVendaDebito: " + valorTotal );
        valorTotal = Utils.retiraPontoVirgula(valorTotal);

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA, getIdTransacao());

        entradaTransacao.informaValorTotal(valorTotal.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_DEBITO);

        iniciarTransacao(entradaTransacao, handler, context);
    }

    /**
     * É possível setar o identificador do  idtransacao, caso não seja setado ele será gerado automaticamente
     *
     * @param valorTotal
     * @param tipoFinanciamento  1 VISTA / 2 PARC ADM / 3 PARC LOJA
     * @param numeroParcelas
     * @param context
     * @param handler
     */
    public void iniciaVendaCredito(String valorTotal, int tipoFinanciamento, int numeroParcelas, Context context, Handler handler ){
        Log.i(TAG, "iniciaVendaCredito: " + valorTotal +", " + tipoFinanciamento  + ", " + numeroParcelas);
        valorTotal = Utils.retiraPontoVirgula(valorTotal);
        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA, getIdTransacao());

        entradaTransacao.informaValorTotal(valorTotal.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_CREDITO);

        // Codes here are 1 = à vista, 2 = parcelado emissor, 3 = parcelado estabelecimento, unlike
        // the deprecated inciarPagamentoCredito, which uses 0, 1 and 2.
        if (tipoFinanciamento == 1) {
            entradaTransacao.informaTipoFinanciamento(Financiamentos.A_VISTA);
        } else if (tipoFinanciamento == 2) {
            entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_EMISSOR);
            // The installment count is sent only for the two installment modes; for à vista it is
            // ignored.
            entradaTransacao.informaNumeroParcelas(numeroParcelas);
        } else if (tipoFinanciamento == 3) {
            entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_ESTABELECIMENTO);
            entradaTransacao.informaNumeroParcelas(numeroParcelas);
        } else {
            Log.e(TAG, "iniciaVendaCredito: Tipo financiamento indefinido ou não suportado, refaça a operação" );
            Toast.makeText(context, "Tipo financiamento indefinido, refaça a operação", Toast.LENGTH_LONG).show();
            return;
        }

        iniciarTransacao(entradaTransacao, handler,context);
    }

    /**
     * É possível setar o identificador do  idtransacao, caso não seja setado ele será gerado automaticamente
     *
     * @param valorTotal no formato 9.999,99
     * @param ref - Identificador da transação original a ser cancelada.
     * @param data - Data da transação original a ser cancelada.
     * @param context
     * @param handler
     */
    public void iniciaCancelamentoVenda(String valorTotal, String ref, String data, Context context, Handler handler){
        Log.i(TAG, "iniciaCancelamentoVenda: " + valorTotal + ", " + ref + ", " + data);

        valorTotal = Utils.retiraPontoVirgula(valorTotal);

        // The full date-time pattern is tried first; on failure the date-only pattern is tried,
        // e.g. "05/03/2024 14:30:00" or "05/03/2024".
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date dataFormatada = null;

        try{
            dataFormatada = formato.parse(data);
        }catch(ParseException e){
            formato = new SimpleDateFormat("dd/MM/yyyy");
            try {
                dataFormatada = formato.parse(data);
            } catch (ParseException ex) {
                Log.e(TAG, "iniciaCancelamentoVenda: Erro no parser da data");
                Log.e(TAG, "iniciaCancelamentoVenda: " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.CANCELAMENTO, getIdTransacao());
        entradaTransacao.informaValorTotal(valorTotal.trim());
        entradaTransacao.informaDataHoraTransacaoOriginal(dataFormatada);
        // informaRefLocal may be absent in older InterfaceAutomacao builds; catching
        // NoSuchMethodError lets the cancellation go on without the reference.
        try {
            entradaTransacao.informaRefLocal(ref);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "iniciaCancelamentoVenda: Erro para informar ref", e);
            Log.i(TAG, "iniciaCancelamentoVenda: Atualize a biblioteca InterfaceAutomacao para v2.0.0.9");
        }

        iniciarTransacao(entradaTransacao, handler, context);
    }

    /**
     * É possível setar o identificador do  idtransacao, caso não seja setado ele será gerado automaticamente
     * @param context
     * @param handler
     */
    public void iniciaOperacaoAdministrativa(Context context, Handler handler){
        Log.i(TAG, "iniciaOperacaoAdministrativa: Entrada da função.");
        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.ADMINISTRATIVA, getIdTransacao());

        iniciarTransacao(entradaTransacao, handler, context);
    }

    /**
     * É possível setar o identificador do  idtransacao, caso não seja setado ele será gerado automaticamente
     * @param operacoes
     * @param context
     * @param handler
     */
    public void iniciaOperacao(Operacoes operacoes, Context context, Handler handler){
        Log.i(TAG, "iniciaOperacao: Entrada da função.");
        Log.i(TAG, "Operação informada:"  + operacoes);
        EntradaTransacao entradaTransacao = new EntradaTransacao(operacoes, getIdTransacao());

        iniciarTransacao(entradaTransacao, handler, context);
    }

    //Method obsoleto
    @Deprecated
    public void iniciarPagamentoDebito(String valorTransacao, Context context, Handler handler) {
        valorTransacao = Utils.retiraPontoVirgula(valorTransacao);

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA, getIdTransacao());

        entradaTransacao.informaValorTotal(valorTransacao.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_DEBITO);

        // Deprecated methods skip the cupom fiscal, print type, id and pdv settings, so the
        // controller runs with its own defaults.
        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, handler, context);

        controller.start();
    }

    //Method obsoleto
    @Deprecated
    public void inciarPagamentoCredito(String valorTransacao, int tipoFinanciamento, Context context, Handler handler) {
        valorTransacao = Utils.retiraPontoVirgula(valorTransacao);

        Random r = new Random();

        // This deprecated variant always draws a random id and ignores any id set through
        // setIdTransacao.
        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA, String.valueOf(r.nextInt(999999)));

        entradaTransacao.informaValorTotal(valorTransacao.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_CREDITO);

        // Codes here are 0, 1 and 2, and no installment count is sent for the installment modes.
        if (tipoFinanciamento == 0) {
            entradaTransacao.informaTipoFinanciamento(Financiamentos.A_VISTA);
        } else if (tipoFinanciamento == 1) {
            entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_EMISSOR);
        } else if (tipoFinanciamento == 2) {
            entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_ESTABELECIMENTO);
        } else {
            Toast.makeText(context, "Tipo financiamento indefinido, refaça a operação", Toast.LENGTH_LONG).show();
            return;
        }
        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, handler, context);

        controller.start();
    }

    //Method obsoleto
    @Deprecated
    public void iniciarPagamentoCredito(String valorTransacao, int tipoFinanciamento, int numeroParcelas, Context context, Handler handler) {
        valorTransacao = Utils.retiraPontoVirgula(valorTransacao);

        Random r = new Random();

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA, String.valueOf(r.nextInt(999999)));

        entradaTransacao.informaValorTotal(valorTransacao.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_CREDITO);

        if (tipoFinanciamento == 1) {
            entradaTransacao.informaTipoFinanciamento(Financiamentos.A_VISTA);
        } else if (tipoFinanciamento == 2) {
            entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_EMISSOR);
            entradaTransacao.informaNumeroParcelas(numeroParcelas);
        } else if (tipoFinanciamento == 3) {
            entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_ESTABELECIMENTO);
            entradaTransacao.informaNumeroParcelas(numeroParcelas);
        } else {
            Toast.makeText(context, "Tipo financiamento indefinido, refaça a operação", Toast.LENGTH_LONG).show();
            return;
        }
        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, handler, context);

        controller.start();
    }

    //Method obsoleto
    @Deprecated
    public void iniciarCancelamentoVenda(String valorTotal, Context context, Handler handler) {
        valorTotal = Utils.retiraPontoVirgula(valorTotal);

        Random r = new Random();

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.CANCELAMENTO, String.valueOf(r.nextInt(999999)));
        entradaTransacao.informaValorTotal(valorTotal.trim());

        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, handler, context);

        controller.start();
    }

    @Deprecated
    public void iniciarCancelamentoVenda(String valorTotal, String ref, String data, Context context, Handler handler) {
        valorTotal = Utils.retiraPontoVirgula(valorTotal);

        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date dataFormatada = null;

        try{
            dataFormatada = formato.parse(data);
        }catch(ParseException e){
            formato = new SimpleDateFormat("dd/MM/yyyy");
            try {
                dataFormatada = formato.parse(data);
            } catch (ParseException ex) {
                Log.e(TAG, "iniciaCancelamentoVenda: Erro no parser da data");
                Log.e(TAG, "iniciaCancelamentoVenda: " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        Random r = new Random();
        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.CANCELAMENTO, String.valueOf(r.nextInt(999999)));
        entradaTransacao.informaValorTotal(valorTotal.trim());

        try {
            entradaTransacao.informaRefLocal(ref);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "iniciaCancelamentoVenda: Erro para informar ref", e);
            Log.i(TAG, "iniciaCancelamentoVenda: Atualize a biblioteca InterfaceAutomacao para v2.0.0.9");
        }
        // Here the ref is set before the original date, the reverse of iniciaCancelamentoVenda;
        // both are set before start.
        entradaTransacao.informaDataHoraTransacaoOriginal(dataFormatada);

        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, handler, context);
        controller.start();
    }

    //Method obsoleto
    @Deprecated
    public void iniciarOperacaoAdministrativa(Context context, Handler handler) {
        Random r = new Random();

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.ADMINISTRATIVA, String.valueOf(r.nextInt(999999)));

        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, handler, context);

        controller.start();
    }


}
