package com.altania.e1.Balanca.drivers;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * Configura adaptadores USB-serial FTDI (8N1) por transferências de controle do fabricante.
 */
public class driverFTDI {
    private static final int REQUEST_TYPE_OUT = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
    private static final int SIO_RESET = 0x00;
    private static final int SIO_SET_BAUD_RATE = 0x03;
    private static final int SIO_SET_DATA = 0x04;
    /** 8 bits de dados, sem paridade, 1 stop bit. */
    private static final int DATA_8N1 = 0x0008;
    /** Relógio de 48 MHz: o divisor conta oitavos sobre a base de 3 MHz. */
    private static final int CLOCK = 48000000;
    private static final int[] DIV_FRAC = {0, 3, 2, 4, 1, 5, 6, 7};
    private static final int TIMEOUT = 1000;

    public void setBaudRate(UsbDevice device, UsbDeviceConnection connection, int baudRate) throws IOException {
        int divisor3 = (CLOCK + baudRate) / (2 * baudRate);
        int divisor = (divisor3 >> 3) | (DIV_FRAC[divisor3 & 0x7] << 14);
        if (divisor == 1) {
            divisor = 0;
        } else if (divisor == 0x4001) {
            divisor = 1;
        }

        controlOut(connection, SIO_RESET, 0, 0);
        controlOut(connection, SIO_SET_BAUD_RATE, divisor & 0xFFFF, divisor >> 16);
        controlOut(connection, SIO_SET_DATA, DATA_8N1, 0);
    }

    private void controlOut(UsbDeviceConnection connection, int request, int value, int index) throws IOException {
        if (connection.controlTransfer(REQUEST_TYPE_OUT, request, value, index, null, 0, TIMEOUT) < 0) {
            throw new IOException(String.format("FTDI: falha na requisição 0x%02X", request));
        }
    }
}
