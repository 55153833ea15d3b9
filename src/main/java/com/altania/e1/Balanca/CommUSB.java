/*
 * Finds a scale behind a USB serial adapter on Android, then exchanges byte frames with it over
 * bulk endpoints. The constructor gets the UsbManager, builds the intent filter and registers the
 * permission/attach receiver; below API 34 it also asks permission for matching adapters already
 * attached. abrir checks the baud rate and calls procurarBalancaUSB, which asks permission for or
 * probes each matching adapter through scanUsbDevices until one answers with a framed reply. A
 * successful probe leaves connection, intf and the endpoints set, and escrever, ler, directIO and
 * fechar work on that shared state. fileDescriptor serves as the open flag, so abrir must succeed
 * before directIO and fechar do anything.
 */
package com.altania.e1.Balanca;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.altania.e1.Balanca.drivers.driverCH34x;
import com.altania.e1.Balanca.drivers.driverFTDI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CommUSB {

    /**
     * Carried by the permission PendingIntent so the receiver can tell permission results apart
     * from attach events.
     */
    private static final String ACTION_USB_PERMISSION = "com.altania.e1.Balanca.USB_PERMISSION";
    private static final String TAG = "BalancaUSB";
    IntentFilter filter;
    /**
     * Set by isVirtualSerialDevice to the first column of the matched table row; 0 means nothing
     * has matched yet. setBaudRate picks the driver from it, so it must come from the device being
     * configured.
     */
    int idDevice = 0;
    /**
     * Replaced through configBaudRate by abrir before any probe, so 2400 only applies if nothing
     * else sets it.
     */
    int baudRate = 2400;

    private final int CONEXAO_OK                = 0;
    private final int SEM_CONEXAO               = -1;

    private int continuousReadTime;
    /**
     * -1 means closed; abrir sets 0 after a successful probe and fechar resets it to -1.
     */
    private int fileDescriptor = -1;
    private UsbManager usbManager;
    private PendingIntent usbPermissionIntent;
    /**
     * Static, so every instance shares it and it keeps the interface from an earlier scan.
     */
    private static UsbInterface intf;
    private UsbEndpoint endpointOut;
    private UsbEndpoint endpointIn;
    private UsbDeviceConnection connection;
    private boolean receiverRegistrado;
    private Comm con;
    private static Context _context;

    private static final int USB_TIMEOUT_SEND = 1000;
    private static final int USB_TIMEOUT_RECEIVE = 1000;
    /**
     * abrir answers -815 for any rate not in this list, for example 14400.
     */
    private ArrayList<Integer> baudrateList = new ArrayList<Integer>(Arrays.asList(1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200));
    //Bytes inválidos para leitura da balança
    byte[] invalidBytes = {0x00, 0x01, 0x60};

    /**
     * Supported USB serial adapters: {driver id, vendor id, product id}.
     * Ids 1-2 use the CH34x driver, ids 3-7 use the FTDI driver.
     */
    private static final int[][] VIRTUAL_SERIAL_IDS = {
            {1, 0x1A86, 0x7523},
            {2, 0x1A86, 0x5523},
            {3, 0x0403, 0x6001},
            {4, 0x0403, 0x6010},
            {5, 0x0403, 0x6011},
            {6, 0x0403, 0x6014},
            {7, 0x0403, 0x6015},
    };

    /**
     * ACTION_USB_DEVICE_DETACHED passes the filter but matches neither branch, so detaching is
     * ignored.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {

                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // Denial is reported both when the grant flag is false and when the extra has
                    // no device, in which case the message shows null.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                        Toast.makeText(_context, "Permissão USB concedida.", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Permissão USB concedida.");
                    } else {
                        Toast.makeText(_context, "Permissão USB negada para o dispositivo: " + device, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Permissão USB negada para o dispositivo: " + device);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Unlike the other request paths, this one asks for any attached device
                    // without checking it against VIRTUAL_SERIAL_IDS.
                    if (!usbManager.hasPermission(device)) {
                        usbManager.requestPermission(device, usbPermissionIntent);
                    }
                }
            }
        }
    };

    /**
     * The filter has to be filled before requestPermission, which registers the receiver with it.
     */
    public CommUSB(Context context) {

        _context = context;

        usbManager = (UsbManager) _context.getSystemService(Context.USB_SERVICE);

        filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        requestPermission();
    }

    private void requestPermission() {
        // On API 34 and later no request is made for devices already attached; permission then
        // comes from procurarBalancaUSB, ConfigBalancaUSB or the attach branch of the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            usbPermissionIntent = PendingIntent.getBroadcast(
                    _context, // [1] -> Application Context
                    0, // [2] -> Request Code
                    new Intent(ACTION_USB_PERMISSION), // [3] -> Intent Associado
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT // [4] -> Flags
            );

            _context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
            receiverRegistrado = true;

        } else {

            // Versão mais compatível -> API < 34

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31 a mutability flag is required; FLAG_MUTABLE lets the system add
                // EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the broadcast.
                usbPermissionIntent = PendingIntent.getBroadcast(
                        _context,           // Contexto da aplicação
                        0,                  // Código de solicitação
                        new Intent(ACTION_USB_PERMISSION), // Intenção associada
                        PendingIntent.FLAG_MUTABLE
                );

            } else {
                usbPermissionIntent = PendingIntent.getBroadcast(
                        _context,           // Contexto da aplicação
                        0,                  // Código de solicitação
                        new Intent(ACTION_USB_PERMISSION), // Intenção associada
                        0
                );
            }

            _context.registerReceiver(usbReceiver, filter);
            receiverRegistrado = true;

            // Asks permission for each matching adapter that is already plugged in when the object
            // is created.
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

            for (UsbDevice device : deviceList.values()) {
                if(isVirtualSerialDevice(device)){
                    usbManager.requestPermission(device, usbPermissionIntent);
                }
            }
        }
    }

    private int configBaudRate(int bd) {
        baudRate = bd;
        return CONEXAO_OK;
    }

    /**
     * A device without permission only gets a request and is skipped, because the answer comes
     * later through the receiver. The first device that passes scanUsbDevices ends the loop; false
     * covers no adapter, pending permission or no valid reply.
     */
    private boolean procurarBalancaUSB() {
        boolean bFind = false;

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        UsbDevice device;

        for (UsbDevice usbDevice : deviceList.values()) {
            device = usbDevice;

            if (isVirtualSerialDevice(device)) {
                if (!usbManager.hasPermission(device)) {

                    usbManager.requestPermission(device, usbPermissionIntent);

                } else {
                    if (scanUsbDevices(device)) {
                        bFind = true;
                        break;
                    }
                }
            }
        }
        return bFind;
    }

    /**
     * Compares vendor and product ids with the table and, as a side effect, records the driver id.
     * Example: vendor 0x0403 with product 0x6014 sets idDevice to 6, which selects the FTDI
     * driver.
     */
    private boolean isVirtualSerialDevice(UsbDevice device) {
        int vendorId = device.getVendorId();
        int productId = device.getProductId();

        for (int[] id : VIRTUAL_SERIAL_IDS) {
            if (id[1] == vendorId && id[2] == productId) {
                idDevice = id[0];
                return true;
            }
        }
        return false;
    }

    /**
     * On success the connection is left open with the interface claimed and both endpoints set,
     * which escrever and ler then rely on.
     */
    private boolean scanUsbDevices(UsbDevice device) {
        UsbInterface aux;
        UsbEndpoint epAux;
        connection = null;


        connection = usbManager.openDevice(device);

        if (connection == null) {
            return (false);
        }

        int intfCount = device.getInterfaceCount();
        // Takes the first interface whose class is 255.
        for (int n = 0; n < intfCount; n++) {
            aux = device.getInterface(n);

            // Vendor-specific interface carries the serial data
            if (aux.getInterfaceClass() == 255) {
                intf = aux;
                break;
            }
        }

        if (intf == null) {
            return (false);
        }

        int endpCount = intf.getEndpointCount();
        for (int n = 0; n < endpCount; n++) {
            epAux = intf.getEndpoint(n);

            // When several bulk endpoints share a direction, the last one found is kept.
            if (epAux.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && epAux.getDirection() == UsbConstants.USB_DIR_IN) {
                endpointIn = epAux;

            } else if (epAux.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && epAux.getDirection() == UsbConstants.USB_DIR_OUT) {
                endpointOut = epAux;
            }
        }

        if ((endpointIn == null) || (endpointOut == null)) {
            return (false);
        }

        // The device is opened again before claimInterface, whose true argument forces any kernel
        // driver off the interface.
        connection.close();
        connection = usbManager.openDevice(device);
        if (!connection.claimInterface(intf, true)) {
            return (false);
        }

        try {
            // idDevice was set by the isVirtualSerialDevice check on this same device in
            // procurarBalancaUSB.
            setBaudRate(device, connection, baudRate);
        } catch (IOException e) {
            connection.close();
            return (false);
        }

        // Probe: send the single byte 0x05 and accept the scale only if the reply starts with 0x02
        // and ends with 0x03 or 0x0D.
        byte[] cmd = new byte[]{0x05};
        int iRet = escrever(cmd, cmd.length);

         if (iRet < 0 ) {
            Toast.makeText(_context, "Erro ao procurar balança. Verifique se a mesma está conectada.", Toast.LENGTH_LONG).show();
            connection.close();
            return (false);
        }

        int len = 64;
        byte[] received = new byte[len];
        int iRetLer = ler(received, len, false);
        if (iRetLer == 0) {
            connection.close();
            return false;
        }

        // ler stops at the terminator, so the last byte it returns is the terminator. Example: a
        // 9-byte reply gives iRetLer 9, and received[0] and received[8] are checked.
        int iLim = iRetLer - 1;
        if(received[0] == 0x02 && (received[iLim] == 0x03 || received[iLim] == 0x0D) ) {
            Log.e( TAG, "Balança encontrada com sucesso");
            return true;
        }

        connection.close();
        return false;
    }

    /**
     * Ids 1-2 go to the CH34x driver and 3-7 to the FTDI driver. For 0, 8 or any other id nothing
     * is sent, so the adapter keeps its current rate.
     */
    private void setBaudRate(UsbDevice device, UsbDeviceConnection connection, int baudRate) throws IOException {

        switch (idDevice) {

            case 0:
                break;

            case 1:
            case 2:

                driverCH34x ch34x = new driverCH34x();
                ch34x.setBaudRate(device, connection, baudRate);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:

                driverFTDI ftdi = new driverFTDI();
                ftdi.setBaudRate(device,connection,baudRate);
                break;

            case 8:
                break;

            default:
        }
    }

    private boolean isInvalidByte(byte b, byte[] invalidBytes) {
        for (byte invalidByte : invalidBytes) {
            if (b == invalidByte) {
                return true;
            }
        }
        return false;
    }

    private int getFileDescriptor() {
        return this.fileDescriptor;
    }

    private void setFileDescriptor(int fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    /**
     * Asks again for every matching attached adapter, even if permission is already granted; the
     * outcome arrives through the receiver.
     */
    public void ConfigBalancaUSB() {
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (isVirtualSerialDevice(device)) {
                usbManager.requestPermission(device, usbPermissionIntent);
            }
        }
    }

    /**
     * Returns -6 if already open, -815 for an unlisted rate, -14 when no scale answers, and
     * CONEXAO_OK after setting the open flag.
     */
    public int abrir(int baudrate) {
        if (getFileDescriptor() != -1) {
            return -6;
        }

        if (baudrateList.contains(baudrate) == false) {
            return -815;
        }

        configBaudRate(baudrate);

        // Permission requests are answered asynchronously, so the first abrir after plugging in
        // can return -14 and a later call succeed once permission is granted.
        if (procurarBalancaUSB() == true) {
            setFileDescriptor(0);
        } else {
            return -14;
        }

        return CONEXAO_OK;
    }

    /**
     * Sends the first len bytes of wbuffer. Any short or failed transfer gives -44.
     */
    public int escrever(byte[] wbuffer, int len) {

        // bulkTransfer returns the number of bytes sent or a negative value on failure; both a
        // short transfer and a failure become -44.
        int totalWrite = connection.bulkTransfer(endpointOut, wbuffer, len, USB_TIMEOUT_SEND);

        if (len == totalWrite) {
            return len;
        } else {
            return -44;
        }
    }

    /**
     * With leituraContinua set it returns -9999 without reading. Otherwise it collects one frame
     * from the first 0x02 to the first 0x03 or 0x0D and returns how many bytes were copied into
     * rdbuffer.
     */
    public int ler(byte[] rdbuffer, int len, boolean leituraContinua) {

        if (leituraContinua) {
            return -9999;
        } else {
            int totalBytes = 0;
            int bytesLidos = 0;
            // startTime is reset whenever a byte is stored, so the 5000 ms limits the gap between
            // stored bytes, not the whole read.
            long timeout = 5000;
            boolean bStart = false;
            boolean bSair = false;

            // Both buffers hold len bytes, so frame bytes beyond len are read but dropped.
            byte[] response = new byte[len];
            byte outFinal[] = new byte[len];

            long startTime = System.currentTimeMillis();

            while (!bSair) {
                if (System.currentTimeMillis() - startTime > timeout) {
                    break;
                }

                bytesLidos = connection.bulkTransfer(endpointIn, response, response.length, USB_TIMEOUT_RECEIVE);

                if (bytesLidos > 0) {
                    for (int i = 0; i < bytesLidos; i++) {
                        // A later 0x02 inside the frame does not restart it; it is stored like any
                        // other byte.
                        if (response[i] == 0x02) {
                            bStart = true;
                        }

                        if (bStart) {
                            // Skipped bytes (0x00, 0x01, 0x60) are not stored and do not reset the
                            // timeout.
                            if (isInvalidByte(response[i], invalidBytes)) {
                                continue;
                            } else if (totalBytes < outFinal.length) {
                                startTime = System.currentTimeMillis();
                                outFinal[totalBytes] = response[i];
                                totalBytes++;
                            }
                        }

                        // The terminator is checked even before a 0x02 has been seen, so a stray
                        // 0x03 or 0x0D ends the read with nothing collected.
                        // Bytes after the terminator, such as the next frame of a continuous output,
                        // are not taken into this frame.
                        if (response[i] == 0x03 || response[i] == 0x0D) {
                            bSair = true;
                            break;
                        }
                    }
                } else {
                    // An empty or failed transfer, meaning nothing arrived within the 1000 ms
                    // receive timeout, ends the read with whatever was collected.
                    break;
                }
            }

            // The count returned is the smaller of totalBytes and rdbuffer.length. Example: a
            // 10-byte frame into a 64-byte rdbuffer returns 10.
            byte[] finalData = new byte[totalBytes];
            System.arraycopy(outFinal, 0, finalData, 0, totalBytes);

            int i;
            for (i = 0; i < totalBytes && i < rdbuffer.length; i++) {
                rdbuffer[i] = finalData[i];
            }

            return i;
        }
    }

    /**
     * Returns -4 if not open. Unregisters the receiver on the first close, so permission and attach
     * broadcasts are no longer handled after closing.
     */
    protected int fechar() {
        if (getFileDescriptor() == -1) {
            return -4;
        }

        if (receiverRegistrado) {
            _context.unregisterReceiver(usbReceiver);
            receiverRegistrado = false;
        }

        if (connection != null) {
            connection.close();
            connection = null;
        }

        setFileDescriptor(-1);
        return CONEXAO_OK;
    }

    /**
     * Returns -4 while closed. The write result is ignored when a read follows, so a failed write
     * still leads to a read.
     */
    protected int directIO(byte[] wbuffer, int wlen, byte[] rdbuffer, int rdlen,
                           boolean leituraContinua) {
        if (getFileDescriptor() == -1) {
            return -4;
        }

        int write = 0;
        int read = 0;
        write = escrever(wbuffer, wlen);

        if (rdlen > 0) {
            read = ler(rdbuffer, rdlen, leituraContinua);
        }

        // Example: with rdlen 0 the caller gets wlen or -44 from escrever; with rdlen 64 it gets
        // the byte count from ler.
        return rdlen > 0 ? read : write;
    }

    private int getContinuousReadTime() {
        return this.continuousReadTime;
    }

    protected void setContinuousReadTime(int continuousReadTime) {
        this.continuousReadTime = continuousReadTime;
    }
}
