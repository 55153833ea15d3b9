/*
 * Drives printers reached through the iMin print library. Text is wrapped to the column count that
 * dsImpressora gives for the hardware ID and current style, encoded as cp850 and written through
 * the connection. QR, PDF417 and barcodes are rendered to bitmaps by the superclass, passed to the
 * library, and followed by a raw paper feed. The constructor redirects the superclass's text
 * printing to this class's wrapping method.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Config.dsImpressora;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.galvedex.printerlib.IminPrintUtils;

import java.io.File;
import java.util.Arrays;

public class ImplementacaoImin extends ImplementacaoAndroid implements InterfaceImin {
    /**
     * Style 1 sets the wrap width to numColunaB + 6; style 0 and any other value use numColunaA.
     */
    private int stilo;

    public int getStilo() {
        return stilo;
    }

    public void setStilo(int stilo) {
        this.stilo = stilo;
    }

    private int numColunaA;
    private int numColunaB;

    public ImplementacaoImin(int idHardware, Conexao con, final ImplementacaoTermica impTex) {
        super(idHardware, con, impTex);
        // With this forwarder registered, text printed through the superclass uses the wrapping
        // below.
        super.setImpTexto(new IIImpressaoTexto() {

            @Override
            public int IImpressaoTexto(String dados) {
                return ImplementacaoImin.this.IImpressaoTexto(dados);
            }
        });
        dsImpressora ds = new dsImpressora();
        // Column counts are read once, for the inherited idImpressora, and stay fixed for the
        // object's life.
        numColunaA = ds.getIDHardwareImpressora(idImpressora).numColunaA;
        numColunaB = ds.getIDHardwareImpressora(idImpressora).numColunaB;
    }

    @Override
    public int IImpressaoTexto(String dados) {
        try {
            StringBuilder buffer = new StringBuilder();
            // split drops trailing empty strings, so trailing blank lines vanish, while every kept
            // line, empty ones included, gets one line feed back. At width 48, a 100-char line
            // goes out as chars 0-48, 48-96 and 96-100, with the feed command only between parts.
            String[] linhas = dados.split("\n");
            int tamanhoMaximoLinha;
            if (getStilo() == 0)
                tamanhoMaximoLinha = numColunaA;
            else if (getStilo() == 1) {
                tamanhoMaximoLinha = numColunaB + 6;
            } else
                tamanhoMaximoLinha = numColunaA;

            for (String linha : linhas) {
                for (int i = 0; i < linha.length(); i += tamanhoMaximoLinha) {
                    String parte = linha.substring(i, Math.min(i + tamanhoMaximoLinha, linha.length()));
                    buffer.append(parte);

                    if (i + tamanhoMaximoLinha < linha.length()) {
                        // ESC J 8: imprime e avança 8 pontos entre as partes da linha
                        buffer.append("\u001bJ\b");
                    }
                }

                buffer.append("\n");
            }
            // Any failure, an unknown charset included, is logged and turns into -9999; otherwise
            // the connection's own result is returned.
            byte[] dt = buffer.toString().getBytes("cp850");
            return con.Escrever(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -9999;
    }
    @Override
    public int IImpressaoQRCode(String dados, int tamanho, int nivelCorrecao) {
        // A null bitmap from the superclass returns -9999. Otherwise the bitmap is printed, the
        // paper fed, and 0 returned without checking either call.
        Bitmap QRCODE = super.GetQRCodeBitmap(dados, tamanho, nivelCorrecao);
        if (QRCODE == null)
            return -9999;

        con.getConImin().getImin().printSingleBitmapNoCache(QRCODE);
        con.getConImin().getImin().sendRAWData(ESCPOS.AVANCA_PAPEL);
        return 0;
    }

    @Override
    public int IImpressaoPDF417(int numCols, int numRows, int width, int height, int errCorLvl, int options, String dados) {
        Bitmap PDF417 = super.GetPDF417Bitmap(numCols, numRows, width, height, errCorLvl, options, dados);
        if (PDF417 == null)
            return -9999;

        con.getConImin().getImin().printSingleBitmapNoCache(PDF417);
        con.getConImin().getImin().sendRAWData(ESCPOS.AVANCA_PAPEL);
        return 0;
    }

    @Override
    public int IImpressaoCodigoBarras(int tipo, String dados, int altura, int largura, int HRI) {
        Bitmap BARCODE = super.GetBarCodeBitmap(tipo, dados, altura, largura);
        if (BARCODE == null)
            return -9999;

        con.getConImin().getImin().printSingleBitmapNoCache(BARCODE);
        con.getConImin().getImin().sendRAWData(ESCPOS.AVANCA_PAPEL);
        return 0;
    }

    @Override
    public int IStatusImpressora(int param) {
        // IDs 17 and 18 return -0x191 before the parameter is looked at. Otherwise only params 2
        // and 3 are served, and ID 15 refuses param 2.
        if (idImpressora == 17 || idImpressora == 18){
            return -0x191;
        }
        if(param != 2 && param != 3)
        {
            return -126;
        }
        int status = 0;
        if ((idImpressora == 15 && param == 2))
        {
            return -126;
        } else {
            status = con.getConImin().getImin().getPrinterStatus(IminPrintUtils.PrintConnectType.USB);
        }

        // USB status codes become this API's codes. For param 2, status 3 stays 3 and anything
        // else gives 4; for param 3, 0 gives 5, 8 gives 6 and anything else gives 7.
        if(param == 2) {
            switch (status) {
                case 3: {
                    return 3;
                }
                default:
                    return 4;
            }
        }else{
            switch (status) {
                case 0: {
                    return 5;
                }
                case 8: {
                    return 6;
                }
                default:
                    return 7;
            }

        }
    }

    @Override
    public int IDirectIO(byte[] writeData, int writeNum) {
        int result = 0;
        // Arrays.copyOf sends the first writeNum bytes, pads with zeros when writeNum exceeds the
        // array, and throws on a negative count. A positive write count maps to 0.
        result = con.Escrever(Arrays.copyOf(writeData, writeNum));
        return result > 0 ? 0 : result;
    }

    @Override
    public int IImprimeImagemMemoria(String key) {
        // The key is a path relative to the external storage root. Unlike the barcode methods, no
        // paper feed follows the image.
        File image = new File(Environment.getExternalStorageDirectory(), key);

        if (!image.isFile())
            return -9999;

        // A file that is no image is refused like a missing one.
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        if (bitmap == null)
            return -9999;
        con.getConImin().getImin().printSingleBitmapNoCache(bitmap);
        return 0;
    }

    @Override
    public int IImprimeBitmap(Bitmap bitmap) {
        // Transparency is flattened first, then the colour chart print call is used.
        bitmap = removeAlpha(bitmap);
        con.getConImin().getImin().printSingleColorChartBitmap(bitmap);
        return 0;
    }

    public Bitmap removeAlpha(Bitmap bitmap) {
        // Draws the bitmap over a white ARGB_8888 canvas, so transparent pixels print as white. A
        // bitmap without alpha is returned as the same object.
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
