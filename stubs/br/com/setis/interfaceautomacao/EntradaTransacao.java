/* Stand-in for the payment app's integration library (InterfaceAutomacao): the request of one transaction. */
package br.com.setis.interfaceautomacao;

import java.util.Date;

public class EntradaTransacao {
    private final Operacoes operacao;
    private final String idTransacaoAutomacao;
    private String valorTotal;
    private Cartoes tipoCartao;
    private Financiamentos tipoFinanciamento;
    private int numeroParcelas;
    private Date dataHoraTransacaoOriginal;
    private String refLocal;

    public EntradaTransacao(Operacoes operacao, String idTransacaoAutomacao) {
        this.operacao = operacao;
        this.idTransacaoAutomacao = idTransacaoAutomacao;
    }

    public void informaValorTotal(String valorTotal) { this.valorTotal = valorTotal; }
    public void informaTipoCartao(Cartoes tipoCartao) { this.tipoCartao = tipoCartao; }
    public void informaTipoFinanciamento(Financiamentos tipoFinanciamento) { this.tipoFinanciamento = tipoFinanciamento; }
    public void informaNumeroParcelas(int numeroParcelas) { this.numeroParcelas = numeroParcelas; }
    public void informaDataHoraTransacaoOriginal(Date data) { this.dataHoraTransacaoOriginal = data; }
    public void informaRefLocal(String refLocal) { this.refLocal = refLocal; }

    public Operacoes obtemOperacao() { return operacao; }
    public String obtemIdTransacaoAutomacao() { return idTransacaoAutomacao; }
    public String obtemValorTotal() { return valorTotal; }
    public Cartoes obtemTipoCartao() { return tipoCartao; }
    public Financiamentos obtemTipoFinanciamento() { return tipoFinanciamento; }
    public int obtemNumeroParcelas() { return numeroParcelas; }
    public Date obtemDataHoraTransacaoOriginal() { return dataHoraTransacaoOriginal; }
    public String obtemRefLocal() { return refLocal; }
}
