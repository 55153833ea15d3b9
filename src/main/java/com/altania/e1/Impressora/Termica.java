package com.altania.e1.Impressora;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.altania.e1.Impressora.Impressoras.ImplementacaoTermica;
import com.altania.e1.Impressora.Utilidades.RetornoPOS;

/**
 * Classe utilitária responsável por gerenciar a conexão com a impressora térmica da Altania e oferecer métodos para realizar
 * diferentes tipos de impressão, tais como texto, código de barras, QR Code, imagens e códigos XML.
 *
 * <p>Esta classe funciona como um wrapper para a implementação específica da impressora térmica, delegando chamadas de métodos
 * para sua implementação estática {@link ImplementacaoTermica}. Ela inclui suporte para a configuração da impressora, corte de papel,
 * impressão de códigos de barras e documentos eletrônicos baseados em XML.</p>
 * <p>
 * Atributos principais:</p>
 * <ul>
 *     <li>{@code tContext}: O contexto Android ou a atividade que está associada para acesso aos recursos necessários.</li>
 *     <li>{@code flag}: Indica o tipo do contexto atualmente associado ({@link #NULL}, {@link #CONTEXT}, ou {@link #ACTIVITY}).</li>
 *     <li>{@code imp}: A implementação estática da impressora térmica subjacente.</li>
 * </ul>
 * <p>
 * Métodos principais:</p>
 * <ul>
 *     <li>{@link #setContext(Context)}: Configurar um contexto genérico da aplicação (método desatualizado).</li>
 *     <li>{@link #setActivity(Activity)}: Configurar uma activity Android como contexto da impressora.</li>
 *     <li>{@link #AbreConexaoImpressora(int, String, String, int)}: Abre a conexão com a impressora.</li>
 *     <li>{@link #FechaConexaoImpressora()}: Fecha a conexão com a impressora.</li>
 *     <li>{@link #ImpressaoTexto(String, int, int, int)}: Imprime texto formatado.</li>
 *     <li>{@link #ImpressaoQRCode(String, int, int)}: Imprime um QR Code.</li>
 *     <li>{@link #ImpressaoCodigoBarras(int, String, int, int, int)}: Imprime um código de barras.</li>
 *     <li>{@link #Corte(int)}: Realiza um corte parcial do papel após avançar um número especificado de linhas.</li>
 *     <li>{@link #CorteTotal(int)}: Realiza um corte total do papel após avançar um número especificado de linhas.</li>
 * </ul>
 * <p>
 * Notas:</p>
 * <ul>
 *     <li>Esta classe é desenhada para ser utilizada como ferramenta estática através de chamadas diretas aos seus métodos.</li>
 *     <li>Certifique-se de inicializar corretamente o contexto via {@link #setActivity(Activity)}
 *         ou {@link #setContext(Context)} antes de utilizar os métodos da impressora.</li>
 *     <li>A maioria dos métodos depende de uma conexão ativa com a impressora, sendo necessário chamar
 *         {@link #AbreConexaoImpressora(int, String, String, int)} previamente.</li>
 * </ul>
 */
public class Termica {

    /**
     * Indica que não há um contexto associado.
     */
    public static final int NULL = 0;

    /**
     * Indica que o contexto associado é um contexto genérico.
     */
    public static final int CONTEXT = 1;

    /**
     * Indica que o contexto associado é uma activity.
     */
    public static final int ACTIVITY = 2;

    /**
     * Contexto genérico usado para operações com a impressora.
     */
    private static Context tContext;

    /**
     * Define o tipo de contexto associado à instância atual.
     * Pode ser NULL, CONTEXT ou ACTIVITY.
     */
    private static int flag = NULL;

    /**
     * Instância da implementação específica da impressora térmica.
     */
    private static final ImplementacaoTermica imp = new ImplementacaoTermica();

    /**
     * Código de erro retornado quando a conexão com a impressora foi perdida.
     */
    @Deprecated
    private static final int ERRO_TAMPA_ABERTA = -2023;

    /**
     * Define o contexto da aplicação.
     *
     * <p>Este método inicializa a classe com um contexto genérico, como o da aplicação principal.
     * Dependendo do contexto fornecido, o método pode definir o valor da variável <code>flag</code>
     * para {@link #CONTEXT} ou {@link #NULL}.</p>
     *
     * @param context Contexto da aplicação a ser utilizado pela classe.
     *                Pode ser {@code null}, mas isso resultará em definir o estado como {@code NULL}.
     * @return Sempre retorna 0 indicando sucesso.
     */
    @Deprecated
    public static int setContext(Context context) {
        // Context and activity share one static field, so this call replaces any activity set
        // earlier and the last setter called wins for the whole process.
        tContext = context;
        // The flag is derived from the stored reference and not kept separately, so a null
        // argument always leaves the state as NULL even after an earlier valid context.
        flag = tContext != null ? CONTEXT : NULL;
        return 0;
    }

    /**
     * Define a activity usada como contexto da classe {@link Termica}.
     * Este método atualiza a referência do contexto e também define o estado da classe com base no valor atribuído.
     * Esse método deve ser chamado para garantir que a classe esteja pronta para operações que requerem o contexto.
     *
     * @param activity O contexto Android necessário para o funcionamento da classe.
     *                 Pode ser {@code null}, o que define o estado como {@link #NULL}.
     * @return Sempre retorna {@code 0} para indicar sucesso. O resultado pode ser ignorado.
     */
    public static int setActivity(Activity activity) {
        // Overwrites any context stored by setContext, because both setters write the same static
        // field.
        tContext = activity;
        // An Activity is also a Context, but the flag records which setter supplied it, giving
        // ACTIVITY here and CONTEXT in setContext.
        flag = tContext != null ? ACTIVITY : NULL;
        return 0;
    }

    /**
     * Recupera o valor da variável {@link #flag}, que indica o tipo de contexto associado à classe {@link Termica}.
     * Esse método é útil para verificar o tipo de contexto ou se ele não foi definido.
     *
     * @return Um inteiro representando o tipo de contexto associado:
     * <ul>
     *     <li>{@link #NULL} (0) - Indica que o contexto não foi definido.</li>
     *     <li>{@link #CONTEXT} (1) - Indica que um {@link Context} genérico foi definido.</li>
     *     <li>{@link #ACTIVITY} (2) - Indica que uma {@link Activity} foi definida.</li>
     * </ul>
     */
    public static int getFlag() {
        // Reports only which setter ran last with a non-null value. It does not show whether a
        // connection is open.
        return flag;
    }

    /**
     * Abre uma conexão com a impressora especificada.
     *
     * @param iIndexImpressora Tipo de conexão com a impressora.
     * @param iModeloImpressora Nome do modelo da impressora.
     * @param cParametroConexao String com os parâmetros de conexão, como endereço ou porta.
     * @param iParametroConexao Parâmetro adicional para a conexão.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int AbreConexaoImpressora(int iIndexImpressora, String iModeloImpressora, String cParametroConexao, int iParametroConexao) {
        // Every public operation checks the lost-connection state first, so once it is set even
        // opening and closing return ERRO_TAMPA_ABERTA without reaching the implementation. The
        // connection therefore cannot be reopened through this class while that state holds.
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else
            return imp.IAbreConexaoImpressora(tContext, iIndexImpressora, iModeloImpressora, cParametroConexao, iParametroConexao);
    }

    /**
     * Fecha a conexão ativa com a impressora.
     *
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int FechaConexaoImpressora() {
        // Closing is refused while the connection is marked lost, so the implementation's close
        // routine is never reached in that state.
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IFechaConexaoImpressora();
    }

    /**
     * Envia um texto para ser impresso na impressora conectada.
     *
     * @param cMensagem O texto a ser impresso.
     * @param iAlinhamento Alinhamento do texto.
     * @param iFonte Estilo da fonte a ser utilizado na impressão.
     * @param iTamFont Tamanho da fonte.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImpressaoTexto(String cMensagem, int iAlinhamento, int iFonte, int iTamFont) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImpressaoTexto(cMensagem, iAlinhamento, iFonte, iTamFont);
    }

    /**
     * Realiza o corte parcial do papel na impressora conectada.
     *
     * @param iAlimentacao Número de linhas para alimentar antes de cortar o papel.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int Corte(int iAlimentacao) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.ICorte(iAlimentacao, false);
    }

    /**
     * Realiza o corte total do papel na impressora conectada.
     *
     * @param iAlimentacao Número de linhas para alimentar antes de cortar o papel.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int CorteTotal(int iAlimentacao) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.ICorte(iAlimentacao, true);
    }

    /**
     * Imprime um QR Code na impressora.
     *
     * @param cMensagem Conteúdo a ser codificado no QR Code.
     * @param iTam Tamanho do QR Code.
     * @param iErrorlevel Nível de correção de erro.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImpressaoQRCode(String cMensagem, int iTam, int iErrorlevel) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImpressaoQRCode(cMensagem, iTam, iErrorlevel);
    }

    /**
     * Imprime um código de barras PDF417 na impressora.
     *
     * @param iNumColumns Número de colunas do código PDF417.
     * @param iNumRows Número de linhas do código PDF417.
     * @param iModulex Largura do módulo.
     * @param iModuley Altura do módulo.
     * @param iErrorlevel Nível de correção de erro.
     * @param iTruncated Opções do código PDF417.
     * @param cMensagem Conteúdo do código PDF417.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImpressaoPDF417(int iNumColumns, int iNumRows, int iModulex, int iModuley, int iErrorlevel,
                                      int iTruncated, String cMensagem) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else
            return imp.IImpressaoPDF417(iNumColumns, iNumRows, iModulex, iModuley, iErrorlevel, iTruncated, cMensagem);
    }

    /**
     * Imprime um código de barras na impressora.
     *
     * @param iTipo Tipo de código de barras a ser impresso.
     * @param cMensagem Conteúdo do código de barras.
     * @param iAltura Altura do código de barras.
     * @param iLargura Largura do código de barras.
     * @param iPosicao Posição do texto legível (HRI) associado ao código de barras.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImpressaoCodigoBarras(int iTipo, String cMensagem, int iAltura, int iLargura, int iPosicao) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImpressaoCodigoBarras(iTipo, cMensagem, iAltura, iLargura, iPosicao);
    }

    /**
     * Avança o papel na impressora por um número de linhas especificado.
     *
     * @param iAlimentacao Número de linhas a avançar.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int AvancaPapel(int iAlimentacao) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IAvancaPapel(iAlimentacao);
    }

    /**
     * Retorna o status da impressora.
     *
     * @param iTipoStatus Tipo de status a ser consultado.
     * @return Status da impressora.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int StatusImpressora(int iTipoStatus) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IStatusImpressora(iTipoStatus);
    }

    /**
     * Abre a gaveta de dinheiro conectada à impressora na configuração padrão da Altania.
     *
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int AbreGavetaAltania() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IAbreGavetaAltania();
    }

    /**
     * Abre a gaveta de dinheiro conectada à impressora especificando o pino e os tempos de acionamento.
     *
     * @param iFinal O pino a ser acionado na gaveta.
     * @param iT1 Tempo inicial do acionamento.
     * @param iT2 Tempo final do acionamento.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int AbreGaveta(int iFinal, int iT1, int iT2) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IAbreGaveta(iFinal, iT1, iT2);
    }

    /**
     * Inicializa a impressora, restaurando suas configurações padrão.
     *
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int InicializaImpressora() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IInicializaImpressora();
    }

    /**
     * Define a posição de impressão.
     *
     * @param iPosicao Posição desejada para a impressão.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int DefinePosicao(int iPosicao) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IDefinePosicao(iPosicao);
    }

    /**
     * Aciona o sinal sonoro da impressora, definindo a quantidade de toques e os tempos de início e fim.
     *
     * @param iqtd Quantidade de vezes que o som será tocado.
     * @param iTempoInicio Tempo de início do som.
     * @param iTempoFim Tempo de fim do som.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int SinalSonoro(int iqtd, int iTempoInicio, int iTempoFim){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.ISinalSonoro(iqtd, iTempoInicio, iTempoFim);
    }

    /**
     * Envia dados diretamente para a impressora térmica, sem ler resposta.
     *
     * @param cDados   Comando a ser enviado para a impressora térmica.
     * @param iTamDado Tamanho do buffer de dados a ser enviado.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int DirectIO(byte[] cDados, int iTamDado){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IDirectIO(cDados, iTamDado, null, null);
    }

    /**
     * Envia dados para a impressora térmica e lê a resposta.
     *
     * @param cDados   Comando a ser enviado para a impressora térmica.
     * @param iTamDado Tamanho do buffer de dados a ser enviado.
     * @param cRetorno Buffer que recebe a resposta da impressora.
     * @param iTamRet  Tamanho dos dados recebidos.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int DirectIO(byte[] cDados, int iTamDado, byte[] cRetorno, RetornoPOS iTamRet){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IDirectIO(cDados, iTamDado, cRetorno, iTamRet);
    }

    /**
     * Imprime uma imagem armazenada em memória.
     *
     * @param cImageKey Chave da imagem a ser impressa.
     * @param iScaleValue Escala da imagem.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeImagemMemoria(String cImageKey, int iScaleValue) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeImagemMemoria(cImageKey, iScaleValue);
    }

    /**
     * Imprime documento eletrônico no formato XML de acordo com a especificação SAT.
     *
     * @param cDadosXML String contendo o conteúdo XML do documento.
     * @param iCodigoPorta Parâmetro de impressão.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeXMLSAT(String cDadosXML, int iCodigoPorta) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeXMLSAT(cDadosXML, iCodigoPorta);
    }

    /**
     * Imprime documento eletrônico no formato XML de acordo com a especificação SAT, para uso em casos de cancelamento de venda.
     *
     * @param cDadosXML String contendo o conteúdo XML do documento.
     * @param cAssQRCode String com a assinatura do QRCode utilizado em uma venda.
     * @param iCodigoPorta Parâmetro de impressão.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeXMLCancelamentoSAT(String cDadosXML, String cAssQRCode, int iCodigoPorta){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeXMLCancelamentoSAT(cDadosXML, cAssQRCode, iCodigoPorta);

    }

    /**
     * Imprime documento eletrônico no formato XML de acordo com a especificação NFC-e (Nota Fiscal de Consumidor Eletrônica).
     *
     * @param cDadosXML String contendo o conteúdo XML do documento.
     * @param iIndexCSC Índice do token CSC (Código de Segurança do Contribuinte).
     * @param cCSC String contendo o token CSC.
     * @param iTipoEntrada Parâmetro de impressão.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeXMLNFCe(String cDadosXML, int iIndexCSC, String cCSC, int iTipoEntrada) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeXMLNFCe(cDadosXML, iIndexCSC, cCSC, iTipoEntrada);
    }

    /**
     * Imprime um conteúdo HTML na impressora.
     *
     * @param cHTML Conteúdo HTML a ser impresso.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeEHTML(String cHTML) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeEHTML(cHTML);
    }

    /**
     * Entra em modo página na impressora.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ModoPagina() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IModoPagina();
    }

    /**
     * Define a direção de impressão.
     *
     * @param iDirecao Direção de impressão.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int DirecaoImpressao(int iDirecao) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IDirecaoImpressao(iDirecao);
    }

    /**
     * Define a área de impressão em modo página.
     *
     * @param nLnHoriginal Origem horizontal.
     * @param nLnVoriginal Origem vertical.
     * @param nLnHdistancia Distância horizontal.
     * @param nLnVdistancia Distância vertical.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int DefineAreaImpressao(int nLnHoriginal, int nLnVoriginal, int nLnHdistancia, int nLnVdistancia) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IDefineAreaImpressao(nLnHoriginal, nLnVoriginal, nLnHdistancia, nLnVdistancia);
    }

    /**
     * Define a posição horizontal da impressão em modo página.
     *
     * @param nLnH Posição horizontal desejada.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int PosicaoImpressaoHorizontal(int nLnH) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IPosicaoImpressaoHorizontal(nLnH);
    }

    /**
     * Define a posição vertical da impressão em modo página.
     *
     * @param nLnV Posição vertical desejada.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int PosicaoImpressaoVertical(int nLnV) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IPosicaoImpressaoVertical(nLnV);
    }

    /**
     * Imprime os dados do modo página.
     *
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeModoPagina() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeModoPagina();
    }

    /**
     * Apaga os dados do buffer do modo página.
     *
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int LimpaBufferModoPagina() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.ILimpaBufferModoPagina();
    }

    /**
     * Imprime os dados do modo página e retorna para o modo padrão da impressora.
     *
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeMPeRetornaPadrao() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeMPeRetornaPadrao();
    }

    /**
     * Retorna a impressora ao modo padrão, saindo do modo página.
     *
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ModoPadrao() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IModoPadrao();
    }

    /**
     * Retorna a versão da DLL da impressora térmica.
     *
     * @return String contendo a versão da DLL da impressora.
     */
    public static String GetVersaoDLL() {
        // This is the only printing-related call with no lost-connection check, so it returns a
        // version string in any connection state.
        return imp.IGetVersaoDLL();
    }

    /**
     * Imprime o cupom TEF com os dados especificados na string.
     *
     * @param cCupomTef String contendo os dados a serem impressos no cupom TEF.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeCupomTEF(String cCupomTef) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeCupomTEF(cCupomTef);
    }

    /**
     * Imprime a imagem especificada pelo caminho na impressora.
     *
     * @param cImagePath Caminho da imagem a ser impressa.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeImagem(String cImagePath) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeImagem(cImagePath);
    }

    /**
     * Sobrecarga para o método {@link #ImprimeImagem(String)}, que recebe um objeto Bitmap no lugar do caminho da imagem.
     *
     * @param bitmap Objeto Bitmap contendo a imagem a ser impressa.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeImagem(Bitmap bitmap){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeImagem(bitmap);
    }

    /**
     * Imprime o Bitmap informado na impressora.
     *
     * @param bitmap Objeto Bitmap contendo a imagem a ser impressa.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int ImprimeBitmap(Bitmap bitmap){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IImprimeBitmap(bitmap);
    }

    /**
     * Define a densidade de impressão da impressora.
     *
     * @param tipoDensidade Densidade desejada para impressão.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int DefineDensidade(int tipoDensidade) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IDefineDensidade(tipoDensidade);
    }

    /**
     * Define a largura da bobina da impressora.
     *
     * @param larguraBobina Largura da bobina.
     * @return Código de retorno da operação.
     * Caso a conexão esteja perdida, retorna {@link #ERRO_TAMPA_ABERTA}.
     */
    public static int DefineLarguraBobina(int larguraBobina) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        else return imp.IDefineLarguraBobina(larguraBobina);
    }

    /**
     * Interface funcional para monitorar o status específico de impressoras do tipo M2.
     * <p>
     * Esta interface é utilizada como callback para obter atualizações sobre o status da impressora.
     */
    @FunctionalInterface
    @Deprecated
    public interface IStatusM2{
        /**
         * Método chamado para atualizar o status da impressora.
         *
         * @param status Valor numérico representando o status da impressora.
         */
        @Deprecated
        void getStatus(int status);
    }

    /**
     * Registra um callback para obter atualizações do status específico de impressoras do tipo M2.
     *
     * @param IStatusM2Callback Callback que será chamado para fornecer atualizações de status.
     * Este callback deve implementar a interface {@link IStatusM2}.
     */
    @Deprecated
    public static void StatusM2(IStatusM2 IStatusM2Callback){
        // The callback is handed straight to the shared static implementation, so registering it
        // affects every caller in the process.
        imp.StatusM2(IStatusM2Callback);
    }

}
