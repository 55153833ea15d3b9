/*
 * Declares the operations a thermal printer implementation must provide: connection handling,
 * printing of text, codes, images, fiscal XML and TEF coupons, paper and drawer control, page-mode
 * layout, and raw byte exchange. Every method except IGetVersaoDLL returns an int.
 */
package com.altania.e1.Impressora.Impressoras;

import android.content.Context;
import android.graphics.Bitmap;

import com.altania.e1.Impressora.Utilidades.Inteiro;

public interface InterfaceTermica {

    int  IAbreConexaoImpressora(Context contexto, int tipo, String modelo, String conexao, int param);

    int  IFechaConexaoImpressora();

    int  IImpressaoTexto(String dados, int pos, int stilo, int tamFonte);

    int  ICorte( int avanco, boolean inteiroParcial );

    int  IImpressaoQRCode(String dados, int qrcodeSize, int nivelCorrecao);

    int  IImpressaoPDF417(int colunas, int largura, int alturaLinha, int nivelCorrecao, int linhasLadoDireito, int linhasTruncadas, String dados);

    int  IImpressaoCodigoBarras(int tipo, String dados, int altura, int largura, int HRI);

    int  IAvancaPapel(int linhas);

    int  IStatusImpressora(int param);

    int  IAbreGavetaAltania();

    int  IAbreGaveta(int param, int x, int h);

    int  IInicializaImpressora();

    int  IDefinePosicao(int pos);

    int  ISinalSonoro(int quantidade, int inicio, int fim);

    /**
     * Takes an input buffer with its length and an output buffer. The output length is passed back
     * through the Inteiro argument, because a Java int parameter cannot be changed for the caller.
     */
    int  IDirectIO( byte[] in, int in_len, byte[] out, Inteiro out_len );

    int  IImprimeImagemMemoria(String nome, int tipo);

    int  IImprimeXMLSAT(String dados_xml_venda_sat, int param);

    int  IImprimeXMLCancelamentoSAT(String dados_xml_cancelamento, String dados_assinatura_qrcode, int param);

    int  IImprimeXMLNFCe(String nomeArquivoXML, int indexador, String cscNfce, int param );

    int  IModoPagina();

    int  IDirecaoImpressao(int direcao);

    int  IDefineAreaImpressao(int esquerda, int topo, int ladoEsquerdo, int ladoDireito);

    int  IPosicaoImpressaoHorizontal(int posicao);

    int  IPosicaoImpressaoVertical(int posicao);
    
    int  IImprimeModoPagina();

    int  ILimpaBufferModoPagina();

    int  IImprimeMPeRetornaPadrao();

    int  IModoPadrao();

    String  IGetVersaoDLL();

	int IImprimeCupomTEF(String cupom);

	/**
	 * Overloaded: this form takes a file path, the next one a Bitmap already in memory.
	 */
	int IImprimeImagem(String caminhoArquivo);

	int IImprimeImagem(Bitmap imagem);
	
	int IImprimeBitmap(Bitmap imagem);
}
