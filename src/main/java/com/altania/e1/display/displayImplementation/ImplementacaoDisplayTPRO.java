/*
 * Drives a customer-facing LCD through a shared ILcdManager singleton by turning images, coloured
 * text and QR codes into bitmaps and sending them with sendLCDBitmap. Supported operations return
 * SUCESSO (0) or FALHA (-1) and catch their own exceptions. Unsupported ones only log a warning
 * and return FALHA or false. The manager, its context and the last result are static, so every
 * instance shares them. Text calls draw onto one reusable bitmap, so text builds up across calls.
 */
package com.altania.e1.display.displayImplementation;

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

public class ImplementacaoDisplayTPRO extends DisplayGenerico
{
  private static final String TAG = "DisplayImin_ANDROID";
  /**
   * Acts as the one-time flag: once set, later constructors keep the first context and manager.
   */
  private static Context localContext;
  /**
   * Static, so a result written by one instance is visible to all others.
   */
  private static int resultado;
  private Bitmap decodedImage;
  private static ILcdManager lcdImin;
  private static int SUCESSO = 0;
  private static int FALHA = -1;
  /**
   * Created on the first text call and never reset in this class, so each new text is drawn over
   * everything drawn before it.
   */
  private Bitmap bitmapTexto;
  
  public ImplementacaoDisplayTPRO(Context context)
  {
    // Later instances get no manager of their own and reuse the one from the first construction,
    // even if they pass a different Context.
    if (localContext == null) {
      lcdImin = ILcdManager.getInstance(context);
      localContext = context;
    }
  }
  
  public int IInicializaDisplay()
  {
    try
    {
      lcdImin.sendLCDCommand(4);
      resultado = SUCESSO;
      return resultado;
    }
    catch (Exception ex)
    {
      Log.e(TAG, "Erro ao Inicializar: " + ex.getMessage());
      resultado = FALHA;
    }
    return resultado;
  }
  
  public int IReinicializaDisplay()
  {
    try
    {
      // The three commands go in a fixed order with 100 ms pauses. Any exception, including an
      // interrupted sleep, stops the sequence partway and returns FALHA.
      lcdImin.sendLCDCommand(4);
      Thread.sleep(100L);
      lcdImin.sendLCDCommand(3);
      Thread.sleep(100L);
      lcdImin.sendLCDCommand(2);
      
      return SUCESSO;
    }
    catch (Exception ex)
    {
      Log.e(TAG, "Erro ao Reinicializar : " + ex.getMessage());
      return FALHA;
    }
  }
  
  public int IApresentaImagemDisplay(Bitmap image)
  {
    if (image == null)
    {
      Log.e(TAG, "Erro ao apresentar imagem no IMIN, bitmap nulo");
      return FALHA;
    }
    try
    {
      lcdImin.sendLCDBitmap(image);
      
      return SUCESSO;
    }
    catch (Exception ex)
    {
      Log.e(TAG, "Erro ao apresentar imagem(Bitmap): " + ex.getMessage());
      return FALHA;
    }
  }
  
  public int IApresentaImagemDisplay(String pathFile)
  {
    // A null path makes this constructor throw before the try block, so the exception reaches the
    // caller instead of becoming FALHA.
    File sd = new File(pathFile);
    Log.i(TAG, "Parâmetros : ApresentaImagem - GETPATH(" + sd.getAbsolutePath() + ")");
    
    // isFile is false for a directory as well as for a missing path, and either case returns
    // FALHA.
    boolean success = sd.isFile();
    if (!success)
    {
      Log.i(TAG, "Arquivo não existe no caminho especificado (" + sd.getAbsolutePath() + ")");
      
      return FALHA;
    }
    try
    {
      // decodeFile returns null for a file it cannot decode instead of throwing, so an existing
      // but unreadable image returns FALHA.
      decodedImage = BitmapFactory.decodeFile(sd.getPath());
      if (decodedImage == null) return FALHA;
      
      lcdImin.sendLCDBitmap(decodedImage);
      
      return SUCESSO;
    }
    catch (Exception ex)
    {
      Log.e(TAG, "Erro ao apresentar imagem(Caminho): " + ex.getMessage());
      return FALHA;
    }
  }
  
  /**
   * All arguments are ignored and the call always fails, as do the other warning-only methods
   * below.
   */
  public int IApresentaImagemDisplay(String pathFile, int opcao1, int opcao2, int opcao3)
  {
    Log.w(TAG, "Dispositivo não suporta esta função.");
    return FALHA;
  }
  
  public void IInicializaLayoutPagamento(String pathFile1, String pathFile2, String pathFile3)
  {
    Log.w(TAG, "Dispositivo não suporta esta função.");
  }
  
  public void IApresentaListaCompras(String path1, String path2)
  {
    Log.w(TAG, "Dispositivo não suporta esta função.");
  }
  
  public int IAdicionaFormaPagamento(int tamanhoForma, String path)
  {
    Log.w(TAG, "Dispositivo não suporta esta função.");
    return FALHA;
  }
  
  public int ICarregaImagemDisplay(String fileName, String path, int tamanhoHorizontal, int tamanhoVertical)
  {
    Log.w(TAG, "Dispositivo não suporta esta função.");
    return FALHA;
  }
  
  public int IApresentaTextoColorido(String texto, int idtexto, int tamanhoTexto, int posicaoTextoVertical, int posicaoTextoHorizontal, String cor)
  {
    try
    {
      // A null colour throws inside the validator's isEmpty call, which the surrounding catch
      // turns into FALHA.
      if (!ValidaHexadecimalColor(cor))
      {
        Log.e(TAG, "Parâmetro hexadecimal fora do especificado");
        return FALHA;
      }
      // parseColor takes only the long form, so a validated #RGB is expanded to #RRGGBB first.
      if (cor.length() == 4) cor = cor.replaceAll("#(.)(.)(.)", "#$1$1$2$2$3$3");
      int colorToReplace = Color.parseColor(cor);
      if (bitmapTexto == null) {
        // Fixed 240x320 canvas. Text placed outside it is clipped rather than rejected.
        bitmapTexto = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
      }
      Canvas mutableCanvas = new Canvas(bitmapTexto);
      Paint paint = new Paint();
      
      paint.setTextSize(tamanhoTexto);
      paint.setColor(colorToReplace);
      paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
      // The horizontal argument is x and the vertical one is the baseline y, the reverse of their
      // order in the signature. With size 24 and vertical 40, the glyphs occupy roughly y 16 to
      // 40.
      mutableCanvas.drawText(texto, posicaoTextoHorizontal, posicaoTextoVertical, paint);
      
      lcdImin.sendLCDBitmap(bitmapTexto);
      
      return SUCESSO;
    }
    catch (Exception ex)
    {
      Log.e(TAG, "Erro ao apresentar Texto(Caminho): " + ex.getMessage());
      return FALHA;
    }
  }
  
  public int IApresentaQRCode(String dados, int tamanho, int posicaoVertical, int posicaoHorizontal)
  {
    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
    try
    {
      // tamanho and both position arguments are not used, and the matrix is requested at 400x400.
      // Empty data makes encode throw, which returns FALHA through the catch.
      BitMatrix bitMatrix = multiFormatWriter.encode(dados, BarcodeFormat.QR_CODE, 400, 400);
      int width = bitMatrix.getWidth();
      int height = bitMatrix.getHeight();
      int[] pixels = new int[width * height];
      for (int y = 0; y < height; y++)
      {
        // Row-major layout: with width 400, the module at x=5, y=2 lands at index 2*400+5 = 805.
        int offset = y * width;
        for (int x = 0; x < width; x++) {
          pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
        }
      }
      Bitmap bitMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitMap.setPixels(pixels, 0, width, 0, 0, width, height);
      if (bitMap == null)
      {
        Log.e(TAG, "Erro ao apresentar QRCODE no IMIN, bitmap nulo");
        return FALHA;
      }
      lcdImin.sendLCDBitmap(bitMap);
      
      return SUCESSO;
    }
    catch (Exception ex)
    {
      Log.e(TAG, "Erro ao apresentar imagem(Caminho): " + ex.getMessage());
    }
    return FALHA;
  }
  
  private boolean ValidaHexadecimalColor(String hexa)
  {
    if (hexa.isEmpty())
    {
      Log.e(TAG, "Parâmetro hexadecimal vazio");
      return false;
    }
    // Accepts only #RGB or #RRGGBB, without alpha. For example, "#0f8" passes and is later
    // expanded to "#00ff88", while "#80FF0000" and "0f8" fail.
    String regex = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
    
    return hexa.matches(regex);
  }
  
  public int IAbreConexaoDisplay()
  {
    Log.w(TAG, "Dispositivo não suporta esta função.");
    return FALHA;
  }
  
  public int IDesconectarDisplay()
  {
    Log.w(TAG, "Dispositivo não suporta esta função.");
    return FALHA;
  }
  
  public int IObtemVersaoFirmware()
  {
    Log.w(TAG, "Dispositivo não suporta esta função.");
    return FALHA;
  }
  
  /**
   * Always reports no connection, whatever the device state.
   */
  public boolean IObtemConexao()
  {
    Log.w(TAG, "Dispositivo não suporta esta função.");
    return false;
  }
}
