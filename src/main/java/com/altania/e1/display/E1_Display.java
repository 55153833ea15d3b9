package com.altania.e1.display;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.altania.e1.display.displayImplementation.DisplayGenerico;
import com.altania.e1.display.displayImplementation.ImplementacaoDisplayPIX4;
import com.altania.e1.display.displayImplementation.ImplementacaoDisplayTPRO;

import java.lang.reflect.Method;

/**
 * 
 * ************************   Classe principal para utilizar as funções do display da Linha de produtos E1 ***************************
 * A classe principal detecta pelo dispositivo se o modelo de display para utilizar é o do PIX4 ou do TPRO.
 *
 */

public class E1_Display {
	
    /**
     * Compared against the trimmed "ro.product.device" value. Only an exact match selects TPRO in
     * AUTO mode.
     */
    private static final String TERMINAL_IMIN = "I22T01";
    private static int FALHA = -1;
    private static final String TAG = "E1_Display_ANDROID";
    private static DisplayGenerico display;
    private static String getDevice = "ro.product.device";
    /**
     * Shared by every wrapper method. It holds only the result of the most recent call, whichever
     * method made it.
     */
    static int retorno;
    /**
     * Kept so that setDisplay can build implementations and check permissions after init returns.
     * Every method below dereferences display, which stays null until init runs, so any call
     * before init throws NullPointerException.
     */
    private static Activity mActivity;

    public enum DisplayDevices
    {
        AUTO,
        PIX4,
        TPRO
    }

    static String[] permissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };


	/**
	 * Inicializa a classe E1_Display
     * @param activity activity usada pelo display
     * @param modelo modelo do display; AUTO detecta pelo dispositivo
	 **/
    public static void init(Activity activity, DisplayDevices modelo)
    {
        mActivity = activity;
        // AUTO falls back to PIX4 for any other device, and also when the property cannot be read,
        // since getProperty then returns "".
        if(modelo == DisplayDevices.AUTO)
        {
            if (getProperty(getDevice, "").trim().equals(TERMINAL_IMIN))
            {
                modelo = DisplayDevices.TPRO;
            } else {
                modelo = DisplayDevices.PIX4;
            }
        }
        setDisplay(modelo);
    }

    /*
    Função utilizada para setar dinamicamente os modelos de display disponiveis
     */
    private static void setDisplay(DisplayDevices modelo) {

        // An existing implementation is disconnected first so its connection is released before
        // the field is overwritten.
        if(display != null)
        {
            DesconectarDisplay();
        }

        switch (modelo) {
            case PIX4 :
                // requestPermissions is asynchronous. The PIX4 implementation is built and the
                // connection opened right away, without waiting for the user's answer.
                if (ContextCompat.checkSelfPermission(mActivity, permissions[0])
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, permissions, 0);
                }
                Log.i(TAG, "Modelo PIX4: " + modelo);
                display = new ImplementacaoDisplayPIX4(mActivity);
                // Only PIX4 opens a connection here, and its result is logged but not returned to
                // the caller of init.
                AbreConexaoDisplay();
                break;

            // TPRO gets no explicit open call at this point.
            case TPRO :
                Log.i(TAG, "Modelo Imin: " + modelo);
                display = new ImplementacaoDisplayTPRO(mActivity);
                break;

            // Unreachable with the three enum values. If it were reached, display would keep the
            // previous, already disconnected instance.
            default :
                Log.e(TAG,"Modelo não existe ");
        }
    }


    /**
     * Abre conexao com o display
     * @return int retorno função
     **/

    private static int AbreConexaoDisplay() {
        Log.i(TAG, "Entrando na Função: AbreConexao");

        retorno = display.IAbreConexaoDisplay();

        Log.i(TAG, "Retorno AbreConexao: " + retorno);
        return retorno;
    }


    /**
     * Fecha conexao com o display
     * @return int retorno função
     */
    public static int DesconectarDisplay() {
        Log.i(TAG, "Entrando na Função: DesconectarDisplay");

        // Throws NullPointerException if init has not run yet.
        retorno = display.IDesconectarDisplay();

        Log.i(TAG, "Retorno Função FechaConexao: [" + retorno + "]");
        return retorno;
    }


    /**
     * Incializa o display
     *
     * @return int retorno função
     */

    public static int InicializaDisplay() {
        Log.i(TAG, "Entrando na Função: Inicializar");

        retorno = display.IInicializaDisplay();

        Log.i(TAG, "Retorno InicializaDisplay: " + retorno);
        return retorno;
    }


    /**
     * Reinicializa o display
     *
     * @return int retorno função
     */
    public static int ReinicializaDisplay() {
        Log.i(TAG, "Entrando na Função: Reinicializar");

        retorno = display.IReinicializaDisplay();

        Log.i(TAG, "Retorno Reinicializar: " + retorno);
        return retorno;
    }

    /**
     * Obtém a versão do firmware
     *
     * @return int retorno função ou versao
     */
    public static int ObtemVersaoFirmware() {
        Log.i(TAG, "Entrando na Função: VersaoFirmware");

        retorno = display.IObtemVersaoFirmware();

        Log.i(TAG, "Retorno Função VersaoFirmware: [" + retorno + "]");
        return retorno;
    }


    /**
     * Apresenta uma imagem no display do E1
     *
     * @return int retorno função
     */
    public static int ApresentaImagemDisplay(String FileName, int PosY, int PosX, int TamImagem) {
        Log.i(TAG, "Entrando na Função: ApresentaImagem");
        Log.i(TAG, "Parâmetros: Filename:" + FileName + " |PosY:" + PosY + " |PosX:" + PosX + " |Tipo:" + TamImagem);


        retorno = display.IApresentaImagemDisplay(FileName, PosY, PosX, TamImagem);

        Log.i(TAG, "Retorno Função ApresentaImagem: [" + retorno + "]");
        return retorno;
    }


    /**
     * Apresenta Bitmap no display do E1
     *
     * @return int retorno função
     */
    public static int ApresentaImagemDisplay(Bitmap bitmap) {
        Log.i(TAG, "Entrando na Função: ApresentaImagem(BITMAP)");
        // bitmap.toString() makes a null bitmap throw here, before the implementation sees it.
        Log.i(TAG, "Parâmetros: Bitmap:" + bitmap.toString());


        retorno = display.IApresentaImagemDisplay(bitmap);

        Log.i(TAG, "Retorno Função ApresentaImagem(BITMAP): [" + retorno + "]");
        return retorno;
    }


    /**
     * Apresenta a imagem do caminho informado no display do E1
     *
     * @param caminho = Caminho da imagem
     * @return int retorno função
     */
    public static int ApresentaImagemDisplay(String caminho) {
        Log.i(TAG, "Entrando na Função: ApresentaImagem(CAMINHO)");
        Log.i(TAG, "Parâmetros: Caminho:" + caminho);


        retorno = display.IApresentaImagemDisplay(caminho);

        Log.i(TAG, "Retorno Função ApresentaImagem(CAMINHO): [" + retorno + "]");
        return retorno;
    }


    /**
     * Apresenta QRCode no display
     *
     * @return int retorno função
     */
    public static int ApresentaQrCode(String msg, int tam, int posy, int posx) {
        Log.i(TAG, "Entrando na Função: ApresentaQrCode");
        Log.i(TAG, "Parâmetros: Dados:" + msg + " |Tamanho:" + tam + " |PosY: " + posy + " |PosX: " + posx);


        retorno = display.IApresentaQRCode(msg, tam, posy, posx);

        Log.i(TAG, "Retorno Função ApresentaQrCode: [" + retorno + "]");
        return retorno;
    }


    /**
     * Apresenta Texto Colorido no display
     *
     * @return int retorno função
     */
    public static int ApresentaTextoColorido(String texto, int fonte, int tamanhofonte, int posy, int posx, String rgb) {
        Log.i(TAG, "Entrando na Função: ApresentaTexto");
        Log.i(TAG, "Parâmetros: Texto:" + texto + "|Id:" + fonte + " |Tamanho:" + tamanhofonte + " |PosY: " + posy + " |PosX: " + posx + " |Cor: " + rgb);


        retorno = display.IApresentaTextoColorido(texto, fonte, tamanhofonte, posy, posx, rgb);

        Log.i(TAG, "Retorno Função ApresentaTexto: [" + retorno + "]");
        return retorno;
    }


    /**
     * Carrega Imagem no display
     *
     * @return int retorno função
     */
    public static int CarregaImagemDisplay(String FileName, String FilePath, int Largura, int Tipo) {
        Log.i(TAG, "Entrando na Função: CarregaImagem");
        Log.i(TAG, "Parâmetros: Filename:" + FileName + " |FilePath:" + FilePath + " |Largura:" + Largura + " |Tipo:" + Tipo);


        retorno = display.ICarregaImagemDisplay(FileName, FilePath, Largura, Tipo);

        Log.i(TAG, "Retorno Função CarregaImagem: [" + retorno + "]");
        return retorno;
    }


    /**
     * Adiciona uma forma de pagamento
     */
    public static int AdicionaFormaPagamento(int IdFormaPagamento, String ValorPagamento) {
        Log.i(TAG, "Entrando na Função: AdicionaFormaPagamento");
        Log.i(TAG, "Parâmetros: TipoPagamento:" + IdFormaPagamento + " |Valor:" + ValorPagamento);


        retorno = display.IAdicionaFormaPagamento(IdFormaPagamento, ValorPagamento);

        Log.i(TAG, "Retorno Função AdicionaFormaPagamento: [" + retorno + "]");
        return retorno;
    }


    /**
     * Inicializa novo layout de pagamento
     *
     */
    public static void InicializaLayoutPagamento(String SubTotal, String Desconto, String Total) {
        Log.i(TAG, "Entrando na Função: InicializaLayoutPagamento");
        Log.i(TAG, "Parâmetros: SubTotal:" + SubTotal + " |Desconto:" + Desconto + " |TotalPagar:" + Total);


        display.IInicializaLayoutPagamento(SubTotal, Desconto, Total);

        Log.i(TAG, "Saindo da Função InicializaLayoutPagamento");
    }


    /**
     * Atualiza layout do display com a lista de compras
     *
     */
    public static void ApresentaListaCompras(String Descricao, String Valor) {
        Log.i(TAG, "Entrando na Função: ApresentaListaCompras");
        Log.i(TAG, "Parâmetros: Descrição:" + Descricao + " |Valor:" + Valor);


        display.IApresentaListaCompras(Descricao, Valor);

        Log.i(TAG, "Saindo da Função ApresentaListaCompras");
    }


	/**
     * Lê uma propriedade do sistema por reflexão, retornando o valor padrão
     * em caso de falha.
     */
    private static String getProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, property, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A return inside finally discards any exception, so every failure yields
            // defaultValue. Example: a missing class returns "".
            return value;
        }
    }
}
