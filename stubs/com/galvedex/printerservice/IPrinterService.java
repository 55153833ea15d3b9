/*
 * Stand-in for the interface of the M11's printer and customer-display service (a service of the
 * device, not available here), written by hand in the shape of an AIDL interface.
 */
package com.galvedex.printerservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {

    String DESCRIPTOR = "com.galvedex.printerservice.IPrinterService";

    int printBitmap(Bitmap bitmap, int tipo, int alinhamento) throws RemoteException;

    int sendRAWData(byte[] dados) throws RemoteException;

    int openCashBox() throws RemoteException;

    int getPrinterStatus() throws RemoteException;

    int configLcd(int modo) throws RemoteException;

    int showLcdBitmap(Bitmap bitmap) throws RemoteException;

    int setLcdLogo(Bitmap bitmap) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterService asInterface(IBinder binder) {
            // A remote binder gives null here; a generated AIDL stub returns a proxy.
            return (binder == null) ? null : (IPrinterService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
