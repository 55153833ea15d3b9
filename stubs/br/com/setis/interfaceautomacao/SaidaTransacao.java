/* Stand-in for the payment app's integration library (InterfaceAutomacao): the answer to one transaction. */
package br.com.setis.interfaceautomacao;

public class SaidaTransacao {
    final EntradaTransacao entrada;
    final int resultado;
    final String mensagem;
    final String nsu;
    final String autorizacao;
    final String dataHora;

    SaidaTransacao(EntradaTransacao entrada, int resultado, String mensagem, String nsu, String autorizacao, String dataHora) {
        this.entrada = entrada;
        this.resultado = resultado;
        this.mensagem = mensagem;
        this.nsu = nsu;
        this.autorizacao = autorizacao;
        this.dataHora = dataHora;
    }

    public int obtemResultadoTransacao() { return resultado; }
    public String obtemMensagemResultado() { return mensagem; }
    public Operacoes obtemOperacao() { return entrada.obtemOperacao(); }
    public String obtemIdentificadorTransacaoAutomacao() { return entrada.obtemIdTransacaoAutomacao(); }
    public String obtemValorTotal() { return entrada.obtemValorTotal(); }
    public Cartoes obtemTipoCartao() { return entrada.obtemTipoCartao(); }
    public Financiamentos obtemTipoFinanciamento() { return entrada.obtemTipoFinanciamento(); }
    public int obtemNumeroParcelas() { return entrada.obtemNumeroParcelas(); }
    public String obtemNsuTransacao() { return nsu; }
    public String obtemCodigoAutorizacao() { return autorizacao; }
    public String obtemDataHoraTransacao() { return dataHora; }
    public String obtemNsuTransacaoOriginal() { return entrada.obtemRefLocal(); }
    public java.util.Date obtemDataHoraTransacaoOriginal() { return entrada.obtemDataHoraTransacaoOriginal(); }
}
