/*
 * Declares the full set of thermal printer operations an implementation provides: opening and
 * closing a connection; printing text, codes, images and fiscal XML documents; driving the paper,
 * cutter, buzzer and drawer; and switching between page mode and standard mode. Every method
 * except IGetVersaoDLL returns an int status code, and the meaning of each code is left to the
 * implementations.
 */
package com.altania.e1.Impressora.Impressoras;

import android.content.Context;
import android.graphics.Bitmap;

import com.altania.e1.Impressora.Utilidades.Inteiro;

public interface InterfaceTermica {
    public int IAbreConexaoImpressora(Context ct, int tipo, String modelo, String conexao, int param);
    public int IFechaConexaoImpressora();

    public int IImpressaoTexto(String dados, int POS, int FONTE, int TAMANHO);
    public int ICorte(int avanco);
    public int IImpressaoQRCode(String dados, int tamanho, int nivelCorrecao);
    public int IImpressaoPDF417(int numCols,int numRows,int width,int height,int errCorLvl,int options,String dados);
    public int IImpressaoCodigoBarras(int tipo, String dados, int altura, int largura, int HRI);
    public int IAvancaPapel(int linhas);
    public int IStatusImpressora(int param);
    public int IAbreGavetaAltania();
    public int IAbreGaveta(int pino, int ti, int tf);
    public int IInicializaImpressora();

    public int IDefinePosicao(int posicao);
    public int ISinalSonoro(int qtd, int tempoInicio, int tempoFim);
    /**
     * IDirectIO works on raw byte buffers with explicit lengths rather than on text or numeric
     * parameters.
     */
    public int IDirectIO(byte[] lpInBuffer, int lpInBufferLen, byte[] lpOutBuffer, Inteiro lpBytesRetornados);
    public int IImprimeImagemMemoria(String key, int iALIGN);
    public int IImprimeXMLSAT(String dadosCFe, int param);
    public int IImprimeXMLCancelamentoSAT(String dadosCFe, String chCanc, int param);
    public int IImprimeXMLNFCe(String dadosCFe, int param, String url, int tamanho);

    public int IModoPagina();
    public int IDirecaoImpressao(int direcao);
    public int IDefineAreaImpressao(int altura, int largura, int esquerda, int topo);
    public int IPosicaoImpressaoHorizontal(int posicao);
    public int IPosicaoImpressaoVertical(int posicao);
    public int IImprimeModoPagina();
    public int ILimpaBufferModoPagina();
    public int IImprimeMPeRetornaPadrao();

    public int IModoPadrao();
    public String IGetVersaoDLL();
    public int IImprimeCupomTEF(String dados);

    public int IImprimeBitmap(Bitmap bitmap);
}
