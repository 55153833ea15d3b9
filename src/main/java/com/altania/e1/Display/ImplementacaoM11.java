/*
 * Drives a 320x240 LCD through a connection object's printer service. Text, QR codes and images
 * are rendered into bitmaps on the caller's thread and then sent by tasks on one single-thread
 * executor. The caller blocks on Future.get, so device calls run one at a time in submission order
 * and each method returns only after its own call finishes. The service's result is reduced to 0
 * when it is 0 and to -1 for any other value or any exception. The connection is opened with the
 * static Activity in IAbreConexaoDisplay and closed in IDesconectarDisplay. The display mode field
 * only changes the colors that IApresentaTexto uses.
 */
package com.altania.e1.Display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.util.Pair;

import com.altania.e1.Comunicacao.ConM11;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImplementacaoM11 extends DisplayGenerico {

    // Variáveis e constantes
    private Bitmap bitmapTexto;
    /**
     * One connection object per instance; every task reaches the device through its
     * getPrinterService.
     */
    private final ConM11 conM11 = new ConM11();
    private static Activity mActivity;
    private static final String TAG = "DisplayM11_ANDROID";
    /**
     * Target size for scaled images and for the cached text bitmap; IApresentaQRCode repeats these
     * values in its own locals.
     */
    private static final int LARGURA_DISPLAY = 320;
    private static final int ALTURA_DISPLAY  = 240;
    /**
     * getColorsForMode treats any value less than or equal to this as normal, so negative modes
     * also give a white background.
     */
    private static final int MODO_NORMAL     = 0;
    /**
     * Holds the image most recently decoded by IApresentaImagemDisplay(String);
     * ICarregaImagemDisplay(String) uses a local variable of the same name and leaves this field
     * alone.
     */
    private Bitmap decodedImage;
    /**
     * Same effect as SetModoInvertido, but without logging or a return value; it only affects
     * later IApresentaTexto calls.
     */
    public void setModoDisplay(int modo) {
        this.modoDisplay = modo;
    }

    //Criando o executor para as threads
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Read only by getColorsForMode, so it changes nothing already on screen.
     */
    private int modoDisplay = MODO_NORMAL;
    /**
     * Returns (background, text). For example, mode 0 or -1 gives white on black text, and mode 1
     * or 5 gives a black background with white text.
     */
    private Pair<Integer, Integer> getColorsForMode() {
        int backgroundColor, textColor;
        if (modoDisplay <= MODO_NORMAL) {
            backgroundColor = Color.WHITE;
            textColor = Color.BLACK;
        } else {
            backgroundColor = Color.BLACK;
            textColor = Color.WHITE;
        }
        return new Pair<>(backgroundColor, textColor);
    }

    /*
    =======================================================================================
            ---------- MÉTODOS ASSOCIADOS À MANIPULAÇÃO DA DISPLAY ----------
    =======================================================================================
    */
    public ImplementacaoM11(Activity activity) {
        // The Activity is held in a static field. Each new instance replaces it with its own, and
        // every instance uses it to open the connection.
        ImplementacaoM11.mActivity = activity;
    }

    /**
     * Método para inicializar a Display.
     *
     * @return 0 em caso de sucesso, -1 em caso de erro.
     */
    @Override
    public int IInicializaDisplay() {
        // Drops the cached text canvas so the next IApresentaTexto allocates a fresh blank one at
        // its null check.
        if(bitmapTexto != null && !bitmapTexto.isRecycled()) {
            bitmapTexto.recycle();
        }
        bitmapTexto = null;
        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    // The second configLcd runs only if the first returned 0; otherwise the first
                    // nonzero result is what gets returned.
                    int ret = conM11.getPrinterService().configLcd(0);
                    if (ret == 0) {
                        ret = conM11.getPrinterService().configLcd(3);
                    }
                    return ret;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        };
        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            // Blocks the caller until this task and any tasks queued before it on the single
            // executor thread have finished.
            Integer resultado = future.get(); // Aguarda a tarefa ser concluída
            if (resultado == 0) {
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Método para reinicializar a display.
     *
     * @return 0 em caso de sucesso, -1 em caso de erro.
     */
    @Override
    public int IReinicializaDisplay() {
        // Three configLcd calls with 100 ms pauses; only the last call's result is returned, and
        // the first two are overwritten without being checked.
        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    int ret = conM11.getPrinterService().configLcd(3);
                    // These sleeps run on the executor thread, so they also delay any task
                    // submitted after this one.
                    Thread.sleep(100);
                    ret = conM11.getPrinterService().configLcd(2);
                    Thread.sleep(100);
                    ret = conM11.getPrinterService().configLcd(1);
                    return ret;
                } catch (RemoteException | InterruptedException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        };
        Future<Integer> future = singleThreadExecutor.submit(tarefa);
        try {
            Integer resultado = future.get(); // Aguarda a tarefa ser concluída
            if (resultado == 0) {
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Método para apresentar imagem na Display.
     *
     * @param bitmap Bitmap da imagem que sera apresentada na Display do gerenciador.
     * @return 0 em caso de sucesso, -1 em caso de erro.
     */
    @Override
    public int IApresentaImagemDisplay(Bitmap bitmap) {
        Bitmap IMAGEM;
        if (bitmap != null) {
            // Only converted to black and white, not scaled, so the bitmap keeps the caller's
            // dimensions, unlike the path overload.
            Bitmap bitmapTemporario = toBlackAndWhite(bitmap);
            IMAGEM = bitmapTemporario;
        } else {
            Log.e(TAG, "Erro na apresentação de imagem M11. Bitmap nulo");
            return -1;
        }

        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    // The same pattern every show method uses: showLcdBitmap runs only when
                    // configLcd(0) returned 0.
                    int ret = conM11.getPrinterService().configLcd(0);
                    if (ret == 0) {
                        ret = conM11.getPrinterService().showLcdBitmap(IMAGEM);
                    }
                    return ret;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        };
        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            Integer resultado = future.get(); // Aguarda a tarefa ser concluída
            if (resultado == 0) {
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Método para apresentar imagem na Display a partir de um path.
     *
     * @param caminho Caminho da imagem que sera apresentada na Display do gerenciador.
     * @return 0 em caso de sucesso, -1 em caso de erro.
     */
    @Override
    public int IApresentaImagemDisplay(String caminho) {
        File file = new File(caminho);
        Log.i(TAG, "Parâmetros : ApresentaImagemDisplay - GETPATH(" + file.getAbsolutePath() + ")");
        // Fails for a missing path or a directory; both are logged and return -1.
        if (file.isFile()) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded as an image,
            // which leads to the else branch below.
            decodedImage = BitmapFactory.decodeFile(file.getPath());
            if (decodedImage != null) {
                // Stretched to exactly 320x240 whatever the aspect ratio: 640x480 is halved, while
                // 100x100 is stretched unevenly.
                Bitmap cropedBitmapImagem = Bitmap.createScaledBitmap(decodedImage, LARGURA_DISPLAY, ALTURA_DISPLAY, true);
                Bitmap IMAGEM = toBlackAndWhite(cropedBitmapImagem);
                Callable<Integer> tarefa = new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        try {
                            int ret = conM11.getPrinterService().configLcd(0);
                            if (ret == 0) {
                                ret = conM11.getPrinterService().showLcdBitmap(IMAGEM);
                            }
                            return ret;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return -1;
                        }
                    }
                };
                try {
                    Future<Integer> future = singleThreadExecutor.submit(tarefa);
                    Integer resultado = future.get(); // Aguarda a tarefa ser concluída
                    if (resultado == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            } else {
                Log.i(TAG, "Bitmap Nulo");
                return -1;
            }
        } else {
            Log.i(TAG, "Arquivo não existe no caminho especificado (" + file.getAbsolutePath() + ")");
            return -1;
        }
    }

    /**
     * Método não suportado
     */
    @Override
    public int IApresentaTextoColorido(String texto, int idTexto, int tamanho, int posY, int posX, String hexadecimal) {
        // Unsupported on this device; always -1 with a warning.
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }

    /**
     * Método para apresentar QRCode na Display.
     * O QRCode ocupa toda a display; tamanho e posições não são utilizados.
     *
     * @param qrCode UTF8String. Se conter acentos apresenta interrogação.
     * @return 0 em caso de sucesso, -1 em caso de erro.
     */
    @Override
    public int IApresentaQRCode(String qrCode, int tamanho, int posY, int posX) {
        // The size and position arguments are never read; the code always fills the full display.
        int LARGURA_QRCODE = 320; //Padrão para M11
        int ALTURA_QRCODE = 240; //Padrão para M11
        BitMatrix bitMatrix = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter(); //Gera Codigo
        try {
            bitMatrix = multiFormatWriter.encode(qrCode, BarcodeFormat.QR_CODE, LARGURA_QRCODE, ALTURA_QRCODE);
        } catch (Exception e) {
            // An encoding failure, a null or empty qrCode included, returns -1 like the other
            // methods.
            e.printStackTrace();
            return -1;
        }
        // Uses the matrix's own dimensions, not the constants, so the pixel array matches whatever
        // size the writer returned.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height]; //Array dos pixels
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Row-major fill: with width 320, module (5, 2) lands at index 2*320+5 = 645.
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // Not passed through toBlackAndWhite, because every pixel is already pure black or white.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); //QRCODE
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    int ret = conM11.getPrinterService().configLcd(0);
                    if (ret == 0) {
                        ret = conM11.getPrinterService().showLcdBitmap(bitmap);
                    }
                    return ret;

                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        };
        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            Integer resultado = future.get(); // Aguarda a tarefa ser concluída
            if (resultado == 0) {
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Método não suportado
     */
    @Override
    public void IInicializaLayoutPagamento(String subTotal, String desconto, String totalPagar) {
        // Void and unsupported: it only logs, so callers get no failure signal.
        Log.w(TAG, "Dispositivo não suporta esta função.");
    }

    /**
     * Método não suportado
     */
    @Override
    public void IApresentaListaCompras(String descricao, String valor) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
    }

    /**
     * Método não suportado
     */
    @Override
    public int IAdicionaFormaPagamento(int tipoPagamento, String valor) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }

    /**
     * Método não suportado
     */
    @Override
    public int ICarregaImagemDisplay(String fileName, String filePath, int largura, int altura) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }
    /**
     * Método não suportado
     */
    @Override
    public int IApresentaImagemDisplay(String fileName, int posY, int posX, int tipo) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }


    /*
    =======================================================================================
            ---------- MÉTODOS HERDADOS PARA CONEXÃO ----------
    =======================================================================================
    */

    /**
     * Método para abrir a conexão com o monitor.
     *
     * @return retorno da abertura da conexão M11.
     */
    @Override
    public int IAbreConexaoDisplay() {
        // Uses the static Activity, which is the one given to the most recently constructed
        // instance.
        return this.conM11.abrir(mActivity);
    }

    /**
     * Método para desconectar a conexão com o monitor.
     *
     * @return retorno do fechamento da conexão M11.
     */
    @Override
    public int IDesconectarDisplay() {
        // Returns the connection object's close result unchanged, not reduced to 0 or -1.
        return this.conM11.fechar();
    }

    /**
     * Método não suportado
     */
    @Override
    public int IObtemVersaoFirmware() {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }

    /**
     * Método não suportado
     */
    @Override
    public boolean IObtemConexao() {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return false;
    }

    /**
     * Draws one string on the cached 320x240 bitmap, thresholds it to black and white, and sends
     * it with the configLcd(0)-then-show pattern.
     */
    @Override
    public int IApresentaTexto(String texto, int tamanho, int posY, int posX) {
        // The bounds are inclusive: tamanho 0..40 and both positions 0..50. For example, posX 51
        // returns -1 before anything is drawn.
        final int MIN_POS = 0;
        final int MAX_POS = 50;
        final int MIN_TAM = 0;
        final int MAX_TAM = 40;
        // Validação dos parâmetros ---------------------
        if (tamanho < MIN_TAM || tamanho > MAX_TAM) {
            Log.e(TAG, "tamanho deve estar entre " + MIN_TAM + " e " + MAX_TAM + ". Valor recebido: " + tamanho);
            return -1;
        }
        if (posX < MIN_POS || posX > MAX_POS) {
            Log.e(TAG, "posX deve estar entre " + MIN_POS + " e " + MAX_POS + ". Valor recebido: " + posX);
            return -1;
        }
        if (posY < MIN_POS || posY > MAX_POS) {
            Log.e(TAG, "posY deve estar entre " + MIN_POS + " e " + MAX_POS + ". Valor recebido: " + posY);
            return -1;
        }
        // Reuso de bitmap ------------------------------
        if (bitmapTexto == null) {
            // Created once and reused by later calls until IInicializaDisplay recycles it.
            bitmapTexto = Bitmap.createBitmap(LARGURA_DISPLAY, ALTURA_DISPLAY, Bitmap.Config.ARGB_8888);
        }
        // Configuração unificada ----------------------
        Canvas canvas = new Canvas(bitmapTexto);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Configuração de cores baseada no modo -------
        Pair<Integer, Integer> colors = getColorsForMode();
        final int backgroundColor = colors.first;
        final int textColor = colors.second;
        // Fills the whole bitmap, so each call shows only its own string and clears text left from
        // earlier calls.
        canvas.drawColor(backgroundColor);
        // Configuração do texto ------------------------
        paint.setColor(textColor);
        // The pixel size grows with tamanho: 0 gives 20 px and 40 gives 100 px.
        paint.setTextSize((tamanho + 10) * 2);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Cálculo da linha de base (eixo Y) ------------
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting it puts the top of the glyphs at posY*3.5. For
        // example, posY 50 puts the top at 175 px, and posX 50 starts the text at 250 px; anything
        // past the bitmap edge is not drawn.
        float baseline = posY * 3.5f - fm.ascent;
        // Desenha texto na posição absoluta (X,Y) -----
        canvas.drawText(texto, posX * 5, baseline, paint);
        // Anti-aliased edges are forced to pure black or white. The result is a new bitmap, so the
        // cached one can be redrawn by the next call without changing what was sent.
        Bitmap bwBitmap = toBlackAndWhite(bitmapTexto);
        // Envio para a display -------------------------
        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    int ret = conM11.getPrinterService().configLcd(0);
                    if (ret == 0) {
                        ret = conM11.getPrinterService().showLcdBitmap(bwBitmap);
                    }
                    return ret;
                } catch (RemoteException e) {
                    Log.e(TAG, "Erro no serviço da display", e);
                    return -1;
                }
            }
        };
        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            int resultado = future.get();
            return (resultado == 0) ? 0 : -1;
        } catch (InterruptedException e) {
            // Re-sets the interrupt flag that Future.get cleared, so the caller can still see the
            // interruption.
            Thread.currentThread().interrupt();
            Log.e(TAG, "Tarefa (Apresenta Texto M11) interrompida", e);
            return -1;
        } catch (ExecutionException e) {
            // Wraps any exception thrown inside the task other than RemoteException, which the
            // task already turns into -1.
            Log.e(TAG, "Erro durante execução da tarefa (Apresenta Texto M11)", e);
            return -1;
        }
    }

    @Override
    public int SetModoInvertido(int modo) {
        // Stores any integer and returns it. Nothing is redrawn; the new colors apply on the next
        // IApresentaTexto call.
        modoDisplay = modo;
        Log.d(TAG, "Modo de display alterado para: " +
                (modo == MODO_NORMAL ? "NORMAL" : "INVERTIDO") + " (" + modo + ")");
        return modoDisplay;
    }

    @Override
    public int ICarregaImagemDisplay(String caminho) {
        File file = new File(caminho);
        Log.i (TAG, "Parâmetros : ApresentaLogoDisplay - GETPATH(" + file.getAbsolutePath() + ")");
        // Sends the image with setLcdLogo instead of showLcdBitmap, without configLcd first and
        // without black-and-white conversion.
        if (file.isFile()) {
            Bitmap decodedImage = BitmapFactory.decodeFile(file.getPath());

            if (decodedImage != null) {
                // 1. Redimensionar para 320x240
                Bitmap bitmapRedimensionado = Bitmap.createScaledBitmap(
                        decodedImage, LARGURA_DISPLAY, ALTURA_DISPLAY, true);

                // 2. Conversão para RGB_565 (16bpp)
                Bitmap IMAGEM = bitmapRedimensionado.copy(Bitmap.Config.RGB_565, false);
                // The RGB_565 copy uses 2 bytes per pixel, 320*240*2 = 153600 bytes instead of
                // 307200 for ARGB_8888, and it drops alpha.
                Callable<Integer> tarefa = new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        long startTime = System.currentTimeMillis();
                        // Iniciar thread de carregamento
                        final AtomicBoolean carregando = new AtomicBoolean(true);
                        // A helper thread logs progress every 500 ms while setLcdLogo blocks the
                        // executor thread; it stops only when the flag is cleared in finally.
                        Thread loadingThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int i = 0;
                                // Cycles by i % 3: i 0, 1 and 2 give one, two and three dots, and
                                // i 3 starts over.
                                String[] dots = {".  ", ".. ", "..."};

                                while (carregando.get()) {
                                    Log.i("LCD_LOADING", "Enviando imagem para LCD" + dots[i % dots.length]);
                                    // An interrupt is swallowed, so the loop ends only through the
                                    // flag, up to about 500 ms after the flag is cleared.
                                    try {
                                        Thread.sleep(500); // Atualiza a cada 500ms
                                    } catch (InterruptedException e) {
                                        // Ignorar
                                    }
                                    i++;
                                }
                                Log.i("LCD_LOADING", "Envio finalizado!");
                            }
                        });
                        loadingThread.start();
                        try {
                            Log.i(TAG, "Chamando setLcdLogo...");
                            int ret = conM11.getPrinterService().setLcdLogo(IMAGEM);
                            Log.i(TAG, "Retorno setLcdLogo: " + ret);
                            // The service's raw result is returned; the finally block still runs
                            // before it reaches the caller.
                            return ret;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return -1;
                        } finally {
                            // Cleared on success and on exception alike, so the logging thread can
                            // never keep running after the call ends.
                            carregando.set(false);
                            long endTime = System.currentTimeMillis();
                            // Measures only the time on the executor thread, not the time the task
                            // waited in the queue.
                            Log.i(TAG, "Tempo total: " + (endTime - startTime) + " ms");
                        }
                    }
                };
                try {
                    Future<Integer> future = singleThreadExecutor.submit(tarefa);
                    Integer resultado = future.get(); // Aguarda a tarefa ser concluída
                    if (resultado == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            } else {
                Log.i(TAG, "Bitmap Nulo");
                return -1;
            }
        } else {
            Log.i(TAG, "Arquivo não existe no caminho especificado (" + file.getAbsolutePath() + ")");
            return -1;
        }
    }

    /**
     * Same scaling and RGB_565 copy as the path overload, starting from a caller's bitmap instead
     * of a decoded file.
     */
    @Override
    public int ICarregaImagemDisplay(Bitmap bitmap) {

        // A null check is needed here because createScaledBitmap would fail on null.
        if (bitmap == null) {
            Log.e(TAG, "Erro na apresentação de imagem M11. Bitmap nulo");
            return -1;
        }
        // 1. Redimensionar para 320x240
        Bitmap bitmapRedimensionado = Bitmap.createScaledBitmap(
                bitmap, LARGURA_DISPLAY, ALTURA_DISPLAY, true
        );
        // 2. Conversão para RGB_565 (16bpp)
        Bitmap IMAGEM = bitmapRedimensionado.copy(Bitmap.Config.RGB_565, false);

        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                long startTime = System.currentTimeMillis();
                // Iniciar thread de carregamento
                final AtomicBoolean carregando = new AtomicBoolean(true);
                Thread loadingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int i = 0;
                        String[] dots = {".  ", ".. ", "..."};

                        while (carregando.get()) {
                            Log.i(TAG, "Enviando imagem para LCD" + dots[i % dots.length]);
                            try {
                                Thread.sleep(500); // Atualiza a cada 500ms
                            } catch (InterruptedException e) {
                                // Ignorar
                            }
                            i++;
                        }
                        Log.i(TAG, "Envio finalizado!");
                    }
                });
                loadingThread.start();

                try {
                    Log.i(TAG, "Chamando setLcdLogo...");
                    int ret = conM11.getPrinterService().setLcdLogo(IMAGEM);
                    Log.i(TAG, "Retorno setLcdLogo: " + ret);
                    return ret;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -1;
                } finally {
                    carregando.set(false);
                    long endTime = System.currentTimeMillis();
                    Log.i(TAG, "Tempo total: " + (endTime - startTime) + " ms");
                }
            }
        };
        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            Integer resultado = future.get(); // Aguarda a tarefa ser concluída
            if (resultado == 0) {
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Converte uma imagem colorida ou em tons de cinza para preto e branco puro.
     *
     * @param src Bitmap original (colorido ou em tons de cinza)
     * @return Bitmap em preto e branco (somente 0 ou 255 por canal de cor)
     */
    public Bitmap toBlackAndWhite(Bitmap src) {
        // Returns a new ARGB_8888 bitmap of the same size and leaves src untouched.
        int width = src.getWidth();
        int height = src.getHeight();

        Bitmap blackAndWhite = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final int threshold = 128; // Limite para considerar preto ou branco

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // One getPixel and one setPixel per pixel: a 320x240 image takes 76800 of each.
                int pixel = src.getPixel(x, y);
                int alpha = Color.alpha(pixel);

                // Fully transparent pixels stay transparent, so they are not forced to black or
                // white.
                if (alpha == 0) {
                    blackAndWhite.setPixel(x, y, Color.TRANSPARENT);
                } else {
                    // Gray is 0.3R+0.59G+0.11B, truncated. Pure red (255,0,0) gives 76, which
                    // becomes black, and (200,200,200) gives 200, which becomes white; the cutoff
                    // is 127 black and 128 white.
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);

                    // Luminância ponderada (escala de cinza)
                    int gray = (int) (0.3 * red + 0.59 * green + 0.11 * blue);

                    // Threshold forçado
                    int bwColor = (gray < threshold) ? Color.BLACK : Color.WHITE;

                    // Preserva alpha original
                    int newPixel = Color.argb(alpha, Color.red(bwColor), Color.green(bwColor), Color.blue(bwColor));

                    // Keeps the source alpha: a half-transparent dark pixel becomes
                    // half-transparent black.
                    blackAndWhite.setPixel(x, y, newPixel);
                }
            }
        }

        return blackAndWhite;
    }

}
