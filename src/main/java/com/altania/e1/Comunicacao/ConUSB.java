/*
 * Keeps one USB printer connection for the app through Android's UsbManager and is started by the
 * AndroidX Startup library through create. create registers a receiver for a private permission
 * action and for attach and detach events, then scans for printers that are already attached.
 * Opening a device only asks for permission. The connection is built later in setUpDevice, when
 * the permission broadcast reports a grant, and is then recorded in Conexao. All state is static
 * and shared, cleanUSB resets it as a group, and escrever and ler need a successful setUpDevice
 * first.
 */
package com.altania.e1.Comunicacao;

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

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.altania.e1.Impressora.Config.dsImpressora;
import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Startup initializer whose create returns the UsbManager it obtained. Its real effect is the
 * static setup it leaves behind.
 */
public final class ConUSB implements Initializer<UsbManager> {

    private static final String TAG = "ConUSB";

    /**
     * Classe inicializada?
     */
    private static boolean initialized = false;

    /**
     * Objeto responsável por gerenciar a Porta USB
     */
    private static UsbManager usbManager;

    /**
     * Objeto responsável por autorizat acesso USB
     */
    private static PendingIntent permissionIntent;

    /**
     * Ação responsável por solicitar acesso USB
     */
    private static final String ACTION_USB_PERMISSION = "com.altania.e1.USB_PERMISSION";

    /**
     * Receiver para as ações USB
     */
    private static BroadcastReceiver usbReceiver;

    /**
     * Objeto que aponta para o Context atual
     */
    private static Context mContext;

    /**
     * Objeto responsável por guardar o dispositivo conectado
     */
    private static UsbDevice device;

    /**
     * Objeto responsável por controlar o USB
     */
    private static UsbInterface intf;

    /**
     * Configuração de leitura USB
     */
    private static UsbEndpoint inEndpoint;

    /**
     * Configuração de escrita USB
     */
    private static UsbEndpoint outEndpoint;

    /**
     * Configuração da conexão USB para o device
     */
    private static UsbDeviceConnection usbConnection;

    /**
     * Responsável por salvar o modelo que possui permissão
     */
    private static String permissionModel;

    /**
     * Responsável por salvar o modelo que está conectado
     */
    private static String connectedModel;

    /**
     * Asks for permission on each attached device that Utilidades.isAltaniaPrinter names with a
     * non-null model. Each abrirAttached call resets the shared fields, so with several matches
     * permissionModel ends up holding the model of the last one iterated.
     */
    private static void abrirAuto() {
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        Log.d(TAG, String.format("Found %d devices", deviceList.size()));

        String modelo;
        while (deviceIterator.hasNext()) {
            UsbDevice dev = deviceIterator.next();
            if ((modelo = Utilidades.isAltaniaPrinter(dev)) != null) {
                Log.d(TAG, "connecting device...");
                Toast.makeText(mContext, "Dispositivo detectado: " + modelo, Toast.LENGTH_SHORT).show();
                abrirAttached(dev, modelo);
            }
        }
    }

    /**
     * Returns 0 once permission has been requested, not once the device is connected. The
     * connection only exists after the grant broadcast runs setUpDevice. Returns -3 for a model
     * with no hardware info and -21 when no attached device matches.
     */
    static int abrir(String modelo) {
        cleanUSB();

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        Log.d(TAG, String.format("Found %d devices", deviceList.size()));

        // The model's info supplies the vendor and product IDs that the loop below compares
        // against.
        dsImpressora.infoHW printerInfo = Utilidades.getPrinterInfo(modelo);
        if (printerInfo == null) {
            Log.e(TAG, String.format("[%s] is not support by E1", modelo));
            // modelo não suportado
            return -3;
        }

        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            // TODO: verificar se não é necessário setar "device = null" caso isPrinter() == false
            if (device.getVendorId() == printerInfo.VID && device.getProductId() == printerInfo.PID && Utilidades.isPrinter(device)) {
                permissionModel = modelo;
                usbManager.requestPermission(device, permissionIntent);
                Log.d(TAG, String.format("[%s] found, requesting permission...", modelo));
                return 0;
            }
        }

        Log.e(TAG, String.format("[%s] is not connected/powered on", modelo));
        // modelo não conectado
        return -21;
    }

    /**
     * Same permission request as abrir, but for a device already identified, without the ID
     * lookup.
     */
    private static void abrirAttached(UsbDevice dev, String modelo) {
        cleanUSB();

        device = dev;
        permissionModel = modelo;

        usbManager.requestPermission(device, permissionIntent);
        Log.d(TAG, String.format("[%s] found, requesting permission...", modelo));
    }

    /**
     * Runs from the receiver after a grant, with device taken from the broadcast. Any early return
     * leaves the connection unclaimed and Conexao unchanged, and the only signs of failure are a
     * log entry and a toast.
     */
    private static void setUpDevice() {
        usbConnection = null;
        usbConnection = usbManager.openDevice(device);
        if (usbConnection == null) {
            Log.e(TAG, "Unable to open USB connection");
            Toast.makeText(mContext, "Impossível abrir conexão USB" , Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            int intfCount = device.getInterfaceCount();
            // Takes the first interface whose class is 7, which the messages below call the
            // printer interface. The null check after the loop relies on cleanUSB having cleared
            // intf before permission was requested.
            for (int i = 0; i < intfCount; i++) {
                UsbInterface aux = device.getInterface(i);
                if (aux.getInterfaceClass() == 7) {
                    intf = aux;
                    break;
                }
            }

            if (intf == null) {
                Log.e(TAG, "Device has no printer interface");
                Toast.makeText(mContext, "Dispositivo não tem interface de impressora", Toast.LENGTH_SHORT).show();
                return;
            }

            int endpCount = intf.getEndpointCount();
            // Keeps the last bulk IN endpoint and the last bulk OUT endpoint found. Endpoints of
            // other transfer types are ignored.
            for (int i = 0; i < endpCount; i++) {
                UsbEndpoint aux = intf.getEndpoint(i);
                if (aux.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && aux.getDirection() == UsbConstants.USB_DIR_IN) {
                    inEndpoint = aux;
                } else if (aux.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && aux.getDirection() == UsbConstants.USB_DIR_OUT) {
                    outEndpoint = aux;
                }
            }

            if (inEndpoint == null || outEndpoint == null) {
                Log.e(TAG, "Interface has no endpoints for I/O");
                Toast.makeText(mContext, "Dispositivo não tem endpoints para E/S" , Toast.LENGTH_SHORT).show();
                return;
            }

            // The probe connection is closed and a new one opened. The claim passes force = true,
            // so the interface is taken even if a kernel driver holds it.
            usbConnection.close();
            usbConnection = usbManager.openDevice(device);
            if (!usbConnection.claimInterface(intf, true)) {
                Log.e(TAG, "Error trying to claim interface");
                Toast.makeText(mContext, "Erro ao tentar reinvidicar interface (claim)" , Toast.LENGTH_SHORT).show();
                return;
            }

            // connectedModel is set only after the claim succeeds, and the detach handler matches
            // the removed device against it.
            connectedModel = permissionModel;
            // 1 = conexão USB
            Conexao.setTipoExterna(1);
            Conexao.setTipo(Conexao.getTipoExterna());
            Conexao.setParam1(permissionModel);
            Conexao.setParam2(0);

            Log.d(TAG, "Successfully opened USB connection");
            Toast.makeText(mContext, "Conexão USB aberta com sucesso" , Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error trying to open USB connection", e);
            Toast.makeText(mContext, "Erro ao tentar abrir conexão USB" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works even when nothing is open. With a null connection, ler returns -1 and the NPE from
     * release is caught, so cleanUSB still runs.
     */
    static void fechar() {
        int r;
        if (device != null) Log.d(TAG, "disconnecting device " + device);
        if (connectedModel != null) Log.d(TAG, String.format("device model: [%s]", connectedModel));

        // Drains up to 16384 pending input bytes with flush set, so they are discarded rather than
        // passed to Conexao.
        r = ler(true);
        Log.d(TAG, String.format("Cleaned %d bytes from inEndpoint", r));
        try {
            usbConnection.releaseInterface(intf);
            usbConnection.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error trying to close USB connection", e);
        }

        cleanUSB();
        Log.d(TAG, "Successfully closed USB connection");
    }

    @SuppressWarnings("Duplicates")
    private static void cleanUSB() {
        Log.d(TAG, "Clearing USB settings...");
        usbConnection = null;
        outEndpoint = inEndpoint = null;
        intf = null;
        device = null;
        connectedModel = permissionModel = null;
    }

    /**
     * A timeout of 0 makes bulkTransfer block until the transfer ends. Returns the byte count from
     * bulkTransfer, which may be negative on failure, or -1 if an exception occurs, such as when
     * no connection is open.
     */
    static int escrever(byte[] dados) {
        try {
            int count = usbConnection.bulkTransfer(outEndpoint, dados, dados.length, 0);
            Log.d(TAG, String.format("Wrote %d bytes to outEndpoint", count));
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error trying to write", e);
        }

        return -1;
    }

    /**
     * Each read uses a 16384-byte buffer and a 1000 ms timeout.
     */
    static int ler(boolean flush) {
        try {
            byte[] read = new byte[16384];
            int count = usbConnection.bulkTransfer(inEndpoint, read, read.length, 1000);
            // Only a result of exactly 0 is retried, up to five more times, so a read can take
            // about 6 s in all. A negative result is returned at once without retrying.
            if (count == 0) {
                for (int i = 0; i < 5; i++) {
                    count = usbConnection.bulkTransfer(inEndpoint, read, read.length, 1000);
                    if (count != 0) {
                        break;
                    }
                }
            }
            Log.d(TAG, String.format("Flush? %s", (flush ? "true" : "false")));
            // With flush false and data present, the bytes are copied into an array of exact
            // length, for example 12 bytes for count 12, and handed to Conexao.setPrtData.
            if (!flush && count > 0) {
                byte[] data = new byte[count];
                System.arraycopy(read, 0, data, 0, count);
                Conexao.setPrtData(data);
            }
            Log.d(TAG, String.format("Read %d bytes from inEndpoint", count));
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error trying to read", e);
        }

        return -1;
    }

    @NonNull
    @Override
    public UsbManager create(@NonNull Context context) {
        // A second call returns null and registers nothing further.
        if (ConUSB.initialized) {
            Log.e(TAG, "Class already initialized!");
            return null;
        }

        Log.d(TAG, "Initializing class...");

        // A single receiver handles the three actions added to the filter below.
        usbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d(TAG, String.format("Action: %s", (action != null) ? action : "null"));
                if (ACTION_USB_PERMISSION.equals(action)) {
                    synchronized (this) {
                        // The device is replaced by the one carried in the broadcast, so
                        // setUpDevice opens the device the grant refers to.
                        device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            // The connection is set up only when the granted flag is true and
                            // UsbManager also confirms the permission.
                            if (device != null && usbManager.hasPermission(device)) {
                                Log.d(TAG, "permission granted for device " + device);
                                Toast.makeText(mContext, "Permissão concedida" , Toast.LENGTH_SHORT).show();
                                setUpDevice();
                            }
                        } else {
                            Log.d(TAG, "permission denied for device " + device);
                            Toast.makeText(mContext, "Permissão negada" , Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // 0 = sem conexão
                    if (Conexao.getTipoExterna() == 0) {
                        String modelo;
                        if ((modelo = Utilidades.isAltaniaPrinter(dev)) != null) {
                            Log.d(TAG, "connecting device...");
                            Toast.makeText(mContext, "Dispositivo detectado: " + modelo, Toast.LENGTH_SHORT).show();
                            abrirAttached(dev, modelo);
                        }
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // 1 = conexão USB
                    if (Conexao.getTipoExterna() == 1 && Utilidades.isCurrentPrinter(dev, connectedModel)) {
                        Log.d(TAG, "disconnecting device...");
                        Toast.makeText(mContext, "Desconectando " + connectedModel, Toast.LENGTH_SHORT).show();
                        fechar();
                        Conexao.cleanConnection();
                    }
                }
            }
        };

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Mutable so the system can add the device and the grant; from Android 14 on, as in CommUSB,
        // a mutable implicit intent also needs FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT
                : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_MUTABLE : 0;
        // One PendingIntent, with request code 0, is reused for every permission request that
        // abrir and abrirAttached make.
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), flags);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Android 13 and later require an export flag for receivers registered at runtime.
        // RECEIVER_EXPORTED lets broadcasts sent from outside the app reach this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(usbReceiver, filter);
        }

        // mContext has to be set before abrirAuto, because its toasts use it.
        mContext = context;
        Log.d(TAG, "Successfully initialized");
        abrirAuto();

        // The flag is set only after the scan, so an exception before this point leaves the class
        // marked as not initialized.
        initialized = true;
        return usbManager;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // Having no dependencies lets the startup library run this initializer without running any
        // other first.
        return Collections.emptyList();
    }

}
