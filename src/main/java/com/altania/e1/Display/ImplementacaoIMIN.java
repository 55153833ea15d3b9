/*
 * Drives a small LCD through a shared manager taken from an Android context. It turns a Bitmap, an
 * image file path, coloured text or QR data into a Bitmap and sends it with sendLCDBitmap. Each
 * int operation returns 0 on success or -1 on failure, and logs any exception instead of throwing
 * it. Text drawing reuses one cached bitmap, so texts pile up until IInicializaDisplay recycles
 * it. The remaining overrides only log that the device lacks the feature.
 */
package com.altania.e1.Display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.galvedex.image.ILcdManager;

import java.io.File;

public class ImplementacaoIMIN extends DisplayGenerico {

    /**
     * Shared by all instances and set only by the first constructor call, so every later instance
     * sends to this same manager.
     */
    private static ILcdManager lcdImin;
    private static Context localContext;
    private static final String TAG = "DisplayImin_ANDROID";
    /**
     * Last result recorded by IInicializaDisplay; no other method in this class writes it.
     */
    private static int resultado;

    /**
     * Return codes used by every int method here: 0 for success and -1 for failure.
     */
    private static int SUCESSO = 0;
    private static int FALHA = -1;
    /**
     * Holds the image most recently decoded from a file path and is replaced on each decode.
     */
    private Bitmap decodedImage;

    /**
     * Drawing target for IApresentaTextoColorido. It is created on first use and kept between
     * calls, so each new text is drawn over whatever earlier calls left on it.
     */
    private Bitmap bitmapTexto;

    public ImplementacaoIMIN(Context context) {
        // Guarded by localContext, so any context passed to a later constructor is ignored.
        if (localContext == null) {
            lcdImin = ILcdManager.getInstance(context); // Instância da Classe para controle do dispositivo

            localContext = context;
        }
    }

    /**
     * Recycles the cached text bitmap so the next coloured text starts on a new blank bitmap, then
     * sends command 4 to the manager. Any exception makes it return -1.
     */
    @Override
    public int IInicializaDisplay() // Inicializar
    {
        try {
            if (bitmapTexto != null && !bitmapTexto.isRecycled()) {
                bitmapTexto.recycle();
            }
            // Nulling the field is needed as well as recycling it, because IApresentaTextoColorido
            // creates a new bitmap only when this field is null.
            bitmapTexto = null; // Limpa o campo
            lcdImin.sendLCDCommand(4);
            return resultado = SUCESSO;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao Inicializar: " + e.getMessage());
            return resultado = FALHA;
        }
    }

    /**
     * Sends commands 4, 3 and 2 in that order with 100 ms pauses between them. An interrupt during
     * a pause, or any exception from the manager, returns -1. Unlike IInicializaDisplay, it leaves
     * the cached text bitmap and resultado unchanged.
     */
    @Override
    public int IReinicializaDisplay() {
        try {
            lcdImin.sendLCDCommand(4);
            Thread.sleep(100);
            lcdImin.sendLCDCommand(3);
            Thread.sleep(100);
            lcdImin.sendLCDCommand(2);

            return SUCESSO;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao Reinicializar : " + e.getMessage());
            return FALHA;
        }
    }

    @Override
    public int IApresentaImagemDisplay(Bitmap PathImagemBitmap) {
        if (PathImagemBitmap == null) {
            Log.e(TAG, "Erro ao apresentar imagem no IMIN, bitmap nulo");
            return FALHA;
        }
        try {
            lcdImin.sendLCDBitmap(PathImagemBitmap);
            return SUCESSO;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao apresentar imagem(Bitmap): " + e.getMessage());
            return FALHA;
        }
    }

    /**
     * Returns -1 without decoding when the path does not name an existing regular file, such as a
     * directory. It also returns -1 when BitmapFactory cannot decode the file and gives back null.
     */
    @Override
    public int IApresentaImagemDisplay(String PathImagem) // Apresentar Imagem pelo caminho do arquivo
    {
        File file = new File(PathImagem);
        Log.i(TAG, "Parâmetros : ApresentaImagem - GETPATH(" + file.getAbsolutePath() + ")");

        if (!file.isFile()) {
            Log.i(TAG, "Arquivo não existe no caminho especificado (" + file.getAbsolutePath() + ")");
            return FALHA;
        }
        try {
            decodedImage = BitmapFactory.decodeFile(file.getPath()); // Decodificando a imagem e passando o caminho
            if (decodedImage == null) return FALHA;
            lcdImin.sendLCDBitmap(decodedImage);
            return SUCESSO;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao apresentar imagem(Caminho): " + e.getMessage());
            return FALHA;
        }
    }

    /**
     * Checks the colour, draws bold text on the cached 240x320 bitmap and sends that whole bitmap.
     * Per Canvas.drawText, margemSuperior sets the text baseline, not its top edge.
     */
    @Override
    public int IApresentaTextoColorido(String texto, int IdTexto, int font, int margemSuperior, int margemLateral, String hexadecimal) {
        try {
            // A null colour string throws inside the validator; the catch below turns that into
            // -1.
            if (!ValidaHexadecimalColor(hexadecimal)) {
                Log.e(TAG, "Parâmetro hexadecimal fora do especificado");
                return FALHA;
            }

            // parseColor takes only the long form, so #RGB is expanded to #RRGGBB first.
            if (hexadecimal.length() == 4) hexadecimal = hexadecimal.replaceAll("#(.)(.)(.)", "#$1$1$2$2$3$3");
            // For example, "#f0a" has length 4, becomes "#ff00aa" and parses to an opaque colour.
            // Six-digit input passes through unchanged.
            int color = Color.parseColor(hexadecimal);

            // Cria o Bitmap uma vez só e reaproveita nas chamadas seguintes
            if (bitmapTexto == null)
                bitmapTexto = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmapTexto);

            // font is used directly as the text size in pixels.
            Paint paint = new Paint();
            paint.setTextSize(font);
            paint.setColor(color);  // A cor definida
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            // Desenha o texto no Bitmap
            canvas.drawText(texto, margemLateral, margemSuperior, paint);

            lcdImin.sendLCDBitmap(bitmapTexto);
            return SUCESSO;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao apresentar Texto(Caminho): " + e.getMessage());
            return FALHA;
        }
    }

    /**
     * Encodes the data as a QR BitMatrix requested at 400x400, copies it into an ARGB bitmap and
     * sends that bitmap. Empty data makes the ZXing encoder throw, which is caught and returns -1.
     */
    @Override
    public int IApresentaQRCode(String  dados, int pLarguraAltura, int pMargemEsquerda, int pMargemSuperior)
    {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(dados, BarcodeFormat.QR_CODE, 400, 400);

            int width = bitMatrix.getWidth();  // Aqui temos as dimensões do QRCode
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];  // Criar array de pixels

            for (int y = 0; y < height; y++) {
                // Pixels are stored row by row, so module (x, y) lands at index y*width + x. This
                // matches the stride of width passed to setPixels.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Set modules become black and unset ones white, so the margin the encoder
                    // adds around the code comes out white.
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            // Cria o bitmap com base nos pixels
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (bitmap == null) {
                Log.e(TAG, "Erro ao apresentar QRCODE no IMIN, bitmap nulo");
                return FALHA;
            }

            lcdImin.sendLCDBitmap(bitmap); // Envia o QRCode para o dispositivo
            return SUCESSO;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao apresentar imagem(Caminho): " + e.getMessage());
            return FALHA;
        }
    }



    /**
     * Accepts only '#' followed by exactly 6 or 3 hex digits in either case. For example, "#12345"
     * and "123456" are both rejected.
     */
    private boolean ValidaHexadecimalColor(String hexadecimal) {
        if (hexadecimal.isEmpty()) {
            Log.e(TAG, "Parâmetro hexadecimal vazio");
            return false;
        }

        return hexadecimal.matches("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
    }


    // não tem no imin...
    @Override
    public int IApresentaImagemDisplay(String pfileName, int pLarguraAltura, int pMargemEsquerda, int pMargemSuperior) {
        // Unsupported here: it logs a warning and returns -1 without touching the display. The
        // overrides below follow the same pattern, except that the void ones only log and
        // IObtemConexao returns false.
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public void IInicializaLayoutPagamento(String psubTotal, String pdesconto, String ptotalAPagar) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
    }


    @Override
    public void IApresentaListaCompras(String descricao, String valor) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
    }

    @Override
    public int IAdicionaFormaPagamento(int padquirente, String pvalorPago) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public int ICarregaImagemDisplay(String pFileName, String pfilePath, int pLarguraAltura, int pMargemEsquerda) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }


    // Não tem no IMIN
    @Override
    public int IAbreConexaoDisplay() {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;

    }

    @Override
    public int IDesconectarDisplay() {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }


    @Override
    public int IObtemVersaoFirmware() {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public boolean IObtemConexao() {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return false;
    }

    @Override
    public int IApresentaTexto(String pDados, int pfonte, int pEspacamento, int pIndexCaminho) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public int SetModoInvertido(int pModo) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public int ICarregaImagemDisplay(String arquivo) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public int ICarregaImagemDisplay(Bitmap imagem) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }
}
