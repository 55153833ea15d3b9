/*
 * Runs one payment-terminal operation at a time through the AltaniaTef library and shows its
 * progress in a modal dialog. Each public method checks the shared idle flag, stores its inputs in
 * an EntradaTef, queues INICIAR to build the dialog, then starts a worker thread that calls the
 * library operation chosen by the transaction name. The library posts state codes to the
 * main-looper handler. That handler updates the dialog views and takes options or values from the
 * user, which go back through InformarOpcaoColeta. On FINALIZAR or a caught error,
 * finalizarTransacao posts the outcome to the caller's handler and frees the idle flag for the
 * next operation.
 */
package com.altania.e1.pagamentos.tef;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.altania.e1.core.Mask;
import com.altania.e1.core.Utils;
import com.altania.e1.core.configure.TefConfigure;
import com.altania.e1.core.constant.Returns;
import com.altania.e1.core.constant.tef.TefDefines;
import com.altania.e1.core.model.tef.EntradaTef;
import com.altania.e1.core.model.tef.RetornoTef;
import com.altania.e1.pagamentos.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class E1_AltaniaTef{

    private final String TAG = E1_AltaniaTef.class.getSimpleName();

    /**
     * Inputs of the current operation, replaced by each public method before the worker starts and
     * read by processTef and by the QR code branch for the amount.
     */
    private EntradaTef tef;
    /**
     * Static, so the busy flag is shared by every instance: an operation running in one instance
     * makes verificarLivre throw in all others. It stays null until the first constructor runs.
     */
    private static Boolean idle;
    /**
     * Transaction data stored on DADOS_TRANSACAO. At FINALIZAR a non-null value makes the outcome
     * a success, and finalizarTransacao clears it so the next operation starts without it.
     */
    private String result;

    private void setIdle(Boolean bIdle){
        E1_AltaniaTef.idle = bIdle;
    }

    private Boolean getIdle(){
        return idle;
    }

    /**
     * Caller's handler, replaced by each public method; the final message has what set to
     * Returns.SUCCESS or Returns.ERROR and obj holding the data or the error text.
     */
    private Handler appHandler;

    private void setAppHandler(Handler handler){
        this.appHandler = handler;
    }

    private Handler getAppHandler(){
        return appHandler;
    }

    /**
     * Must be an Activity, because INICIAR casts it to get the layout inflater; any other Context
     * makes that cast throw and ends the operation as an error.
     */
    private Context appContext;

    private void setAppContext(Context context){
        this.appContext = context;
    }

    private Context getAppContext(){
        return appContext;
    }

    private TefConfigure configure = null;

    /**
     * Bound to the main looper, so every view change happens on the UI thread. AltaniaTef posts its
     * state codes here through setHandler in processTef. Because the public methods queue INICIAR
     * here before starting the worker, the dialog views are built before any later state message
     * is handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "What [" + msg.what + "]");
            Log.d(TAG, "Obj [" + msg.obj + "]");

            String saida = null;
            List<String> lista = null;
            ArrayAdapter<String> adapter = null;

            // Any exception in a branch, such as a missing JSON field or a null message, closes the
            // dialog and ends the operation with its message as an error.
            try{

                // A new dialog and new views are built for each operation, and every later branch
                // writes into these view fields.
                if(msg.what == TefDefines.INICIAR){

                    inflater = ((Activity)getAppContext()).getLayoutInflater();
                    view = inflater.inflate(R.layout.transaction_api, null);

                    mensagem = view.findViewById(R.id.message_api);
                    pixText = view.findViewById(R.id.pixText);
                    value = view.findViewById(R.id.value_api);
                    value.setOnClickListener(informar_valor);
                    options = view.findViewById(R.id.options_api);
                    options.setOnItemClickListener(opcao_coleta);
                    imagem = view.findViewById(R.id.ImageQRCode);

                    cancel = view.findViewById(R.id.cancel_api);
                    cancel.setOnClickListener(cancelar_operacao);

                    builder = new AlertDialog.Builder(getAppContext());

                    builder.setView(view);
                    dialog = builder.create();

                    // Neither back nor an outside touch closes it, so the dialog closes only
                    // through aguardarFinalizacao or the error path below.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();


                }else if(msg.what == TefDefines.MENSAGEM){

                    saida = AltaniaTef.ObterMensagemProgresso();

                    // A null progress text throws here and ends the operation through the catch
                    // below.
                    mensagem.setText(saida.toUpperCase());
                    cancel.setVisibility(View.VISIBLE);

                    options.setVisibility(View.GONE);
                    value.setVisibility(View.GONE);
                    imagem.setVisibility(View.GONE);
                    pixText.setVisibility(View.GONE);

                }else if(msg.what == TefDefines.OPCAO_COLETA){

                    // The library returns the options as one string with one option per line, so
                    // "A\nB" becomes a two-item list whose chosen text opcao_coleta sends back.
                    saida = AltaniaTef.ObterOpcaoColeta();
                    lista = tratarOpcaoColeta(saida);
                    adapter = new ArrayAdapter<String>(getAppContext(), android.R.layout.simple_list_item_1, lista);

                    mensagem.setText("SELECIONE UMA OPÇÃO:");

                    options.setAdapter(adapter);
                    options.setVisibility(View.VISIBLE);

                    value.setVisibility(View.GONE);
                    imagem.setVisibility(View.GONE);
                    pixText.setVisibility(View.GONE);


                }else if(msg.what == TefDefines.INFORMAR_VALOR){

                    // For a value request the progress message is JSON, parsed into RetornoTef for
                    // the prompt, the input kind and the mask.
                    saida = AltaniaTef.ObterMensagemProgresso();

                    Gson gson = new Gson();
                    RetornoTef resultRetornoTef = gson.fromJson(saida, RetornoTef.class);
                    // A missing result message throws here and ends the operation as an error.
                    mensagem.setText(resultRetornoTef.getMensagemResultado().toUpperCase());

                    if(resultRetornoTef.getTipoColeta() != null){

                        // "N" asks for a decimal number and "D" for a date; any other type gets
                        // plain text input.
                        switch (resultRetornoTef.getTipoColeta()){
                            case "N":
                                value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                break;
                            case "D":
                                value.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                                break;
                            default:
                                value.setInputType(InputType.TYPE_CLASS_TEXT);
                        }

                    }

                    if(resultRetornoTef.getMarcara() != null && !resultRetornoTef.getMarcara().isEmpty()){

                        // ".##" selects the money mask, which formats the digits as they are
                        // typed; any other mask is only shown as a hint.
                        if(resultRetornoTef.getMarcara().equals(".##")){
                            value.addTextChangedListener(Mask.valor(value));
                        }else{
                            value.setHint(resultRetornoTef.getMarcara());
                        }

                    }

                    value.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);

                    imagem.setVisibility(View.GONE);
                    pixText.setVisibility(View.GONE);

                    options.setVisibility(View.GONE);

                }else if(msg.what == TefDefines.DADOS_TRANSACAO){

                    // Only stored here; the outcome is decided when FINALIZAR arrives.
                    result = AltaniaTef.ObterDadosTransacao();

                }else if(msg.what == TefDefines.FINALIZAR){

                    Thread.sleep(1500);

                    saida = AltaniaTef.ObterMensagemProgresso();
                    mensagem.setText(saida.toUpperCase());

                    options.setVisibility(View.GONE);
                    value.setVisibility(View.GONE);
                    imagem.setVisibility(View.GONE);
                    pixText.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);

                    // The dialog is closed 1.5 s later on a timer, while the outcome below is
                    // posted at once.
                    aguardarFinalizacao();

                    // No transaction data means the operation failed, and the final progress text
                    // becomes the error message.
                    if(result == null){
                        finalizarTransacao(saida, Returns.ERROR);
                    }else{
                        finalizarTransacao(result, Returns.SUCCESS);
                    }

                }
                else if(msg.what == TefDefines.DADOS_IMAGEM_QRCODE_PIX){

                    // obj carries the QR code image as hex text, which is decoded to bytes and
                    // then to a bitmap.
                    String qrCodeHexa = msg.obj.toString();

                    imagem.setVisibility(View.VISIBLE);
                    pixText.setVisibility(View.VISIBLE);
                    pixText.setText("Abra o app do seu banco e realize o pagamento");

                    byte[] imageBytes = Utils.hexToByteArray(qrCodeHexa);
                    Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    imagem.setImageBitmap(decodedImage);

                    mensagem.setText("Valor da transação: R$ " +tef.getValorTransacao());

                    configure = new TefConfigure(getAppContext());

                }
                else {

                    // Any state code not handled above ends the operation as an unknown error.
                    mensagem.setText("Estado indefinido");
                    cancel.setVisibility(View.GONE);

                    aguardarFinalizacao();

                    finalizarTransacao("Erro desconhecido", Returns.ERROR);

                }

            }catch (Exception ex){

                // The null check covers a failure that comes before any dialog was built.
                if (dialog != null) dialog.dismiss();
                finalizarTransacao(ex.getMessage(), Returns.ERROR);
            }

        }


    };

    /**
     * Runs on a Timer thread after 1.5 s. Each call creates a new Timer, which ends after closing
     * the dialog of the operation that called it.
     */
    private void aguardarFinalizacao(){

        // The dialog is captured now, so a dialog assigned later by a new operation is not the one
        // this timer closes.
        final AlertDialog aberto = dialog;
        final Timer timer = new Timer();
        /** Delay 1,5s **/
        timer.schedule(new TimerTask(){

            public void run(){
                aberto.dismiss();
                // Cancelling ends the Timer's thread once its single task has run.
                timer.cancel();
            }

        }, 1500);

    }

    /**
     * Splits the option text at line breaks, so "X\nY\nZ" gives three entries; a null input
     * returns null instead of a list.
     */
    private List<String> tratarOpcaoColeta(String opcaoColeta) {

        List<String> lista = null;

        try{

            if(opcaoColeta == null) return null;
            lista = new ArrayList<>(Arrays.asList(opcaoColeta.split("\n")));
            return lista;

        }catch (Exception ex){

            Log.e(TAG, "tratarOpcaoColeta(" + ex.getMessage() + ")");
            throw ex;

        }

    }

    /**
     * Normalizes an amount to two decimal places. A comma separator becomes a dot and a single
     * decimal gets a zero, so "12,5" is "12.50". An amount like "12.50" already matches and is
     * returned unchanged. Digits only, like "1250", become "12.50" by treating the last two digits
     * as cents. Input shorter than 2 characters makes substring throw, and the exception is
     * rethrown. A null input throws before the try.
     */
    private String tratarValor(String valorTransacao) {

        String parte1 = null;
        String parte2 = null;
        valorTransacao = valorTransacao.replace(',', '.');
        if (valorTransacao.matches("^[0-9]*\\.[0-9]$")) valorTransacao += "0";
        Integer tamanho = valorTransacao.length();
        String resultado = null;
        // Exactly two digits after one dot, with any number of digits before it, so ".50" also
        // matches.
        String PATTERN = "^[0-9]*\\.[0-9][0-9]$";

        try{

            if(valorTransacao.matches(PATTERN)) return valorTransacao;
            parte1 = valorTransacao.substring(0, tamanho-2);
            parte2 = valorTransacao.substring(tamanho-2, tamanho);
            resultado = String.format("%s.%s", parte1, parte2);
            return resultado;

        }catch (Exception ex){

            Log.e(TAG, "tratarValor(" + ex.getMessage() + ")");
            throw ex;

        }

    }

    private boolean PIX4 = false;

    public E1_AltaniaTef(Context appContext){

        // The first instance sets the shared busy flag free; later ones leave a running operation's
        // flag as it is.
        if (getIdle() == null) setIdle(true);
        setAppContext(appContext);

        // The library is reached through static methods, so this context is set on the class
        // rather than on this instance.
        AltaniaTef.setContext(appContext);
        configure = new TefConfigure(appContext);
    }

    /**
     * Throws when another operation is already running, before a public method sets anything of
     * the new one.
     */
    private void verificarLivre() throws Exception {
        if(getIdle() == false) throw new Exception("Thread em execução");
    }

    /**
     * Claims the busy flag, then runs processTef on a new thread so the library calls run off the
     * main thread.
     */
    private void iniciarTransacao() throws Exception {

        if(getIdle() == true){
            setIdle(false);
        }else{
            throw new Exception("Thread em execução");
        }

        new Thread(new Runnable() {

            @Override
            public void run() {

                processTef();

            }

        }).start();

    }

    /**
     * Posts the outcome to the caller's handler, then frees the busy flag and clears result so the
     * next public call can start; appHandler must have been set by a public method first.
     */
    private void finalizarTransacao(String saida, int estado){

        Message mensagem = new Message();
        mensagem.obj = saida;
        mensagem.what = estado;
        getAppHandler().sendMessage(mensagem);

        setIdle(true);
        result = null;

    }

    /******************* Layout *******************/
    private LayoutInflater inflater;
    private View view;
    private TextView mensagem;
    private TextView pixText;
    private EditText value;
    private ListView options;
    private ImageView imagem;
    private Button cancel;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    /**********************************************/

    private final View.OnClickListener cancelar_operacao = (View v) -> {

        try{

            AltaniaTef.RealizarCancelamentoOperacao();

        }catch (Exception ex){

            finalizarTransacao(ex.getMessage(), Returns.ERROR);
        }

    };

    /**
     * Fires when the value field is clicked. An empty field, or a value the library refuses, cancels
     * the whole operation as the cancel button does, instead of just asking again.
     */
    private final View.OnClickListener informar_valor = (View v) -> {

        String opcaoColeta = null;
        try{

            opcaoColeta = value.getText().toString();

            if(opcaoColeta.isEmpty()){
                throw new Exception("Valor para transação não informado");
            }

            // Only the last separator is kept, as a dot: "12,50" and "1.234,56" are sent as
            // "12.50" and "1234.56".
            opcaoColeta = opcaoColeta.replaceAll("[.,](?=.*[.,])", "").replace(",", ".");
            AltaniaTef.InformarOpcaoColeta(opcaoColeta);

        }catch (Exception ex){

            // The library stops waiting for the value; its end closes the dialog and reports the
            // error to the caller.
            mensagem.setText(ex.getMessage());
            cancelar_operacao.onClick(v);

        }

    };

    private final AdapterView.OnItemClickListener opcao_coleta = (AdapterView<?> adapterView, View view, int position, long id) -> {

        String opcaoColeta = null;

        try{

            // Sends the chosen line of the library's option text back unchanged.
            opcaoColeta = (String) adapterView.getAdapter().getItem(position);
            AltaniaTef.InformarOpcaoColeta(opcaoColeta);

        }catch (Exception ex){

            finalizarTransacao(ex.getMessage(), Returns.ERROR);

        }

    };

    /**
     * Runs on the worker thread. The transaction name set by the public method selects the
     * AltaniaTef call, and exceptions end the operation as an error.
     */
    private void processTef(){

        try{

            // Set on every run so the library posts states to this instance's handler even when
            // another instance ran last.
            AltaniaTef.setHandler(handler);

            switch (tef.getTransacao()){
                case "ativar":
                    AltaniaTef.AtivarTerminal(tef.getDocumento());
                    break;
                case "vender":
                    AltaniaTef.RealizarTransacao();
                    break;
                case "debito":
                    AltaniaTef.RealizarTransacaoDebito(tef.getValorTransacao());
                    break;
                case "credito":
                    // The installment count is sent as text, so 3 becomes "3".
                    String parcelas = String.valueOf(tef.getNumeroParcelas());
                    AltaniaTef.RealizarTransacaoCredito(tef.getValorTransacao(), tef.getTipoFinanciamento(), parcelas);
                    break;
                case "pix":
                    AltaniaTef.RealizarTransacaoPIX(tef.getValorTransacao());
                    break;
                case "cancelar":
                    AltaniaTef.RealizarCancelamentoTransacao(tef.getValorTransacao(), tef.getNsu(), tef.getData());
                    break;
                case "relatorio":
                    AltaniaTef.ImprimirRelatorioDiario();
                    break;
                case "reimprimir":
                    AltaniaTef.ReimprimirUltimoComprovante();
                    break;
                default:
                    handler.sendEmptyMessage(Returns.ERROR);
                    break;
            }

        }catch (Exception ex){

            finalizarTransacao(ex.getMessage(), Returns.ERROR);

        }

    }

    /*
     * Método para informar os dados da automação (nome, versão, texto e MAC do pinpad).
     * */
    public boolean informarDadosAutomacao(String acNome, String acVersao, String acTextoPinPad, String acMacPinPad) throws Exception {

        AltaniaTef.InformarDadosAutomacao(acNome, acVersao, acTextoPinPad, acMacPinPad);

        return true;
    }

    /*
     * Método para ativar o terminal, o Pos fica pronto para realizar operações, após o processo de ativação.
     * */
    public void ativarTerminal(String cnpj, Handler handler) throws Exception {

        verificarLivre();
        setAppHandler(handler);

        tef = new EntradaTef();
        tef.setDocumento(cnpj);
        tef.setTransacao("ativar");

        // Queued before the worker starts, so INICIAR is handled ahead of the library's first
        // state message.
        this.handler.sendEmptyMessage(TefDefines.INICIAR);

        iniciarTransacao();

    }

    public void iniciarVenda(Handler handler) throws Exception {

        verificarLivre();
        setAppHandler(handler);

        tef = new EntradaTef();
        tef.setTransacao("vender");

        this.handler.sendEmptyMessage(TefDefines.INICIAR);

        iniciarTransacao();
    }

    public void iniciarVendaDebito(String valorTransacao, Handler handler) throws Exception {

        verificarLivre();
        setAppHandler(handler);

        // A malformed amount throws here before tef is replaced, and the busy flag stays free. For
        // example, "5" is too short for the split into cents.
        String valor = tratarValor(valorTransacao);

        tef = new EntradaTef();
        tef.setValorTransacao(valor);
        tef.setTransacao("debito");

        this.handler.sendEmptyMessage(TefDefines.INICIAR);

        iniciarTransacao();

    }

    public void iniciarTransacaoPIX(String valorTransacao, Handler handler) throws Exception {

        verificarLivre();
        setAppHandler(handler);

        String valor = tratarValor(valorTransacao);

        tef = new EntradaTef();
        tef.setValorTransacao(valor);
        tef.setTransacao("pix");

        this.handler.sendEmptyMessage(TefDefines.INICIAR);

        iniciarTransacao();

    }

    /**
     * financiamento is sent as text, so 1 becomes "1", while parcelas stays an int until
     * processTef converts it.
     */
    public void iniciarVendaCredito(String valorTransacao, int parcelas, int financiamento, Handler handler) throws Exception {

        verificarLivre();
        setAppHandler(handler);

        String valor = tratarValor(valorTransacao);
        String tipoFinanciamento = String.valueOf(financiamento);

        tef = new EntradaTef();
        tef.setValorTransacao(valor);
        tef.setNumeroParcelas(parcelas);
        tef.setTipoFinanciamento(tipoFinanciamento);
        tef.setTransacao("credito");

        this.handler.sendEmptyMessage(TefDefines.INICIAR);

        iniciarTransacao();

    }

    public void iniciarCancelamento(String valorTransacao, String nsu, String data, Handler handler) throws Exception {

        verificarLivre();
        setAppHandler(handler);

        // nsu and data go to the library as given; only the amount is normalized.
        String valor = tratarValor(valorTransacao);

        tef = new EntradaTef();
        tef.setNsu(nsu);
        tef.setData(data);
        tef.setValorTransacao(valor);
        tef.setTransacao("cancelar");

        this.handler.sendEmptyMessage(TefDefines.INICIAR);

        iniciarTransacao();
    }

    public void iniciarReimpressaoComprovante(Handler handler) throws Exception {

        verificarLivre();
        setAppHandler(handler);

        // Reprinting needs no input besides the transaction name.
        tef = new EntradaTef();
        tef.setTransacao("reimprimir");

        this.handler.sendEmptyMessage(TefDefines.INICIAR);

        iniciarTransacao();

    }

    public void gerarRelatorioDiario(Handler handler) throws Exception {

        verificarLivre();
        setAppHandler(handler);

        // The daily report likewise needs only the transaction name; the library prints it on the
        // worker thread.
        tef = new EntradaTef();
        tef.setTransacao("relatorio");

        this.handler.sendEmptyMessage(TefDefines.INICIAR);

        iniciarTransacao();

    }

}
