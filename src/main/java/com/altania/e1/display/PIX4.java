/*
 * Exposes the PIX4 display operations as static methods that forward to one shared
 * ImplementacaoDisplayPIX4 held in a static field. That delegate is built by the constructor, or
 * by setActivity, which calls the constructor. Every static method dereferences the delegate, so
 * one of these must run before any other call. Each forwarding method logs its entry and
 * parameters, stores the delegate's result in a static field, logs that result and returns it.
 */
package com.altania.e1.display;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.altania.e1.display.displayImplementation.ImplementacaoDisplayPIX4;

/**
 * Implementações que fazem referencia a biblioteca PIX4. 
 *
 */

public class PIX4 {
    private static final String TAG = "PIX4_Biblioteca_ANDROID";

    /**
     * Result of the most recent int-returning call. Every such method overwrites it, so it
     * reflects only the last operation.
     */
    static int retorno;
	/**
	 * Last connection state reported by ObtemConexao, overwritten on each call.
	 */
	static boolean retConexao;
	/**
	 * Context saved by setActivity. Once it is non-null, it takes precedence over the context
	 * passed to any later constructor call.
	 */
	private static Context tcontext;
	/**
	 * Delegate used by every static method. It is null until the constructor has run, so any
	 * earlier call throws NullPointerException.
	 */
	private static ImplementacaoDisplayPIX4 pix4;
	
	/**
	 * Constructing an instance replaces the static delegate for all callers. The new object itself
	 * keeps no state of its own.
	 */
	public PIX4(Context context) {
		// Example: after setActivity(a), a call to new PIX4(b) still builds the delegate with a,
		// because tcontext wins.
		if(tcontext != null) {
			context = tcontext;
		}
		// Each construction creates a fresh delegate and discards the previous one without
		// disconnecting it.
		pix4 = new ImplementacaoDisplayPIX4(context);
	}
	
	public static void setActivity(Activity activity) {
		// The activity is stored first so that the constructor below picks it up through tcontext.
		tcontext = activity;
		// The created PIX4 object is discarded; only its side effect of setting pix4 matters.
		new PIX4(tcontext);
	}


    /**
     * Abre conexao com o display
     * @return int retorno função
     */

    public static int AbreConexaoDisplay()
    {
        Log.i(TAG, "Entrando na Função: AbreConexaoDisplay");

        // The result code is returned exactly as the delegate reports it, with no translation
        // here.
        retorno = pix4.IAbreConexaoDisplay();

        Log.i(TAG,"Retorno AbreConexaoDisplay: " + retorno);
        return retorno;
    }



    /**
     * Incializa o display
     *
     * @return int retorno função
     */

    public static int InicializaDisplay()
    {
        Log.i(TAG, "Entrando na Função: InicializaDisplay");

        retorno = pix4.IInicializaDisplay();

        Log.i(TAG,"Retorno InicializaDisplay: " + retorno);
        return retorno;
    }


    /**
     * Reinicializa o display
     *
     * @return int retorno função
     */

    public static int ReinicializaDisplay()
    {
        Log.i(TAG, "Entrando na Função: ReinicializaDisplay");

        retorno = pix4.IReinicializaDisplay();

        Log.i(TAG,"Retorno ReinicializaDisplay: " + retorno);
        return retorno;
    }


    /**
     * Fecha conexao com o display
     * @return int retorno função
     */

    public static int DesconectarDisplay()
    {
        Log.i(TAG, "Entrando na Função: DesconectarDisplay");

        // The delegate stays assigned after disconnecting, so AbreConexaoDisplay can reopen the
        // connection on the same instance.
        retorno = pix4.IDesconectarDisplay();

        Log.i(TAG,"Retorno DesconectarDisplay: " + retorno);
        return retorno;
    }


    /**
     * Obtém a versão do firmware
     *
     * @return int retorno função ou versao
     */

    public static int ObtemVersaoFirmware()
    {
        Log.i(TAG, "Entrando na Função: ObtemVersaoFirmware");

        // The same int carries either a result code or the firmware version, as the Javadoc above
        // states; this method does not tell them apart.
        retorno = pix4.IObtemVersaoFirmware();

        Log.i(TAG,"Retorno ObtemVersaoFirmware: " + retorno);
        return retorno;
    }


    /**
     * Apresenta uma imagem no display do E1
     *
     * @return int retorno função
     */

    public static int ApresentaImagemDisplay(String FileName, int PosY, int PosX, int TamImagem)
    {
        Log.i(TAG, "Entrando na Função: ApresentaImagem");
        Log.i(TAG, "Parâmetros: Filename:"+FileName+" |PosY:"+PosY+" |PosX:"+PosX+" |Tipo:"+TamImagem);


        retorno = pix4.IApresentaImagemDisplay(FileName,PosY,PosX,TamImagem);

        Log.i(TAG,"Retorno ApresentaImagem: " + retorno);
        return retorno;
    }


    /**
     * Apresenta QRCode no display
     *
     * @return int retorno função
     */

    public static int ApresentaQrCode(String qrCode, int tamanho, int posicaoY, int posicaoX)
    {
        Log.i(TAG, "Entrando na Função: ApresentaQrCode");
        Log.i(TAG, "Parâmetros: qrCode:"+qrCode+" |Tamanho:"+tamanho+" |PosY: "+posicaoY+" |PosX: "+posicaoX);


        retorno = pix4.IApresentaQRCode(qrCode, tamanho, posicaoY, posicaoX);

        Log.i(TAG,"Retorno ApresentaQrCode: " + retorno);
        return retorno;
    }


    /**
     * Apresenta Texto Colorido no display
     *
     * @return int retorno função
     */

    public static int ApresentaTextoColorido(String mensagem, int fonte, int tamanhoFonte, int posY, int posX, String corTexto)
    {
        Log.i(TAG, "Entrando na Função: ApresentaTextoColorido");
        Log.i(TAG, "Parâmetros: Texto:" + mensagem + "|Id:" + fonte + " |Tamanho:" + tamanhoFonte + " |PosY: " + posY + " |PosX: " + posX + " |Cor: " + corTexto);


        retorno = pix4.IApresentaTextoColorido(mensagem,fonte,tamanhoFonte,posY,posX,corTexto);

        Log.i(TAG,"Retorno ApresentaTextoColorido: " + retorno);
        return retorno;
    }


    /**
     * Carrega Imagem no display
     *
     * @return int retorno função
     *
     */

    public static int CarregaImagemDisplay(String FileName, String FilePath, int Largura, int Tipo)
    {
        Log.i(TAG, "Entrando na Função: CarregaImagemDisplay");
        Log.i(TAG, "Parâmetros: Filename:"+FileName+" |FilePath:"+FilePath+" |Largura:"+Largura+" |Tipo:"+Tipo);


        retorno = pix4.ICarregaImagemDisplay(FileName,FilePath,Largura,Tipo);

        Log.i(TAG,"Retorno CarregaImagemDisplay: " + retorno);
        return retorno;
    }


    /**
     * Informa se há conexão com o display
     *
     * @return boolean retorno função
     */

    public static boolean ObtemConexao()
    {
        Log.i(TAG, "Entrando na Função: ObtemConexao");


        // Unlike the other methods, this result is a boolean and goes to retConexao, leaving
        // retorno unchanged.
        retConexao = pix4.IObtemConexao();

        Log.i(TAG,"Retorno ObtemConexao: " + retConexao);
        return retConexao;
    }


    /**
     * Atualiza layout do display com a lista de compras
     *
     */

    public static void ApresentaListaCompras(String Descricao, String Valor)
    {
        Log.i(TAG, "Entrando na Função: ApresentaListaCompras");
        Log.i(TAG,"Parâmetros: Descrição:"+Descricao + " |Valor:" + Valor);


        // Any result of the delegate call is not captured, so callers get no status back from this
        // method.
        pix4.IApresentaListaCompras(Descricao,Valor);

        Log.i(TAG,"Saindo da Função: ApresentaListaCompras");
    }


    /**
     * Inicializa novo layout de pagamento
     *
     */

    public static void InicializaLayoutPagamento(String SubTotal, String Desconto, String TotalPagar)
    {
        Log.i(TAG, "Entrando na Função: InicializaLayoutPagamento");
        Log.i(TAG,"Parâmetros: SubTotal:"+SubTotal + " |Desconto:" + Desconto+ " |TotalPagar:" + TotalPagar);


        // As with ApresentaListaCompras, this method returns nothing, and only the log lines show
        // that it ran.
        pix4.IInicializaLayoutPagamento(SubTotal,Desconto,TotalPagar);

        Log.i(TAG,"Saindo da Função: InicializaLayoutPagamento");
    }


    /**
     * Adiciona uma forma de pagamento
     */

    public static int AdicionaFormaPagamento(int IdFormaPagamento, String ValorPagamento)
    {
        Log.i(TAG, "Entrando na Função: AdicionaFormaPagamento");
        Log.i(TAG, "Parâmetros: TipoPagamento:" + IdFormaPagamento + " |Valor:" + ValorPagamento);


        // The payment id and value are passed through unchanged; checking them is left to the
        // delegate.
        retorno = pix4.IAdicionaFormaPagamento(IdFormaPagamento,ValorPagamento);

        Log.i(TAG,"Retorno AdicionaFormaPagamento: " + retorno);
        return retorno;
    }
}
