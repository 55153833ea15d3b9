/*
 * RetornoPay holds the result of a card payment as a bean whose fields map one-to-one to JSON keys
 * through Gson annotations. It is filled in one of two ways: init(Map) reads the flat keys
 * returned by a payment terminal, and init(String) parses JSON into a temporary instance and
 * copies a subset of fields. gerarVia then reads those fields to build receipt text lines for
 * either the cardholder copy or the store copy, with formatarPagamentos describing the sale and
 * formatarValor turning the cents amount into a decimal. An init call, or the matching setters,
 * must come before gerarVia, because gerarVia dereferences tipoCartao, numeroParcelas and
 * valorTotal. toJson and reset hand the whole object to Utils.
 */
package com.altania.e1.core.model.pay;

import com.altania.e1.core.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Every field is a boxed or reference type, so a key absent from the JSON or from the terminal map
 * leaves the field null, and the receipt code checks several of these nulls to decide which lines
 * to print.
 */
public class RetornoPay implements IPayWrapper {
    /**
     * e1Code, e1Message and e1Result are set only by the three-argument constructor or by their
     * setters; neither init method touches them.
     */
    @SerializedName("e1Code")
    @Expose
    private Integer e1Code;
    @SerializedName("e1Message")
    @Expose
    private String e1Message;
    @SerializedName("e1Result")
    @Expose
    private Boolean e1Result;
    @SerializedName("e1_pdv")
    @Expose
    private String e1_pdv;
    @SerializedName("e1_cupom_fiscal")
    @Expose
    private Boolean e1_cupom_fiscal;
    /**
     * Filled from the "aid" key. When present it adds an "AID:" line to the store copy. When it is
     * null together with codigoAutorizacao and identificadorPontoCaptura, formatarPagamentos marks
     * the sale as a cancellation.
     */
    @SerializedName("aidCartao")
    @Expose
    private String aidCartao;
    @SerializedName("existeComprovanteGrafico")
    @Expose
    private Boolean existeComprovanteGrafico;
    @SerializedName("comprovanteGraficoLojista")
    @Expose
    private String comprovanteGraficoLojista;
    @SerializedName("comprovanteGraficoPortador")
    @Expose
    private String comprovanteGraficoPortador;
    @SerializedName("modalidadeTransacao")
    @Expose
    private String modalidadeTransacao;
    /**
     * init(Map) copies the "auth" key into both this field and codigoAutorizacaoOriginal. In
     * gerarVia a null value drops the "AUT:" part of the NSU line.
     */
    @SerializedName("codigoAutorizacao")
    @Expose
    private String codigoAutorizacao;
    @SerializedName("codigoAutorizacaoOriginal")
    @Expose
    private String codigoAutorizacaoOriginal;
    @SerializedName("identificadorTransacaoAutomacao")
    @Expose
    private String identificadorTransacaoAutomacao;
    @SerializedName("modoEntradaCartao")
    @Expose
    private String modoEntradaCartao;
    @SerializedName("panMascarado")
    @Expose
    private String panMascarado;
    /**
     * init(Map) builds this as the "date" and "hour" keys joined by one space. A missing key
     * prints as the text null inside the result.
     */
    @SerializedName("dataHoraTransacao")
    @Expose
    private String dataHoraTransacao;
    @SerializedName("comprovanteCompleto")
    @Expose
    private String comprovanteCompleto;
    @SerializedName("dataHoraTransacaoOriginal")
    @Expose
    private String dataHoraTransacaoOriginal;
    @SerializedName("nomeCartao")
    @Expose
    private String nomeCartao;
    /**
     * No method here fills this list; only its setter or deserialization sets it.
     */
    @SerializedName("comprovanteReduzidoPortador")
    @Expose
    private ArrayList<String> comprovanteReduzidoPortador;
    @SerializedName("documentoFiscal")
    @Expose
    private String documentoFiscal;
    @SerializedName("valorTroco")
    @Expose
    private String valorTroco;
    @SerializedName("valorDesconto")
    @Expose
    private String valorDesconto;
    @SerializedName("identificadorEstabelecimento")
    @Expose
    private String identificadorEstabelecimento;
    @SerializedName("nomeProvedor")
    @Expose
    private String nomeProvedor;
    @SerializedName("operacao")
    @Expose
    private String operacao;
    @SerializedName("tipoCartao")
    @Expose
    private String tipoCartao;
    @SerializedName("tipoFinanciamento")
    @Expose
    private String tipoFinanciamento;
    /**
     * Parsed from the "installments" key. formatarPagamentos uses it to choose between a
     * single-payment line and an N-installment line for credit sales.
     */
    @SerializedName("numeroParcelas")
    @Expose
    private Integer numeroParcelas;
    @SerializedName("dataPredatado")
    @Expose
    private String dataPredatado;
    /**
     * Replaced with a new list on every gerarVia(false) call, so earlier store lines never
     * accumulate.
     */
    @SerializedName("comprovanteDiferenciadoLoja")
    @Expose
    private ArrayList<String> comprovanteDiferenciadoLoja;
    /**
     * Replaced with a new list on every gerarVia(true) call.
     */
    @SerializedName("comprovanteDiferenciadoPortador")
    @Expose
    private ArrayList<String> comprovanteDiferenciadoPortador;
    @SerializedName("mensagemResultado")
    @Expose
    private String mensagemResultado;
    @SerializedName("codigoMoeda")
    @Expose
    private String codigoMoeda;
    /**
     * Held as text in cents, for example "1999". formatarValor divides it by 100 when printing the
     * total.
     */
    @SerializedName("valorTotal")
    @Expose
    private String valorTotal;
    @SerializedName("valorOriginal")
    @Expose
    private String valorOriginal;
    /**
     * Filled from the "ns" key. It is printed after "N/S:" only when not null, and it is one of
     * the three fields checked for the cancellation prefix.
     */
    @SerializedName("identificadorPontoCaptura")
    @Expose
    private String identificadorPontoCaptura;
    @SerializedName("viasImprimir")
    @Expose
    private String viasImprimir;
    @SerializedName("resultadoTransacao")
    @Expose
    private Integer resultadoTransacao;
    @SerializedName("modoVerificacaoSenha")
    @Expose
    private String modoVerificacaoSenha;
    @SerializedName("identificadorConfirmacaoTransacao")
    @Expose
    private String identificadorConfirmacaoTransacao;
    @SerializedName("existeTransacaoPendente")
    @Expose
    private Boolean existeTransacaoPendente;
    @SerializedName("saldoVoucher")
    @Expose
    private String saldoVoucher;
    @SerializedName("valorDevido")
    @Expose
    private String valorDevido;
    /**
     * Filled from the "document" key and printed after "CNPJ:" on both receipt copies.
     */
    @SerializedName("nomeEstabelecimento")
    @Expose
    private String nomeEstabelecimento;
    @SerializedName("panMascaradoPadrao")
    @Expose
    private String panMascaradoPadrao;
    @SerializedName("nomeCartaoPadrao")
    @Expose
    private String nomeCartaoPadrao;
    @SerializedName("nomePortadorCartao")
    @Expose
    private String nomePortadorCartao;
    @SerializedName("modalidadePagamento")
    @Expose
    private String modalidadePagamento;
    @SerializedName("idPortadorCarteira")
    @Expose
    private String idPortadorCarteira;
    @SerializedName("nsuTransacao")
    @Expose
    private String nsuTransacao;
    @SerializedName("nsuTerminal")
    @Expose
    private String nsuTerminal;
    @SerializedName("provedor")
    @Expose
    private String provedor;
    @SerializedName("uniqueID")
    @Expose
    private String uniqueID;
    @SerializedName("requerConfirmacao")
    @Expose
    private Boolean requerConfirmacao;
    @SerializedName("respostaRede")
    @Expose
    private String respostaRede;
    @SerializedName("nsuTransacaoOriginal")
    @Expose
    private String nsuTransacaoOriginal;
    @SerializedName("nsuTerminalOriginal")
    @Expose
    private String nsuTerminalOriginal;
    @SerializedName("dadosTransacaoPendente")
    @Expose
    private String dadosTransacaoPendente;

    /**
     * Leaves every field null. Callers fill the object through init or the setters before
     * generating receipts.
     */
    public RetornoPay() {
    }

    /**
     * The primitive arguments are boxed into the three e1 fields; all payment fields stay null.
     */
    public RetornoPay(int code, String message, boolean result) {
        this.e1Code = code;
        this.e1Message = message;
        this.e1Result = result;
    }

    public Integer getE1Code() {
        return e1Code;
    }

    public void setE1Code(Integer e1Code) {
        this.e1Code = e1Code;
    }

    public String getE1Message() {
        return e1Message;
    }

    public void setE1Message(String e1Message) {
        this.e1Message = e1Message;
    }

    public Boolean getE1Result() {
        return e1Result;
    }

    public void setE1Result(Boolean e1Result) {
        this.e1Result = e1Result;
    }

    public String getE1_pdv() {
        return e1_pdv;
    }

    public void setE1_pdv(String e1_pdv) {
        this.e1_pdv = e1_pdv;
    }

    public Boolean getE1_cupom_fiscal() {
        return e1_cupom_fiscal;
    }

    public void setE1_cupom_fiscal(Boolean e1_cupom_fiscal) {
        this.e1_cupom_fiscal = e1_cupom_fiscal;
    }

    public String getAidCartao() {
        return aidCartao;
    }

    public void setAidCartao(String aidCartao) {
        this.aidCartao = aidCartao;
    }

    public Boolean getExisteComprovanteGrafico() {
        return existeComprovanteGrafico;
    }

    public void setExisteComprovanteGrafico(Boolean existeComprovanteGrafico) {
        this.existeComprovanteGrafico = existeComprovanteGrafico;
    }

    public String getComprovanteGraficoLojista() {
        return comprovanteGraficoLojista;
    }

    public void setComprovanteGraficoLojista(String comprovanteGraficoLojista) {
        this.comprovanteGraficoLojista = comprovanteGraficoLojista;
    }

    public String getComprovanteGraficoPortador() {
        return comprovanteGraficoPortador;
    }

    public void setComprovanteGraficoPortador(String comprovanteGraficoPortador) {
        this.comprovanteGraficoPortador = comprovanteGraficoPortador;
    }

    public String getModalidadeTransacao() {
        return modalidadeTransacao;
    }

    public void setModalidadeTransacao(String modalidadeTransacao) {
        this.modalidadeTransacao = modalidadeTransacao;
    }

    public String getCodigoAutorizacao() {
        return codigoAutorizacao;
    }

    public void setCodigoAutorizacao(String codigoAutorizacao) {
        this.codigoAutorizacao = codigoAutorizacao;
    }

    public String getCodigoAutorizacaoOriginal() {
        return codigoAutorizacaoOriginal;
    }

    public void setCodigoAutorizacaoOriginal(String codigoAutorizacaoOriginal) {
        this.codigoAutorizacaoOriginal = codigoAutorizacaoOriginal;
    }

    public String getIdentificadorTransacaoAutomacao() {
        return identificadorTransacaoAutomacao;
    }

    public void setIdentificadorTransacaoAutomacao(String identificadorTransacaoAutomacao) {
        this.identificadorTransacaoAutomacao = identificadorTransacaoAutomacao;
    }

    public String getModoEntradaCartao() {
        return modoEntradaCartao;
    }

    public void setModoEntradaCartao(String modoEntradaCartao) {
        this.modoEntradaCartao = modoEntradaCartao;
    }

    public String getPanMascarado() {
        return panMascarado;
    }

    public void setPanMascarado(String panMascarado) {
        this.panMascarado = panMascarado;
    }

    public String getDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public void setDataHoraTransacao(String dataHoraTransacao) {
        this.dataHoraTransacao = dataHoraTransacao;
    }

    public String getComprovanteCompleto() {
        return comprovanteCompleto;
    }

    public void setComprovanteCompleto(String comprovanteCompleto) {
        this.comprovanteCompleto = comprovanteCompleto;
    }

    public String getDataHoraTransacaoOriginal() {
        return dataHoraTransacaoOriginal;
    }

    public void setDataHoraTransacaoOriginal(String dataHoraTransacaoOriginal) {
        this.dataHoraTransacaoOriginal = dataHoraTransacaoOriginal;
    }

    public String getNomeCartao() {
        return nomeCartao;
    }

    public void setNomeCartao(String nomeCartao) {
        this.nomeCartao = nomeCartao;
    }

    public ArrayList<String> getComprovanteReduzidoPortador() {
        return comprovanteReduzidoPortador;
    }

    public void setComprovanteReduzidoPortador(ArrayList<String> comprovanteReduzidoPortador) {
        this.comprovanteReduzidoPortador = comprovanteReduzidoPortador;
    }

    public String getDocumentoFiscal() {
        return documentoFiscal;
    }

    public void setDocumentoFiscal(String documentoFiscal) {
        this.documentoFiscal = documentoFiscal;
    }

    public String getValorTroco() {
        return valorTroco;
    }

    public void setValorTroco(String valorTroco) {
        this.valorTroco = valorTroco;
    }

    public String getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(String valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public String getIdentificadorEstabelecimento() {
        return identificadorEstabelecimento;
    }

    public void setIdentificadorEstabelecimento(String identificadorEstabelecimento) {
        this.identificadorEstabelecimento = identificadorEstabelecimento;
    }

    public String getNomeProvedor() {
        return nomeProvedor;
    }

    public void setNomeProvedor(String nomeProvedor) {
        this.nomeProvedor = nomeProvedor;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    public String getTipoCartao() {
        return tipoCartao;
    }

    public void setTipoCartao(String tipoCartao) {
        this.tipoCartao = tipoCartao;
    }

    public String getTipoFinanciamento() {
        return tipoFinanciamento;
    }

    public void setTipoFinanciamento(String tipoFinanciamento) {
        this.tipoFinanciamento = tipoFinanciamento;
    }

    public Integer getNumeroParcelas() {
        return numeroParcelas;
    }

    public void setNumeroParcelas(Integer numeroParcelas) {
        this.numeroParcelas = numeroParcelas;
    }

    public String getDataPredatado() {
        return dataPredatado;
    }

    public void setDataPredatado(String dataPredatado) {
        this.dataPredatado = dataPredatado;
    }

    public ArrayList<String> getComprovanteDiferenciadoLoja() {
        return comprovanteDiferenciadoLoja;
    }

    public void setComprovanteDiferenciadoLoja(ArrayList<String> comprovanteDiferenciadoLoja) {
        this.comprovanteDiferenciadoLoja = comprovanteDiferenciadoLoja;
    }

    public ArrayList<String> getComprovanteDiferenciadoPortador() {
        return comprovanteDiferenciadoPortador;
    }

    public void setComprovanteDiferenciadoPortador(ArrayList<String> comprovanteDiferenciadoPortador) {
        this.comprovanteDiferenciadoPortador = comprovanteDiferenciadoPortador;
    }

    public String getMensagemResultado() {
        return mensagemResultado;
    }

    public void setMensagemResultado(String mensagemResultado) {
        this.mensagemResultado = mensagemResultado;
    }

    public String getCodigoMoeda() {
        return codigoMoeda;
    }

    public void setCodigoMoeda(String codigoMoeda) {
        this.codigoMoeda = codigoMoeda;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getValorOriginal() {
        return valorOriginal;
    }

    public void setValorOriginal(String valorOriginal) {
        this.valorOriginal = valorOriginal;
    }

    public String getIdentificadorPontoCaptura() {
        return identificadorPontoCaptura;
    }

    public void setIdentificadorPontoCaptura(String identificadorPontoCaptura) {
        this.identificadorPontoCaptura = identificadorPontoCaptura;
    }

    public String getViasImprimir() {
        return viasImprimir;
    }

    public void setViasImprimir(String viasImprimir) {
        this.viasImprimir = viasImprimir;
    }

    public Integer getResultadoTransacao() {
        return resultadoTransacao;
    }

    public void setResultadoTransacao(Integer resultadoTransacao) {
        this.resultadoTransacao = resultadoTransacao;
    }

    public String getModoVerificacaoSenha() {
        return modoVerificacaoSenha;
    }

    public void setModoVerificacaoSenha(String modoVerificacaoSenha) {
        this.modoVerificacaoSenha = modoVerificacaoSenha;
    }

    public String getIdentificadorConfirmacaoTransacao() {
        return identificadorConfirmacaoTransacao;
    }

    public void setIdentificadorConfirmacaoTransacao(String identificadorConfirmacaoTransacao) {
        this.identificadorConfirmacaoTransacao = identificadorConfirmacaoTransacao;
    }

    public Boolean getExisteTransacaoPendente() {
        return existeTransacaoPendente;
    }

    public void setExisteTransacaoPendente(Boolean existeTransacaoPendente) {
        this.existeTransacaoPendente = existeTransacaoPendente;
    }

    public String getSaldoVoucher() {
        return saldoVoucher;
    }

    public void setSaldoVoucher(String saldoVoucher) {
        this.saldoVoucher = saldoVoucher;
    }

    public String getValorDevido() {
        return valorDevido;
    }

    public void setValorDevido(String valorDevido) {
        this.valorDevido = valorDevido;
    }

    public String getNomeEstabelecimento() {
        return nomeEstabelecimento;
    }

    public void setNomeEstabelecimento(String nomeEstabelecimento) {
        this.nomeEstabelecimento = nomeEstabelecimento;
    }

    public String getPanMascaradoPadrao() {
        return panMascaradoPadrao;
    }

    public void setPanMascaradoPadrao(String panMascaradoPadrao) {
        this.panMascaradoPadrao = panMascaradoPadrao;
    }

    public String getNomeCartaoPadrao() {
        return nomeCartaoPadrao;
    }

    public void setNomeCartaoPadrao(String nomeCartaoPadrao) {
        this.nomeCartaoPadrao = nomeCartaoPadrao;
    }

    public String getNomePortadorCartao() {
        return nomePortadorCartao;
    }

    public void setNomePortadorCartao(String nomePortadorCartao) {
        this.nomePortadorCartao = nomePortadorCartao;
    }

    public String getModalidadePagamento() {
        return modalidadePagamento;
    }

    public void setModalidadePagamento(String modalidadePagamento) {
        this.modalidadePagamento = modalidadePagamento;
    }

    public String getIdPortadorCarteira() {
        return idPortadorCarteira;
    }

    public void setIdPortadorCarteira(String idPortadorCarteira) {
        this.idPortadorCarteira = idPortadorCarteira;
    }

    public String getNsuTransacao() {
        return nsuTransacao;
    }

    public void setNsuTransacao(String nsuTransacao) {
        this.nsuTransacao = nsuTransacao;
    }

    public String getNsuTerminal() {
        return nsuTerminal;
    }

    public void setNsuTerminal(String nsuTerminal) {
        this.nsuTerminal = nsuTerminal;
    }

    public String getProvedor() {
        return provedor;
    }

    public void setProvedor(String provedor) {
        this.provedor = provedor;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public Boolean getRequerConfirmacao() {
        return requerConfirmacao;
    }

    public void setRequerConfirmacao(Boolean requerConfirmacao) {
        this.requerConfirmacao = requerConfirmacao;
    }

    public String getRespostaRede() {
        return respostaRede;
    }

    public void setRespostaRede(String respostaRede) {
        this.respostaRede = respostaRede;
    }

    public String getNsuTransacaoOriginal() {
        return nsuTransacaoOriginal;
    }

    public void setNsuTransacaoOriginal(String nsuTransacaoOriginal) {
        this.nsuTransacaoOriginal = nsuTransacaoOriginal;
    }

    public String getNsuTerminalOriginal() {
        return nsuTerminalOriginal;
    }

    public void setNsuTerminalOriginal(String nsuTerminalOriginal) {
        this.nsuTerminalOriginal = nsuTerminalOriginal;
    }

    public String getDadosTransacaoPendente() {
        return dadosTransacaoPendente;
    }

    public void setDadosTransacaoPendente(String dadosTransacaoPendente) {
        this.dadosTransacaoPendente = dadosTransacaoPendente;
    }

    /**
     * Serialization is delegated to Utils, which receives this whole instance.
     */
    @Override
    public String toJson() throws Exception {
        return Utils.toJson(this);
    }

    /**
     * Delegates to Utils.reset with this instance; no field is cleared here directly.
     */
    @Override
    public void reset() {
        Utils.reset(this);
    }

    /**
     * Several map keys feed more than one field. "type" goes into operacao, tipoCartao and
     * modalidadePagamento, and "auth", "amount" and "nsu" each fill both the current and the
     * "Original" field. Any key other than "installments" may be absent and only leaves its field
     * null. Assignments run top to bottom, so a failure on "installments" leaves the earlier
     * fields already overwritten.
     */
    public void init(Map<String, String> parameters) throws Exception {
        if (parameters == null) {
            throw new Exception("Não foi possível inicializar a classe, o objeto passado é null");
        }

        this.aidCartao = parameters.get("aid");
        // The modality is fixed to "online" no matter what the map contains.
        this.modalidadeTransacao = "online";
        this.codigoAutorizacao = parameters.get("auth");
        this.codigoAutorizacaoOriginal = parameters.get("auth");
        this.panMascarado = parameters.get("pan");
        // String.format with "%s %s" yields "date hour". For example, date "D" and hour "H" give
        // "D H".
        this.dataHoraTransacao = String.format("%s %s",
                parameters.get("date"), parameters.get("hour"));
        this.dataHoraTransacaoOriginal = String.format("%s %s",
                parameters.get("date"), parameters.get("hour"));
        this.nomeCartao = parameters.get("cardLabel");
        this.operacao = parameters.get("type");
        this.tipoCartao = parameters.get("type");
        // A missing "installments" key throws NullPointerException through requireNonNull, and
        // non-numeric text throws NumberFormatException from parseInt. This is the only key the
        // method requires.
        this.numeroParcelas = Integer.parseInt(Objects.requireNonNull(parameters.get("installments")));
        this.valorTotal = parameters.get("amount");
        this.valorOriginal = parameters.get("amount");
        this.identificadorPontoCaptura = parameters.get("ns");
        this.nomeEstabelecimento = parameters.get("document");
        this.nomeCartaoPadrao = parameters.get("brand");
        this.nomePortadorCartao = parameters.get("chname");
        this.modalidadePagamento = parameters.get("type");
        this.nsuTransacao = parameters.get("nsu");
        this.nsuTransacaoOriginal = parameters.get("nsu");
    }

    /**
     * Only the fields listed below are copied from the parsed JSON. Fields outside this list, such
     * as the e1 fields, the receipt lists and the NSU terminal numbers, keep whatever value this
     * instance already had. Unlike init(Map), this path preserves distinct "Original" values when
     * the JSON supplies them.
     */
    public void init(String json) throws Exception {
        if (json == null) {
            throw new Exception("Não foi possível inicializar a classe, o objeto passado é null");
        }
        // Parsing goes through Utils with the target class, and the result is cast back to
        // RetornoPay; a null result is rejected just below.
        RetornoPay retornoPay = (RetornoPay) Utils.deserializar(RetornoPay.class, json);

        if (retornoPay == null) {
            throw new Exception("Não foi possível polular a classe, o retorno está null");
        }

        this.aidCartao = retornoPay.getAidCartao();
        // The JSON's own modalidadeTransacao is ignored and replaced by "online", matching
        // init(Map).
        this.modalidadeTransacao = "online";
        this.codigoAutorizacao = retornoPay.getCodigoAutorizacao();
        this.codigoAutorizacaoOriginal = retornoPay.getCodigoAutorizacaoOriginal();
        this.panMascarado = retornoPay.getPanMascarado();
        this.dataHoraTransacao = retornoPay.getDataHoraTransacao();
        this.dataHoraTransacaoOriginal = retornoPay.getDataHoraTransacaoOriginal();
        this.nomeCartao = retornoPay.getNomeCartao();
        this.operacao = retornoPay.getOperacao();
        this.tipoCartao = retornoPay.getTipoCartao();
        // Unlike init(Map), a missing installments value is not rejected here and simply copies
        // null, which later fails in formatarPagamentos for CREDIT sales.
        this.numeroParcelas = retornoPay.getNumeroParcelas();
        this.valorTotal = retornoPay.getValorTotal();
        this.valorOriginal = retornoPay.getValorOriginal();
        this.identificadorPontoCaptura = retornoPay.getIdentificadorPontoCaptura();
        this.nomeEstabelecimento = retornoPay.getNomeEstabelecimento();
        this.nomeCartaoPadrao = retornoPay.getNomeCartaoPadrao();
        this.nomePortadorCartao = retornoPay.getNomePortadorCartao();
        this.modalidadePagamento = retornoPay.getModalidadePagamento();
        this.nsuTransacao = retornoPay.getNsuTransacao();
        this.nsuTransacaoOriginal = retornoPay.getNsuTransacaoOriginal();
    }

    /**
     * true builds comprovanteDiferenciadoPortador and false builds comprovanteDiferenciadoLoja;
     * each call replaces only the chosen list. The lines come in a fixed order: header with the
     * date, CNPJ line, NSU line, PAN with payment modality, AID (store copy only), sale
     * description, total and cardholder name. Every line ends with its own newline. A null
     * tipoCartao or valorTotal throws from the helpers, and a list already assigned keeps its
     * partial lines.
     */
    public void gerarVia(boolean isCostumer) {
        String auxiliar = null;

        if (isCostumer == true) {
            this.comprovanteDiferenciadoPortador = new ArrayList<>();

            // The header line carries the transaction date and time; if that field is null it
            // prints the text null.
            auxiliar = String.format("Via Cliente  %s\n", dataHoraTransacao);
            comprovanteDiferenciadoPortador.add(auxiliar);

            // The capture point is appended after "N/S:" only when known, so the CNPJ line has one
            // of two shapes.
            if (identificadorPontoCaptura != null) {
                auxiliar = String.format("CNPJ: %s N/S: %s\n", nomeEstabelecimento, identificadorPontoCaptura);
            } else {
                auxiliar = String.format("CNPJ: %s\n", nomeEstabelecimento);
            }
            comprovanteDiferenciadoPortador.add(auxiliar);

            // The authorization code is appended only when known; the NSU itself is always
            // printed.
            if (codigoAutorizacao != null) {
                auxiliar = String.format("NSU: %s AUT: %s\n", nsuTransacao, codigoAutorizacao);
            } else {
                auxiliar = String.format("NSU: %s\n", nsuTransacao);
            }
            comprovanteDiferenciadoPortador.add(auxiliar);

            if (panMascarado != null) {
                auxiliar = String.format("%s %s\n", panMascarado, modalidadePagamento);
            } else {
                auxiliar = String.format("%s %s\n", panMascarado, modalidadePagamento);
            }
            comprovanteDiferenciadoPortador.add(auxiliar);

            // The sale description is followed by an extra newline, which leaves a blank line
            // before the total.
            auxiliar = String.format("%s\n\n", formatarPagamentos(tipoCartao, numeroParcelas));
            comprovanteDiferenciadoPortador.add(auxiliar);

            // formatarValor turns cents into a two-decimal figure, so "1250" prints as "Total R$
            // 12.50". The decimal separator follows the default locale, so under a Brazilian
            // locale it prints "12,50".
            auxiliar = String.format("Total R$ %s\n", formatarValor(valorTotal));
            comprovanteDiferenciadoPortador.add(auxiliar);

            // The name line ends in five newlines and the fallback adds four, so both branches
            // finish with the same number of trailing line feeds.
            if (nomePortadorCartao != null) {
                auxiliar = String.format("%s\n\n\n\n\n", nomePortadorCartao);
                comprovanteDiferenciadoPortador.add(auxiliar);
            } else {
                comprovanteDiferenciadoPortador.add("\n\n\n\n");
            }
        } else {
            // The store branch repeats the holder layout, differing only in the header text and
            // the extra AID line.
            this.comprovanteDiferenciadoLoja = new ArrayList<>();

            auxiliar = String.format("Via Estabelecimento  %s\n", dataHoraTransacao);
            comprovanteDiferenciadoLoja.add(auxiliar);

            if (identificadorPontoCaptura != null) {
                auxiliar = String.format("CNPJ: %s N/S: %s\n", nomeEstabelecimento, identificadorPontoCaptura);
            } else {
                auxiliar = String.format("CNPJ: %s\n", nomeEstabelecimento);
            }
            comprovanteDiferenciadoLoja.add(auxiliar);

            if (codigoAutorizacao != null) {
                auxiliar = String.format("NSU: %s AUT: %s\n", nsuTransacao, codigoAutorizacao);
            } else {
                auxiliar = String.format("NSU: %s\n", nsuTransacao);
            }
            comprovanteDiferenciadoLoja.add(auxiliar);

            if (panMascarado != null) {
                auxiliar = String.format("%s %s\n", panMascarado, modalidadePagamento);
            } else {
                auxiliar = String.format("%s %s\n", panMascarado, modalidadePagamento);
            }
            comprovanteDiferenciadoLoja.add(auxiliar);

            // The chip application identifier appears only on the store copy and only when it was
            // supplied.
            if (aidCartao != null) {
                auxiliar = String.format("AID: %s\n", aidCartao);
                comprovanteDiferenciadoLoja.add(auxiliar);
            }

            auxiliar = String.format("%s\n\n", formatarPagamentos(tipoCartao, numeroParcelas));
            comprovanteDiferenciadoLoja.add(auxiliar);

            auxiliar = String.format("Total R$ %s\n", formatarValor(valorTotal));
            comprovanteDiferenciadoLoja.add(auxiliar);

            if (nomePortadorCartao != null) {
                auxiliar = String.format("%s\n\n\n\n\n", nomePortadorCartao);
                comprovanteDiferenciadoLoja.add(auxiliar);
            } else {
                comprovanteDiferenciadoLoja.add("\n\n\n\n");
            }
        }
    }

    /**
     * Treats the input as an integer amount in cents. For example, "1999" becomes 19.99 and prints
     * "19.99", and "5" becomes 0.05 and prints "0.05". A null argument throws NullPointerException
     * and non-numeric text throws NumberFormatException from Double.parseDouble. The pattern
     * "0.00" always prints at least one integer digit and exactly two decimals.
     */
    private String formatarValor(String total) {
        double value = Double.parseDouble(total) / 100;

        DecimalFormat formatter = new DecimalFormat("0.00");

        return formatter.format(value);
    }

    /**
     * Returns the sale description from the card type and installment count. "DEBIT" always gives
     * the debit line. "CREDIT" with 1 gives the single-payment credit line, and with 3 gives
     * "VENDA CRÉDITO EM 3 PARCELAS". Any other type, or a CREDIT count of zero or less, leaves the
     * value null. A null tipoVenda throws on equals, and a null count throws inside the CREDIT
     * branch.
     */
    private String formatarPagamentos(String tipoVenda, Integer numeroParcelas) {
        String value = null;

        if (tipoVenda.equals("DEBIT")) {
            value = "VENDA DÉBITO Á VISTA";
        } else if (tipoVenda.equals("CREDIT")) {
            if (numeroParcelas.intValue() == 1) {
                value = "VENDA CRÉDITO Á VISTA";
            } else if (numeroParcelas > 1) {
                value = String.format("VENDA CRÉDITO EM %s PARCELAS", numeroParcelas);
            }
        }

        // This check reads instance fields rather than the parameters, so the prefix depends on
        // the whole object's state. A sale with no AID, no authorization code and no capture point
        // is labeled as a cancellation. For example, a DEBIT sale in that state yields
        // "CANCELAMENTO VENDA DÉBITO Á VISTA".
        if (aidCartao == null && codigoAutorizacao == null && identificadorPontoCaptura == null) {
            value = "CANCELAMENTO " + value;
        }

        return value;
    }
}
