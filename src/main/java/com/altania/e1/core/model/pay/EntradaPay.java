/*
 * Mutable bean holding the inputs of a payment request: total value, card type, financing type,
 * installments, NSU and date. The Gson annotations fix each field's JSON key and mark it exposed.
 * toJson and reset pass the whole object to Utils, so the current field values decide the output.
 */
package com.altania.e1.core.model.pay;

import com.altania.e1.core.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class EntradaPay implements IPayWrapper {

    /**
     * The annotation, not the field name, sets the JSON key, so renaming the field keeps the wire
     * format.
     */
    @SerializedName("valorTotal")
    @Expose
    private String valorTotal;
    @SerializedName("tipoCartao")
    @Expose
    private Integer tipoCartao;
    @SerializedName("tipoFinanciamento")
    @Expose
    private Integer tipoFinanciamento;
    @SerializedName("numParcelas")
    @Expose
    private Integer numParcelas;
    @SerializedName("nsu")
    @Expose
    private String nsu;
    @SerializedName("data")
    @Expose
    private String data;

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public Integer getTipoCartao() {
        return tipoCartao;
    }

    public void setTipoCartao(Integer tipoCartao) {
        this.tipoCartao = tipoCartao;
    }

    public Integer getTipoFinanciamento() {
        return tipoFinanciamento;
    }

    public void setTipoFinanciamento(Integer tipoFinanciamento) {
        this.tipoFinanciamento = tipoFinanciamento;
    }

    public Integer getNumParcelas() {
        return numParcelas;
    }

    public void setNumParcelas(Integer numParcelas) {
        this.numParcelas = numParcelas;
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String nsu) {
        this.nsu = nsu;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toJson() throws Exception {
        return Utils.toJson(this);
    }

    @Override
    public void reset() {
        Utils.reset(this);
    }

}
