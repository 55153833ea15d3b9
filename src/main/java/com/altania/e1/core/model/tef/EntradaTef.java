/*
 * Holds the input of one TEF operation as plain fields. One constructor takes a value, a financing
 * kind, an instalment count and an interest flag. The other takes a value, an NSU and a date.
 * Fields a constructor does not set keep their Java defaults of null, 0 or false.
 */
package com.altania.e1.core.model.tef;

/**
 * <pre>
 * *****************************
 * RESPONSAVEL POR ARMAZENAR A ENTRADA DE UMA OPERACAO TEF <br>
 * *****************************
 */
public class EntradaTef {

    private String transacao;
    private String documento;
    /**
     * Kept as text and independent of the numeric valor; neither field is derived from the other.
     */
    private String valorTransacao;
    /**
     * The payment kind handed to the provider: "debito", "credito" or "PIX" from the 4-argument
     * constructor, or the financing code set by E1_AltaniaTef.
     */
    private String tipoFinanciamento;
    private String nsu;
    private String data;
    private int numeroParcelas;
    /**
     * valor and juros have getters but no setters, so only a constructor can set them; the
     * no-argument constructor leaves them at 0.0 and false.
     */
    private double valor;
    private boolean juros;

    //Construtores --------------------------------------------------------------------------------

    public EntradaTef() {
    }

    public EntradaTef(double valor, String tipoFinanciamento, int numeroParcelas, boolean juros) {
        this.valor = valor;
        this.tipoFinanciamento = tipoFinanciamento;
        this.numeroParcelas = numeroParcelas;
        this.juros = juros;
    }

    /**
     * This constructor leaves tipoFinanciamento null and numeroParcelas 0.
     */
    public EntradaTef(double valor, String nsu, String data) {
        this.valor = valor;
        this.nsu = nsu;
        this.data = data;
    }

    //Setters e Getters ---------------------------------------------------------------------------

    public String getTransacao() { return transacao; }

    public void setTransacao(String transacao) { this.transacao = transacao; }

    public String getDocumento() { return documento; }

    public void setDocumento(String documento) { this.documento = documento; }

    public String getValorTransacao() { return valorTransacao; }

    public void setValorTransacao(String valorTransacao) { this.valorTransacao = valorTransacao; }

    public String getTipoFinanciamento() { return tipoFinanciamento; }

    public void setTipoFinanciamento(String tipoFinanciamento) { this.tipoFinanciamento = tipoFinanciamento; }

    public String getNsu() { return nsu; }

    public void setNsu(String nsu) { this.nsu = nsu; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }

    public int getNumeroParcelas() { return numeroParcelas; }

    public void setNumeroParcelas(int numeroParcelas) { this.numeroParcelas = numeroParcelas; }

    public double getValor() { return valor; }

    public boolean getJuros() { return juros; }
}
