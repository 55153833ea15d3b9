/*
 * Bound service that receives module results as Messenger messages and passes each one to the
 * client's ResultReceiver. A client binds and gets the Messenger's binder; each Message it sends
 * carries, in its data bundle, the ResultReceiver under RECEIVER and the payload under "retorno".
 * IncomingHandler turns the message's what and arg1 into a result code and text, clears the static
 * running flag and calls retornarModulo, which sends the code and a bundle keyed by RESULT_DATA.
 * mkResponse builds messages in exactly that layout. Starting the service by intent does nothing:
 * onStartCommand only logs.
 */
package com.altania.e1.core.comm;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.altania.e1.core.constant.Returns;

import java.lang.ref.SoftReference;

public class CommService extends IntentService {

    /* Public tags */
    public static final String RECEIVER = "receiver";
    public static final String INPUT_DATA = "inputData";
    public static final String RESULT_DATA = "resultData";
    public static final int MODULO_POSPAY = 1;

    /* Private tags */
    private static final String TAG = "CommService";

    /* Private attributes */
    private static boolean running = false;
    /**
     * The handler is created when the service is instantiated, so messages run on that thread's
     * Looper.
     */
    private final Messenger messenger = new Messenger(new IncomingHandler(CommService.this));

    /***
     * Construtor.
     */
    public CommService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand not implemented or commented");
        // START_NOT_STICKY means the system does not recreate the service after killing it for a
        // started request.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind: binding...");

        return messenger.getBinder();
    }

    /**
     * Handler of incoming messages from clients.
     */
    static private class IncomingHandler extends Handler {

        /**
         * A soft reference lets the static handler refer to the service without holding it
         * strongly.
         */
        private final SoftReference<CommService> softCommService;

        private IncomingHandler(CommService service) {
            softCommService = new SoftReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage: msg.what = " + msg.what);
            Log.i(TAG, "handleMessage: msg.arg1 = " + msg.arg1);

            ResultReceiver resultReceiver = (ResultReceiver) msg.getData().getParcelable(RECEIVER);
            // These defaults are sent for any msg.what other than MODULO_POSPAY.
            int code = Returns.ERROR;
            String data = "Erro ao receber resposta do IDH";

            switch (msg.what) {
                case MODULO_POSPAY:
                    // Only arg1 equal to Activity.RESULT_OK (-1) maps to SUCCESS; any other value
                    // maps to ERROR.
                    code = msg.arg1 == Activity.RESULT_OK ? Returns.SUCCESS : Returns.ERROR;
                    data = msg.getData().getString("retorno");

                    break;
            }

            running = false;
            softCommService.get().retornarModulo(code, data, resultReceiver);
        }
    }

    private void retornarModulo(int code, String data, ResultReceiver receiver) {
        Log.i(TAG, "retornoModulo: code = " + code + " data = " + data);
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA, data);
        running = false;
        // With no receiver in the message, the result is only logged and no reply is sent.
        if(receiver == null) {
            Log.e(TAG,"retornarModulo: erro ao retornar o resultado para o módulo");
        } else {
            receiver.send(code, bundle);
        }
    }

    /**
     *
     * @param run true = módulo rodando, false = módulo parado.
     */
    public static void setRunning(boolean run) {
        // running is static, so the flag is shared by every instance and caller.
        running = run;
    }

    /**
     * Monta a mensagem de resposta de um módulo.
     * @param module Módulo de origem.
     * @param code Código de retorno.
     * @param data Dados de retorno.
     * @param receiver Receptor do resultado.
     * @return Mensagem pronta para envio.
     */
    public static Message mkResponse(int module, int code, String data, ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putString("retorno", data);
        // The keys "retorno" and RECEIVER must match the ones handleMessage reads.
        bundle.putParcelable(RECEIVER, receiver);
        Message msg = new Message();
        // The module goes in what and the code in arg1; for MODULO_POSPAY, pass Activity.RESULT_OK
        // as code to get SUCCESS.
        msg.what = module;
        msg.arg1 = code;
        msg.setData(bundle);

        return msg;
    }
}
