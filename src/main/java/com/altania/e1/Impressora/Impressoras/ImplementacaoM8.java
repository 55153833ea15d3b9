/*
 * Adapts the shared Android printing base to the device with model id 12, the M8 entry in
 * dsImpressora. Text goes out as raw bytes through con.Escrever. QR codes, PDF417, barcodes and
 * stored images are rendered to a Bitmap and handed to the device printer manager with an
 * alignment map, and the codes are followed by a raw paper-advance command. The cash drawer and
 * its status are handled by writing and reading Linux sysfs files instead of printer commands.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Utilidades.ESCPOS;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class ImplementacaoM8 extends ImplementacaoAndroid implements InterfaceM8{

    /**
     * The callback registered with the base class routes its text printing to this class's
     * IImpressaoTexto, so that text reaches the printer with the CP860 prefix.
     */
    public ImplementacaoM8(Conexao con, ImplementacaoTermica imp) {
        super(12,con,imp);
        super.setImpTexto(new ImplementacaoAndroid.IIImpressaoTexto() {
            @Override
            public int IImpressaoTexto(String dados) {
                return ImplementacaoM8.this.IImpressaoTexto(dados);
            }
        });
    }

    public int IImpressaoTexto(String dados) {
        // ESC t 3 selects a character code table before the text, matching the CP860 encoding used
        // for the bytes.
        byte[] cp = new byte[]{0x1B, 0x74, 0x03};
        byte[] dt = new byte[0], data;

        // If CP860 is unsupported, the exception is only logged and dt stays empty, so just the
        // 3-byte prefix is sent.
        try {
            dt = dados.getBytes("CP860");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        data = new byte[cp.length + dt.length];

        System.arraycopy(cp, 0, data, 0, cp.length);
        System.arraycopy(dt, 0, data, cp.length, dt.length);

        int result = con.Escrever(data);

        // The count reported excludes the prefix: "ABC" sends 6 bytes and returns 3. A write of 3
        // bytes or fewer returns -176, and negative results pass through.
        if(result < 0)
            return result;
        else if(result <= cp.length)
            result = -176;
        else
            result -= cp.length;

        return result;
    }

    public int IImpressaoQRCode(String dados, int tamanho, int nivelCorrecao, int iALIGN) {
        Map<String, Integer> align=new HashMap<String, Integer>();
        align.put("key_attributes_align", iALIGN);

        // A null bitmap from the base class returns -9999 before anything reaches the printer.
        Bitmap QRCODE=super.GetQRCodeBitmap(dados, tamanho, nivelCorrecao);

        if(QRCODE == null)
            return -9999;

        // Neither call's result is checked, so once a bitmap exists the method reports 0.
        con.getConM8().getPrinterManager().printBitmap(QRCODE, align);
        con.getConM8().getPrinterManager().sendRAWData(ESCPOS.AVANCA_PAPEL);
        return 0;
    }

    public int IImpressaoPDF417(int numCols,int numRows,int width,int height,int errCorLvl,int options,String dados,int iALIGN) {
        Map<String, Integer> align=new HashMap<String, Integer>();
        align.put("key_attributes_align", iALIGN);

        Bitmap PDF417=super.GetPDF417Bitmap(numCols,numRows,width,height,errCorLvl,options,dados);

        if(PDF417 == null)
            return -9999;

        con.getConM8().getPrinterManager().printBitmap(PDF417, align);
        con.getConM8().getPrinterManager().sendRAWData(ESCPOS.AVANCA_PAPEL);
        return 0;
    }

    public int IImpressaoCodigoBarras(int tipo, String dados, int altura, int largura, int HRI,int iALIGN) {
        Map<String, Integer> align=new HashMap<String, Integer>();
        align.put("key_attributes_align", iALIGN);

        Bitmap BARCODE=super.GetBarCodeBitmap(tipo,dados,altura,largura);

        if(BARCODE == null)
            return -9999;

        con.getConM8().getPrinterManager().printBitmap(BARCODE, align);
        con.getConM8().getPrinterManager().sendRAWData(ESCPOS.AVANCA_PAPEL);

        return 0;
    }

    /**
     * With param 1, a drawer node value of 0 gives 1 and anything else gives 2; a failed read also
     * gives 2, since queryCashDrawer then returns 1. With param 3, the result is 5 when
     * printerPaper reports true and 7 otherwise. Any other param returns -126.
     */
    public int IStatusImpressora(int param) {
        if (param == 1) {
            int status = queryCashDrawer();
            return ((status==0) ? 1 : 2);
        } else if (param == 3){
            boolean status = con.getConM8().getPrinterManager().printerPaper();
            return (status ? 5 : 7);
        }
        else
        {
            return -126;
        }
    }

    public int IAbreGavetaAltania() {
        openCashDrawer();
        return 0;
    }

    @Override
    public int IAbreGaveta(int pino, int ti, int tf) {
        openCashDrawer();
        return 0;
    }

    /**
     * Only translates the position into another code without sending anything: 0 gives 1, 1 gives
     * 0, 2 gives 2, and any other value falls back to 1.
     */
    public int IDefinePosicao(int posicao)
    {
        switch (posicao) {
            case 0: { //ESQ
                return 1;
            }
            case 1: { //CENTRO
                return 0;
            }
            case 2: { //DIREITA
                return 2;
            }
            default: {
                return 1;
            }
        }
    }

    public int IDirectIO(byte[] writeData, int writeNum)
    {
        // Arrays.copyOf trims the buffer to writeNum bytes, or pads it with zeros when writeNum
        // exceeds its length; a negative writeNum throws NegativeArraySizeException.
        int result = con.Escrever(Arrays.copyOf(writeData, writeNum));
        return ((result > 0) ? 0 : result);
    }

    public int IImprimeImagemMemoria(String key, int iALIGN)
    {
        Map<String, Integer> align=new HashMap<String, Integer>();
        align.put("key_attributes_align", iALIGN);

        // key is a path relative to the external storage root. A missing file, or one
        // BitmapFactory cannot decode, returns -9999, and no paper advance follows the image.
        File image = new File(Environment.getExternalStorageDirectory(),key);

        if(!image.isFile())
            return -9999;

        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        if(bitmap == null)
            return -9999;

        con.getConM8().getPrinterManager().printBitmap(bitmap, align);

        return 0;
    }

    public int IImprimeBitmap(Bitmap bitmap, int iALIGN)
    {
        Map<String, Integer> align=new HashMap<String, Integer>();
        align.put("key_attributes_align", iALIGN);

        con.getConM8().getPrinterManager().printBitmap(bitmap, align);

        return 0;
    }

    //Acesso à gaveta pelos nós do sistema
    private int queryCashDrawer() {
        String CASH_BOX_NODE  = "/sys/devices/platform/battery/cash_box_on_and_off";
        // The node is read as an integer drawer state; any failure is logged and reported as 1.
        try (Scanner sc = new Scanner(new File(CASH_BOX_NODE))) {
            return sc.nextInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Pulses the open node by writing "1", pausing 100 ms, then writing "0". Write errors are only
     * logged, so callers cannot tell a failed open from a successful one.
     */
    private void openCashDrawer() {
        String CASH_BOX_NODE  = "/sys/devices/platform/battery/cash_box_open";
        writeString(CASH_BOX_NODE, "1");
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeString(CASH_BOX_NODE, "0");
    }

    private void writeString(String fName, String value) {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(fName));
            bw.write(value);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
}
