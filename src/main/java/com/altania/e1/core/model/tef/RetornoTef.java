/*
 * Holds the result of a TEF card transaction as plain string fields, each bound by a Gson
 * annotation to a JSON key, so one object can be read from or written as JSON. Values arrive
 * through the setters or through a JSON mapper. Gson writes fields directly, so it skips the
 * setters, and setNsu is the only setter that reshapes its input. toJson hands the whole object to
 * Utils.serializar and passes back its string or its exception unchanged.
 */
package com.altania.e1.core.model.tef;

import android.annotation.SuppressLint;

import com.altania.e1.core.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * *****************************
 * *****************************
 * RESPONSAVEL POR ARMAZENAR O RETORNO DA TRANSACAO TEF <br>
 * *****************************
 * *****************************
 */
public class RetornoTef {

    /**
     * Every field is a String, so amounts, dates, installment counts and card data keep exactly
     * the text that was received. Any parsing is left to callers of the getters.
     */
    @SerializedName("autorizacao")
    @Expose
    private String autorizacao;

    @SerializedName("numeroCartao")
    @Expose
    private String numeroCartao;

    @SerializedName("mensagem")
    @Expose
    private String mensagem;

    @SerializedName("parcelas")
    @Expose
    private String parcelas;

    @SerializedName("nsu")
    @Expose
    private String nsu;

    @SerializedName("nsuRede")
    @Expose
    private String nsuRede;

    @SerializedName("rede")
    @Expose
    private String rede;

    @SerializedName("cnpjRede")
    @Expose
    private String cnpjRede;

    @SerializedName("viaCliente")
    @Expose
    private String viaCliente;

    @SerializedName("viaEstabelecimento")
    @Expose
    private String viaEstabelecimento;

    @SerializedName("viaSMS")
    @Expose
    private String viaSMS;

    @SerializedName("data")
    @Expose
    private String data;

    @SerializedName("pagamento")
    @Expose
    private String pagamento;

    @SerializedName("administradora")
    @Expose
    private String administradora;

    @SerializedName("tipoCartao")
    @Expose
    private String tipoCartao;

    @SerializedName("valor")
    @Expose
    private String valor;

    @SerializedName("vencimento")
    @Expose
    private String vencimento;

    @SerializedName("relatorioTransacoes")
    @Expose
    private String relatorioTransacoes;

    @SerializedName("mensagemResultado")
    @Expose
    private String mensagemResultado;

    /**
     * The field name differs from its JSON key, automacao_coleta_mascara. Renaming the field
     * leaves the JSON unchanged, but editing the SerializedName value changes the key that is read
     * and written.
     */
    @SerializedName("automacao_coleta_mascara")
    @Expose
    private String marcara;

    /**
     * Also mapped to a key with a different name, automacao_coleta_tipo, so the wire name and the
     * Java name must be kept apart when either changes.
     */
    @SerializedName("automacao_coleta_tipo")
    @Expose
    private String tipoColeta;

    //Construtores --------------------------------------------------------------------------------

    public RetornoTef(){

    }

    /**
     * Builds a result that carries only a message. Every other field stays null until it is set.
     */
    public RetornoTef(String mensagem){
        this.mensagem = mensagem;
    }

    //Setters e Getters ---------------------------------------------------------------------------

    public String getTipoColeta() {
        return tipoColeta;
    }

    public void setTipoColeta(String tipoColeta) {
        this.tipoColeta = tipoColeta;
    }

    public String getMarcara() {
        return marcara;
    }

    public void setMarcara(String marcara) {
        this.marcara = marcara;
    }

    public String getMensagemResultado() {
        return mensagemResultado;
    }

    public void setMensagemResultado(String mensagemResultado) {
        this.mensagemResultado = mensagemResultado;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    public String getNumeroCartao() {
        return numeroCartao;
    }

    public void setNumeroCartao(String numeroCartao) {
        this.numeroCartao = numeroCartao;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getParcelas() {
        return parcelas;
    }

    public void setParcelas(String parcelas) {
        this.parcelas = parcelas;
    }

    public String getNsu() {
        return nsu;
    }

    /**
     * Zero-pads a numeric NSU to at least six digits. The format call uses the default locale,
     * which is why the lint warning is suppressed. Because Gson fills fields directly, an NSU read
     * from JSON keeps its raw text.
     */
    @SuppressLint("DefaultLocale")
    public void setNsu(String nsu) {
        // Integer.parseInt throws for null, empty, non-digit or out-of-int-range input. The catch
        // turns each of those cases into a plain copy instead of a failure.
        try {
            // For example, "1234" becomes "001234", and "000012" becomes "000012". "1234567" keeps
            // its seven digits, since width 6 is only a minimum. "-12" becomes "-00012", because
            // the sign counts toward the width.
            this.nsu = String.format("%06d", Integer.parseInt(nsu));
        } catch (Exception ex) {
            // A value that cannot be parsed, such as "12AB" or null, is stored exactly as given.
            this.nsu = nsu;
        }
    }

    public String getNsuRede() {
        return nsuRede;
    }

    public void setNsuRede(String nsuRede) {
        this.nsuRede = nsuRede;
    }

    public String getRede() {
        return rede;
    }

    public void setRede(String rede) {
        this.rede = rede;
    }

    public String getCnpjRede() {
        return cnpjRede;
    }

    public void setCnpjRede(String cnpjRede) {
        this.cnpjRede = cnpjRede;
    }

    public String getViaCliente() {
        return viaCliente;
    }

    public void setViaCliente(String viaCliente) {
        this.viaCliente = viaCliente;
    }

    public String getViaEstabelecimento() {
        return viaEstabelecimento;
    }

    public void setViaEstabelecimento(String viaEstabelecimento) {
        this.viaEstabelecimento = viaEstabelecimento;
    }

    public String getViaSMS() {
        return viaSMS;
    }

    public void setViaSMS(String viaSMS) {
        this.viaSMS = viaSMS;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPagamento() {
        return pagamento;
    }

    public void setPagamento(String pagamento) {
        this.pagamento = pagamento;
    }

    public String getAdministradora() {
        return administradora;
    }

    public void setAdministradora(String administradora) {
        this.administradora = administradora;
    }

    public String getTipoCartao() {
        return tipoCartao;
    }

    public void setTipoCartao(String tipoCartao) {
        this.tipoCartao = tipoCartao;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getVencimento() {
        return vencimento;
    }

    public void setVencimento(String vencimento) {
        this.vencimento = vencimento;
    }

    public String getRelatorioTransacoes() {
        return relatorioTransacoes;
    }

    public void setRelatorioTransacoes(String relatorioTransacoes) {
        this.relatorioTransacoes = relatorioTransacoes;
    }

    //Metodos publicos ----------------------------------------------------------------------------

    /**
     * Método responsavel por serializar o objeto para json <br>
     *
     * @throws Exception indica que houve um erro na serialização
     */
    public String toJson() throws Exception {
        String json = null;
        try {

            // The result is exactly what Utils.serializar returns for this object.
            json = Utils.serializar(this);

        } catch (Exception ex) {
            // Rethrows the same exception object, so callers see the original failure.
            throw ex;
        }

        return json;
    }

}
