/*
 * Drives the printer of hardware ID 25, reusing the superclass's rendering. Text goes through the
 * connection as CP860 bytes behind a code-page command, and PDF417, barcodes and images are turned
 * into ESC/POS raster bytes. QR codes, printer status and the cash drawer go through the
 * connection's remote printer service. Barcode rendering is replaced by a ZXing-based one sized
 * from the caller's width and height, and remote call failures are rethrown as unchecked
 * RuntimeException.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.RemoteException;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class ImplementacaoM11 extends ImplementacaoAndroid implements InterfaceM11 {

    public ImplementacaoM11(Conexao con, final ImplementacaoTermica impTex) {
        super(25, con, impTex);
        // Points the superclass's text printing at this class's code-page-prefixed text method.
        super.setImpTexto(new IIImpressaoTexto() {

            @Override
            public int IImpressaoTexto(String dados) {
                return ImplementacaoM11.this.IImpressaoTexto(dados);
            }
        });
    }

    @Override
    public int IImpressaoTexto(String dados) {
        // ESC t 3 selects character table 3 ahead of every text; it is paired here with CP860
        // encoding.
        byte[] cp = new byte[]{0x1B, 0x74, 0x03};
        byte[] dt = new byte[0];
        try {
            // If CP860 is unsupported, the text becomes empty, only the 3 prefix bytes are
            // written, and the check below returns -176.
            dt = dados.getBytes("CP860");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] data = new byte[cp.length + dt.length];
        System.arraycopy(cp, 0, data, 0, cp.length);
        System.arraycopy(dt, 0, data, cp.length, dt.length);

        int result = con.Escrever(data);
        if (result < 0)
            return result;
        // The prefix is taken off the count: if the connection reports 8 for 5 text bytes, 5 is
        // returned. A count of 3 or less returns -176, and a negative one passes through.
        if (result <= cp.length) {
            return -176;
        }
        return result - cp.length;
    }

    @Override
    public int IImpressaoQRCode(String dados, int tamanho, int nivelCorrecao) {
        Bitmap QRCODE = super.GetQRCodeBitmap(dados, tamanho, nivelCorrecao);
        if (QRCODE == null)
            return -9999;

        try {
            // The QR bitmap goes through the printer service but the feed goes through the raw
            // connection. A RemoteException escapes as RuntimeException.
            con.getConM11().getPrinterService().printBitmap(QRCODE, 1, 1);
            con.Escrever(ESCPOS.AVANCA_PAPEL);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }

        return 0;
    }

    @Override
    public int IImpressaoPDF417(int numCols, int numRows, int width, int height, int errCorLvl,int options, String dados)
    {
        Bitmap PDF417 = super.GetPDF417Bitmap(numCols, numRows, width, height, errCorLvl, options, dados);
        if(PDF417 == null)
            return -9999;

        try{
            // Write failures here are logged and still return 0; only a failed render returns
            // -9999.
            con.Escrever(Utilidades.convertBitmapToESC(PDF417));
            con.Escrever(ESCPOS.AVANCA_PAPEL);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }


    @Override
    public int IImpressaoCodigoBarras(int tipo, String dados,  int altura, int largura, int HRI) {
        Bitmap BARCODE = GetBarCodeBitmap(tipo, dados, altura, largura);
        if (BARCODE == null)
            return -9999;

        // Conversion sits outside the try, so an exception from it reaches the caller.
        byte[] escPosData = Utilidades.convertBitmapToESC(BARCODE);

        try{
            con.Escrever(escPosData);
            con.Escrever(ESCPOS.AVANCA_PAPEL);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public int IStatusImpressora(int param) {

        try {
            // Param 1 opens the cash drawer and reports 1 when the service returns 0, else 2.
            // Param 3 maps a service status of 0 to 5 and anything else to 7. Other params return
            // -126.
            if(param == 1)
            {
                int status = con.getConM11().getPrinterService().openCashBox();
                return (status == 0 ? 1 : 2);
            }else if(param == 3)
            {
                int status = con.getConM11().getPrinterService().getPrinterStatus();
                return (status == 0 ? 5 : 7);

            }else return -126;

        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public int IDirectIO(byte[] writeData, int writeNum) {
        int result = 0;
        // Sends the first writeNum bytes, zero-padded if the array is shorter. A positive count
        // becomes 0, and anything else passes through.
        result = con.Escrever(Arrays.copyOf(writeData, writeNum));
        return result > 0 ? 0 : result;
    }

    @Override
    public int IImprimeImagemMemoria(String key) {
        File image = new File(Environment.getExternalStorageDirectory(), key);
        if(!image.isFile())
            return -9999;
        Bitmap IMAGEM_MEMORIA = BitmapFactory.decodeFile(image.getPath());
        // A file that is no image is refused like a missing one; the print result is ignored.
        if(IMAGEM_MEMORIA == null)
            return -9999;
        IImprimeBitmap(IMAGEM_MEMORIA);
        return 0;
    }

    @Override
    public int IImprimeBitmap(Bitmap bitmap) {
        // Transparency is flattened onto white before raster conversion. The write result is
        // ignored and 0 is returned.
        byte[] escPosData = Utilidades.convertBitmapToESC(removeAlpha(bitmap));
        con.Escrever(escPosData);
        return 0;
    }

    @Override
    public int IAbreGavetaAltania() {
        try {
            // The service's return value is ignored; only a RemoteException changes the outcome,
            // raised as RuntimeException.
            con.getConM11().getPrinterService().openCashBox();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return 0;
    }
    public Bitmap createBarcode(String data, BarcodeFormat format, int width, int height, Map<EncodeHintType, Object> hints) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        // The bitmap takes the matrix's own size rather than the requested width and height, and
        // each module is painted black or white pixel by pixel.
        BitMatrix bitMatrix = writer.encode(data, format, width, height, hints);
        int bmpWidth = bitMatrix.getWidth();
        int bmpHeight = bitMatrix.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);

        for (int x = 0; x < bmpWidth; x++) {
            for (int y = 0; y < bmpHeight; y++) {
                bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }

        return bitmap;
    }

    @Override
    protected Bitmap GetBarCodeBitmap(int tipo , String dados , int altura , int largura){
        BarcodeFormat TYPE;
        // Types 0 to 8 map to ZXing formats. Any other type returns null, which the callers turn
        // into -9999.
        switch (tipo) {
            case 0: TYPE = BarcodeFormat.UPC_A; break;
            case 1: TYPE = BarcodeFormat.UPC_E; break;
            case 2: TYPE = BarcodeFormat.EAN_13; break;
            case 3: TYPE = BarcodeFormat.EAN_8; break;
            case 4: TYPE = BarcodeFormat.CODE_39; break;
            case 5: TYPE = BarcodeFormat.ITF; break;
            case 6: TYPE = BarcodeFormat.CODABAR; break;
            case 7: TYPE = BarcodeFormat.CODE_93; break;
            case 8: TYPE = BarcodeFormat.CODE_128; break;
            default: return null;
        }

        // For CODE_128 data longer than 2 chars, the first two chars are dropped before encoding,
        // so "AB123" encodes "123". Data of 2 chars or fewer is kept whole.
        if(tipo == 8 && dados.length() > 2)
        {
            dados = dados.substring(2);
        }
        Bitmap BARCODE = null;
        try {
            // Width is largura times 134 pixels (2 gives 268), and altura is the pixel height.
            // Data the format rejects logs a WriterException and returns null.
            BARCODE = createBarcode(dados, TYPE, largura * 134, altura, new EnumMap<>(EncodeHintType.class));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return BARCODE;
    }
    public Bitmap removeAlpha(Bitmap bitmap) {
        // Flattens transparency onto a white ARGB_8888 canvas. Without alpha, the same bitmap is
        // returned.
        if (bitmap.hasAlpha()) {
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return newBitmap;
        } else {
            return bitmap;
        }
    }
}
