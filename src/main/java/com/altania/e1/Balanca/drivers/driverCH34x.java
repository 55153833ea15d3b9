package com.altania.e1.Balanca.drivers;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * Configura adaptadores USB-serial CH340/CH341 (8N1) por transferências de controle do fabricante.
 */
public class driverCH34x {
    private static final int REQUEST_TYPE_OUT = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
    private static final int REQ_SERIAL_INIT = 0xA1;
    private static final int REQ_WRITE_REG = 0x9A;
    private static final int REG_PRESCALER_DIVISOR = 0x1312;
    private static final int REG_DIVISOR_LOW = 0x0F2C;
    private static final int REG_LCR = 0x2518;
    /** 8 bits de dados, sem paridade, 1 stop bit, recepção e transmissão ligadas. */
    private static final int LCR_8N1 = 0xC3;
    private static final int BAUDBASE_FACTOR = 1532620800;
    private static final int BAUDBASE_DIVMAX = 3;
    private static final int TIMEOUT = 1000;

    public void setBaudRate(UsbDevice device, UsbDeviceConnection connection, int baudRate) throws IOException {
        int factor = BAUDBASE_FACTOR / baudRate;
        int divisor = BAUDBASE_DIVMAX;
        while (factor > 0xFFF0 && divisor > 0) {
            factor >>= 3;
            divisor--;
        }
        if (factor > 0xFFF0) {
            throw new IOException("Velocidade não suportada pelo CH34x: " + baudRate);
        }
        factor = 0x10000 - factor;

        controlOut(connection, REQ_SERIAL_INIT, 0, 0);
        // bit 7 of the prescaler hands on received bytes at once instead of per 32-byte packet
        controlOut(connection, REQ_WRITE_REG, REG_PRESCALER_DIVISOR, (factor & 0xFF00) | 0x80 | divisor);
        controlOut(connection, REQ_WRITE_REG, REG_DIVISOR_LOW, factor & 0xFF);
        controlOut(connection, REQ_WRITE_REG, REG_LCR, LCR_8N1);
    }

    private void controlOut(UsbDeviceConnection connection, int request, int value, int index) throws IOException {
        if (connection.controlTransfer(REQUEST_TYPE_OUT, request, value, index, null, 0, TIMEOUT) < 0) {
            throw new IOException(String.format("CH34x: falha na requisição 0x%02X", request));
        }
    }
}
