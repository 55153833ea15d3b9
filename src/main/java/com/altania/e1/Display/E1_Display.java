package com.altania.e1.Display;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * Static facade over one DisplayGenerico at a time. init must run before any other call; until
 * then every method returns FALHA (-1) or returns without acting.
 */
public class E1_Display {
    
    private static final String TAG = "E1_Display_ANDROID";
	/**
	 * Shared by all methods; holds the last result, so concurrent calls may overwrite each other's
	 * value before it is logged.
	 */
	static int retorno;
	private static DisplayGenerico display;
	/**
	 * System property read to detect the device model when AUTO is chosen.
	 */
	private static final String getDevice = "ro.product.device";

	/**
	 * The TPRO and M10_PRO values are matched exactly; the M11 values ignore case.
	 */
	private static final String TPRO = "I22T01";
	private static final String M10_PRO = "D1";
	private static final String M11 = "M11Pro";
	private static final String M11G = "Handheld-POS";

	private static final int FALHA = -1;
	private static Activity mActivity;
	public enum DisplayDevices{
		AUTO,
		PIX4,
		TPRO,
		M10_PRO,
		M11
	}

	static String[] permissions = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};

	private E1_Display() {}

	/**
	 * A null activity leaves earlier state untouched and returns without selecting a display.
	 */
	public static void init(Activity activity, DisplayDevices modelo) {
		if (activity == null) {
			Log.e(TAG, "init falhou: Activity nula");
			return;
		}

		mActivity = activity;
		Log.e(TAG, "Valor de Activity display"+ mActivity);

		// Any device name not listed falls back to PIX4, including when the property cannot be
		// read and the empty default is returned.
		if (modelo == DisplayDevices.AUTO) {
			String device = getProperty(getDevice, "").trim();
			if (device.equals(TPRO)) modelo = DisplayDevices.TPRO;
			else if (device.equals(M10_PRO)) modelo = DisplayDevices.M10_PRO;
			else if (device.equalsIgnoreCase(M11) || device.equalsIgnoreCase(M11G)) modelo = DisplayDevices.M11;
			else modelo = DisplayDevices.PIX4;
		}
		setDisplay(modelo);
	}

	/**
	 * Replacing a display disconnects the old one first, so only one connection is open at a time.
	 */
	public static void setDisplay(DisplayDevices modelo) {
		if (mActivity == null) {
			Log.e(TAG, "setDisplay falhou: mActivity está nulo!");
			return;
		}

		if (display != null) {
			Log.e(TAG, "setDisplay falhou");
			DesconectarDisplay();
			display = null;
		}

		switch (modelo){
			// The permission request is asynchronous; the PIX4 display is created and connected
			// without waiting for the user's answer.
			case PIX4:
				if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(mActivity,
							permissions,
							0);
				}
				Log.i(TAG, "Modelo: " + modelo);
				display = new ImplementacaoPIX4(mActivity);
				AbreConexaoDisplay();
				break;
			// IMIN models are created without AbreConexaoDisplay; callers must open the connection
			// themselves if needed.
			case TPRO:
			case M10_PRO:
				Log.i(TAG, "Modelo: " + modelo);
				display = new ImplementacaoIMIN(mActivity);
				break;
			case M11:
				Log.i(TAG, "Modelo: " + modelo);
				display = new ImplementacaoM11(mActivity);
				AbreConexaoDisplay();
				break;
			default:
				Log.e(TAG, "Modelo não reconhecido.");
				break;
		}
	}

	/**
	 * Both checks are needed because setDisplay can be called without init having stored an
	 * activity.
	 */
	private static boolean isDisplayValido() {
		if (display == null) {
			Log.e(TAG, "Chame init(activity, modelo) antes!");
			return false;
		}

		if (mActivity == null) {
			Log.e(TAG, "mActivity está nulo! Chame init(activity, modelo) antes.");
			return false;
		}
		return true;
	}

	/**
	 *
	 * Metodo para abrir a conexão com o DISPLAY do E1 e retornar caso houve erro ou sucesso;
	 *
	 */
	public static int AbreConexaoDisplay() {
		Log.i(TAG, "Entrando na Função: AbreConexao");
		if(!isDisplayValido()) return FALHA;

		retorno = display.IAbreConexaoDisplay();
		Log.i(TAG, "Retorno AbreConexao: " + retorno);
		return retorno;
	}

	/**
	 *
	 * Metodo para desconectar o DISPLAY do E1 e retornar caso houve erro ou sucesso;
	 *
	 */
	public static int DesconectarDisplay(){

		Log.i(TAG, "Entrando na Função: DesconectarDisplay");
		if(!isDisplayValido()) return FALHA;

		retorno = display.IDesconectarDisplay();
		Log.i(TAG,"Retorno Função FechaConexao: [" + retorno + "]");
		
		return retorno;
	}

	/**
	 *
	 * Metodo para iniciar a abstracao do DISPLAY e retornar caso houver erro ou sucesso;
	 *
	 */
	public static int InicializaDisplay(){
		
		Log.i(TAG, "Entrando na Função: Inicializar");
		if(!isDisplayValido()) return FALHA;

		retorno = display.IInicializaDisplay();
		Log.i(TAG, "Retorno InicializaDisplay: " + retorno);

		return retorno;
	}

	/**
	 *
	 * Metodo para reinicializar o canal de comunicacao com o DISPLAY do E1 e retornar caso houver erro ou sucesso;
	 *
	 */
	public static int ReinicializaDisplay(){
		
		Log.i(TAG, "Entrando na Função: Reinicializar");
		if(!isDisplayValido()) return FALHA;

		retorno = display.IReinicializaDisplay();
		Log.i(TAG, "Retorno Reinicializar: " + retorno);
		
		return retorno;
	}

	/**
	 *
	 * Metodo para obter versão de firmware do módulo e retornar caso houve erro ou sucesso;
	 *
	 */
	public static int ObtemVersaoFirmware(){
		
		Log.i(TAG, "Entrando na Função: VersaoFirmware");
		if(!isDisplayValido()) return FALHA;

		retorno = display.IObtemVersaoFirmware();
		Log.i(TAG,"Retorno Função VersaoFirmware: ["+ retorno + "]");

		return retorno;
	}

	/**
	 *
	 * Metodo para apresentar uma imagem do tipo string no DISPLAY do E1 e retornar caso houve erro ou sucesso;
	 *
	 * @param fileName - Nome do arquivo da imagem;
	 * @param posY - Posição vertical da imagem na tela;
	 * @param posX - Posição horizontal da imagem na tela;
	 * @param tipo - Tipo de apresentação da imagem;
	 * @return retorno - Valor retornado pelo método;
	 *
	 */
	public static int ApresentaImagemDisplay(String fileName, int posY, int posX, int tipo) {
		
		Log.i(TAG, "Entrando na Função: ApresentaImagem");
		// Parameters are logged before validation, so they appear even when the call fails with
		// FALHA.
		Log.i(TAG, "Parâmetros: Filename:" + fileName + " |PosY:" + posY
				+ " |PosX:" + posX + " |Tipo:" + tipo);
		if(!isDisplayValido()) return FALHA;

		retorno = display.IApresentaImagemDisplay(fileName, posY, posX, tipo);
		Log.i(TAG,"Retorno Função ApresentaImagem: ["+ retorno + "]");

		return retorno;
	}

	/**
	 *
	 * Método para realizar a exibição de QRCodes na tela. retorna caso houve erro;
	 *
	 * @param dados - Recebe como parâmetro a própria mensagem a ser exibida na tela;
	 * @param tamanho - Atribuição do tamanho com que o QRCode será exibido na tela;
	 * @param posY - Atribuição da posição vertical em que o QRCode será exibido;
	 * @param posX - Atribuição da posição horizontal do QRCode;
	 *
	 */
	public static int ApresentaQrCode(String dados, int tamanho, int posY, int posX){
		
		Log.i(TAG, "Entrando na Função: ApresentaQrCode");
		Log.i(TAG, "Parâmetros: Dados:"+ dados
				+ " |Tamanho:" + tamanho
				+ " |PosY: " + posY
				+ " |PosX: " + posX);
		if(!isDisplayValido()) return FALHA;

		retorno = display.IApresentaQRCode(dados, tamanho, posY, posX);
		Log.i(TAG,"Retorno Função ApresentaQrCode: ["+ retorno + "]");

		return retorno;
	}

	/**
	 *
	 * Metodo para apresentar um texto colorido no DISPLAY do E1 e retorna valor caso houve erro ou não;
	 *
	 *  @param texto  - String com o texto a ser exibido;
	 *  @param idTexto - Identificador do texto;
	 *  @param tamanho - Tamanho da fonte;
	 *  @param posY - Posição vertical do texto na tela;
	 *  @param posX - Posição horizontal do texto na tela;
	 *  @param hexadecimal - Cor do texto em hexadecimal;
	 *
	 */
	public static int ApresentaTextoColorido(String texto, int idTexto, int tamanho, int posY, int posX, String hexadecimal){
		
		Log.i(TAG, "Entrando na Função: ApresentaTexto");
		Log.i(TAG, "Parâmetros: Texto:"+ texto
				+ "|Id:" + idTexto
				+ " |Tamanho:" + tamanho
				+ " |PosY: " + posY
				+ " |PosX: " + posX
				+ " |Cor: "+ hexadecimal);
		if(!isDisplayValido()) return FALHA;

		retorno = display.IApresentaTextoColorido(texto, idTexto, tamanho, posY, posX, hexadecimal);
		Log.i(TAG,"Retorno Função ApresentaTexto: ["+ retorno + "]");

		return retorno;
	}

	/**
	 *
	 * Método para carregar uma imagem ao display e retorna caso houve erro ou sucesso;
	 *
	 * @param fileName - Recebe como parâmetro a string com o nome o próprio arquivo por extenso (.png, .jpg e etc..);
	 * @param filePath - Recebe string com caminho do arquivo;
	 * @param largura - Recebe a largura da imagem;
	 * @param altura - Recebe a altura da imagem;
	 *
	 */
	public static int CarregaImagemDisplay(String fileName, String filePath, int largura, int altura){
		
		Log.i(TAG, "Entrando na Função: CarregaImagem");
		Log.i(TAG, "Parâmetros: Filename:" + fileName
				+ " |FilePath:" + filePath
				+ " |Largura:" + largura
				+ " |Tipo:" + altura);
		if(!isDisplayValido()) return FALHA;

		retorno = display.ICarregaImagemDisplay(fileName, filePath, largura, altura);
		Log.i(TAG,"Retorno Função CarregaImagem: ["+ retorno + "]");

		return retorno;
	}

	/**
	 *
	 * Método para apresentar na lista de formas de pagamento ao PDV e retorna caso houve erro;
	 *
	 * @param tipoPagamento - Tipo de pagamento que será exibido em tela
	 * @param valor - Valor referente à forma de pagamento;
	 *
	 */
	public static int AdicionaFormaPagamento(int tipoPagamento, String valor){
		
		Log.i(TAG, "Entrando na Função: AdicionaFormaPagamento");
		Log.i(TAG, "Parâmetros: TipoPagamento:" + tipoPagamento + " |Valor:" + valor);
		if(!isDisplayValido()) return FALHA;

		retorno = display.IAdicionaFormaPagamento(tipoPagamento, valor);
		Log.i(TAG,"Retorno Função AdicionaFormaPagamento: ["+ retorno + "]");

		return retorno;
	}

	/**
	 *
	 * Método para inicializar tela de formas de pagamento do PDV;
	 *
	 * @param subTotal - Atribui-se o valor do subTotal da compra a ser efetuado;
	 * @param desconto - Atribui-se o valor de desconto referente a compra e caso exista;
	 * @param totalPagar - Atribui-se o valor total a ser pagar após o desconto;
	 *
	 */
	public static void InicializaLayoutPagamento(String subTotal, String desconto, String totalPagar){
		
		Log.i(TAG, "Entrando na Função: InicializaLayoutPagamento");
		Log.i(TAG, "Parâmetros: SubTotal:" + subTotal
				+ " |Desconto:" + desconto
				+ " |TotalPagar:" + totalPagar);
		if(!isDisplayValido()) return;

		display.IInicializaLayoutPagamento(subTotal, desconto, totalPagar);
		Log.i(TAG,"Saindo da Função InicializaLayoutPagamento");
	}

	/**
	 *
	 * Método para apresentar um produto item a item ao PDV;
	 *
	 * @param descricao - Descrição do produto a ser adicionado a lista;
	 * @param valor - Atribuição do valor referente ao produto acrescentado;
	 *
	 */
	public static void ApresentaListaCompras(String descricao, String valor){
		
		Log.i(TAG, "Entrando na Função: ApresentaListaCompras");
		Log.i(TAG, "Parâmetros: Descrição:" + descricao + " |Valor:" + valor);
		if(!isDisplayValido()) return;

		display.IApresentaListaCompras(descricao, valor);
		Log.i(TAG,"Saindo da Função ApresentaListaCompras");
	}

	/**
	 *
	 * Método para exibir uma imagem através do seu formato bitmap;
	 *
	 * @param bitmap - Recebe como parâmetro o formato bitmap da imagem para exibir em tela;
	 *
	 */
	public static int ApresentaImagemDisplay(Bitmap bitmap){
		Log.i(TAG, "Entrando na Função: ApresentaImagem(BITMAP)");
		if(!isDisplayValido()) return FALHA;

		retorno = display.IApresentaImagemDisplay(bitmap);
		Log.i(TAG,"Retorno Função ApresentaImagem(BITMAP): ["+ retorno + "]");

		return retorno;
	}

	/**
	 *
	 * Método para exibir uma imagem através do seu formato string;
	 *
	 * @param caminho - Recebe como parâmetro a localização da imagem na qual será exibida na tela;
	 *
	 */
	public static int ApresentaImagemDisplay(String caminho){
		
		Log.i(TAG,"Entrando na Função: ApresentaImagem(CAMINHO)");
		Log.i(TAG, "Parâmetros: Caminho:"+ caminho);
		if(!isDisplayValido()) return FALHA;

		retorno = display.IApresentaImagemDisplay(caminho);
		Log.i(TAG,"Retorno Função ApresentaImagem(CAMINHO): ["+ retorno + "]");
		
		return retorno;
	}

	/**
	 *
	 * Método para realizar a apresentação de textos indiferente da fonte;
	 * @param texto - Recebe o texto a ser exibido;
	 * @param tamanho - Atribui-se o tamanho da fonte na qual será exibido na tela;
	 * @param posY - Define-se a posição vertical do texto a ser exibido;
	 * @param posX - Define-se a posição horizontal do texto a ser exibido;
	 *
	 */
	public static int ApresentaTexto(String texto, int tamanho, int posY, int posX) {
		Log.i(TAG, "Entrando na Função: ApresentaTexto M11");
		Log.i(TAG, String.format("Parâmetros:\n  Texto: %s\n  Tamanho: %d\n  PosY: %d\n  PosX: %d", texto, tamanho, posY, posX));
		if(!isDisplayValido()) return FALHA;

		retorno = display.IApresentaTexto(texto, tamanho, posY, posX);
		Log.i(TAG, String.format("Retorno da função ApresentaTexto: [%d]", retorno));

		return retorno;
	}

	/**
	 *
	 * Método para realizar a inversão de display; Retorna caso houve erro;
	 * @param modo - Define o modo de exibição na qual será aplicado no display do modelo;
	 *
	 */
	public static int SetModoInvertido(int modo) {
		Log.i(TAG, "Entrando na Função: SetModoInvertido");
		Log.i(TAG, String.format("Parâmetro recebido: modo = %d", modo));
		if(!isDisplayValido()) return FALHA;

		retorno = display.SetModoInvertido(modo);
		Log.i(TAG, String.format("Retorno da função SetModoInvertido: [%d]", retorno));

		return retorno;
	}

	/**
	 *
	 * Método para carregar uma imagem no display a partir do seu caminho;
	 *
	 * @param fileName - Recebe como parâmetro a string com o nome o próprio arquivo por extenso (.png, .jpg e etc..);
	 *
	 */
	public static int CarregaImagemDisplay(String fileName){
		Log.i(TAG, "Entrando na Função: CarregaImagem (CAMINHO)");
		Log.i(TAG, "Parâmetros: Filename:" + fileName);
		if(!isDisplayValido()) return FALHA;

		retorno = display.ICarregaImagemDisplay(fileName);
		Log.i(TAG,"Retorno Função CarregaImagem (CAMINHO): ["+ retorno + "]");

		return retorno;
	}

	/**
	 *
	 * Método para carregar uma imagem no display a partir de um bitmap;
	 *
	 * @param bitmap - Recebe como parâmetro o bitmap da imagem;
	 */
	public static int CarregaImagemDisplay(Bitmap bitmap){
		Log.i(TAG, "Entrando na Função: CarregaImagem (BITMAP)");
		if(!isDisplayValido()) return FALHA;

		retorno = display.ICarregaImagemDisplay(bitmap);
		Log.i(TAG,"Retorno Função CarregaImagem (BITMAP): ["+ retorno + "]");

		return retorno;
	}

	/**
	 *
	 * Método para obter propriedade do dispositivo através da chave (String);
	 *
	 * @param key - Chave a ser consultada;
	 * @param defaultValue - Valor default para uso em caso de falha;
	 *
	 */
	private static String getProperty(String key, String defaultValue) {
		String value = defaultValue;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			value = (String)(get.invoke(c, key, defaultValue));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e1) {}
		return value;
	}
}
