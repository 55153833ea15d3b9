package com.altania.e1.Display;

import android.graphics.Bitmap;

/**
 * Contract each display model implements; E1_Display picks one implementation and forwards every
 * call to it. Int results are passed back to the caller unchanged.
 */
public abstract class DisplayGenerico {

	/**
	 *
	 * Metodo para iniciar a abstracao do DISPLAY e retornar caso houver erro ou sucesso;
	 *
	 */
	public abstract int IInicializaDisplay();

	/**
	 *
	 * Metodo para reinicializar o canal de comunicacao com o DISPLAY do E1 e retornar caso houver erro ou sucesso;
	 *
	 */
	public abstract int IReinicializaDisplay();

	/**
	 *
	 * Metodo para apresentar uma imagem do tipo bitmap no DISPLAY do E1 e retornar caso houver erro ou sucesso;
	 *
	 * @param pBitmap - Recebe a imagem para ser exibida na tela;
	 */
	public abstract int IApresentaImagemDisplay(Bitmap pBitmap);

	/**
	 *
	 * Metodo para apresentar uma imagem do tipo string no DISPLAY do E1 e retornar caso houve erro ou sucesso;
	 *
	 * @param pImagem - Caminho da imagem;
	 *
	 */
	public abstract int IApresentaImagemDisplay(String pImagem);

	/**
	 *
	 * Metodo para apresentar um texto colorido no DISPLAY do E1 e retorna valor caso houve erro ou não;
	 *
	 * @param pTexto  - String com o texto a ser exibido;
	 * @param pAlinhamento - Identificador do texto;
	 * @param pTamanhoFonte - Tamanho da fonte;
	 * @param pPosicaoVertical - Posição vertical do texto na tela;
	 * @param pPosicaoHorizontal - Posição horizontal do texto na tela;
	 * @param pCorHexadecimal - Cor do texto; 
	 *
	 */
	public abstract int IApresentaTextoColorido(String pTexto, int pAlinhamento, int pTamanhoFonte, int pPosicaoVertical, int pPosicaoHorizontal , String pCorHexadecimal);
	
	/**
	 *
	 * Método para realizar a exibição de QRCodes na tela. retorna caso houve erro;
	 *
	 */
	public abstract int IApresentaQRCode(String pString, int pTamQrCode, int pPosHorizontal, int pPosVertical);

	/**
	 *
	 * Método para carregar uma imagem ao display e retorna caso houve erro ou sucesso;
	 *
	 */
	public abstract int ICarregaImagemDisplay(String filename, String filepath, int width, int height);

	/**
	 *
	 * Método para obter versão de firmware do módulo;
	 *
	 */
	public abstract int IObtemVersaoFirmware();

	/**
	 *
	 * Método para verificar a conexão com o módulo;
	 *
	 */
	public abstract boolean IObtemConexao();

	/**
	 *
	 * Método para conectar-se com o módulo;
	 *
	 */
	public abstract int IAbreConexaoDisplay();

	/**
	 *
	 * Método para desconectar do módulo;
	 *
	 */
	public abstract int IDesconectarDisplay();

    /**
     *
     * Método para inicializar tela de formas de pagamento do PDV;
     *
     */
	public abstract void IInicializaLayoutPagamento(String subtotal, String desconto, String total);

    /**
     *
     * Método para apresentar um produto item a item ao PDV;
     *
     */
	public abstract void IApresentaListaCompras(String s, String desconto);

    /**
     *
     * Método para apresentar na lista de formas de pagamento ao PDV e retorna caso houve erro;
     *
     */
	public abstract int IAdicionaFormaPagamento(int modo, String valor);

	/**
	 *
	 * Método para exibir uma imagem previamente carregada na tela;
	 *
	 */
	public abstract int IApresentaImagemDisplay(String filename, int pacote, int tipo, int cor);

	/**
	 *
	 * Método para realizar a apresentação de textos indiferente da fonte;
	 *
	 */
	public abstract int IApresentaTexto(String texto, int tamfonte, int linha, int alinha);

	/**
	 *
	 * Método para realizar a inversão de display; Retorna caso houve erro;
	 *
	 */
	public abstract int SetModoInvertido(int modo);

	/**
	 *
	 * Método para carregar uma imagem no display a partir do seu caminho;
	 *
	 */
	public abstract int ICarregaImagemDisplay(String arquivo);

	/**
	 *
	 * Método para carregar uma imagem no display a partir de um bitmap;
	 *
	 */
	public abstract int ICarregaImagemDisplay(Bitmap imagem);

}
