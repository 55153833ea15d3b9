package com.altania.e1.Comunicacao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.galvedex.printerservice.IPrinterService;

/**
 * The M11's printer and customer-display service (Conexao type 8, and the M11 display). The
 * service is bound once per process and arrives asynchronously, on the main looper.
 */
public class ConM11 {

    static final ComponentName SERVICO = new ComponentName("com.galvedex.printerservice",
            "com.galvedex.printerservice.PrinterService");

    private static IPrinterService printerService;
    private static Context contexto;

    private static final ServiceConnection conexao = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerService = IPrinterService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerService = null;
        }
    };

    /** Asks for the service; 0 once the bind is requested. */
    public int abrir(Activity activity) {
        if (contexto != null) return 0;
        Context app = activity.getApplicationContext();
        if (!app.bindService(new Intent().setComponent(SERVICO), conexao, Context.BIND_AUTO_CREATE)) return -21;
        contexto = app;
        return 0;
    }

    public int fechar() {
        if (contexto != null) contexto.unbindService(conexao);
        contexto = null;
        printerService = null;
        return 0;
    }

    public IPrinterService getPrinterService() {
        return printerService;
    }

    int escrever(byte[] dados) {
        if (dados == null) return -175;
        if (printerService == null) return -4;
        try {
            return printerService.sendRAWData(dados);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -175;
        }
    }
}
