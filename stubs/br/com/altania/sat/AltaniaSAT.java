/*
 * Stand-in for the SAT device's library (vendor library, not available here). Each reply is built
 * from its call's arguments and the device's own state (serial number, network settings, stored
 * sales, lock state, a log of its events), in the "session|code|message|..." layout of the SAT
 * specification. A test may set the reply code with setCodigoResposta.
 */
package br.com.altania.sat;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every codigoAtivacao argument is ignored, so any activation code is accepted, whereas a real SAT
 * refuses a wrong code with an error reply; bloqueado changes only the status and log text here,
 * so sales and cancellations still go through, while a blocked SAT refuses to emit.
 */
public class AltaniaSAT {

    private static final String SERIE = "900004019";
    private static String codigoResposta;

    private final Map<Integer, String> sessoes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private String ultimaFiscal = "";
    private String ultimoCFe = "";
    // The sale emitted last, which a cancellation refers to
    private String ultimaVenda = "";
    private String dhUltimoCFe = "";
    private String rede = "DHCP";
    private String cnpjSH = "";
    private String assinatura = "";
    private int vendas = 0;
    private boolean bloqueado = false;

    /** Replaces the code of the next replies ("" or null: the operation's own code). */
    public static void setCodigoResposta(String codigo) {
        codigoResposta = codigo;
    }

    private static String agora() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String valor(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + "(?:\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static String atributo(String xml, String nome) {
        Matcher m = Pattern.compile(nome + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private String responder(int sessao, String codigo, String mensagem, String... campos) {
        String c = (codigoResposta == null || codigoResposta.isEmpty()) ? codigo : codigoResposta;
        StringBuilder sb = new StringBuilder().append(sessao).append('|').append(c).append('|').append(mensagem);
        for (String f : campos) sb.append('|').append(f);
        String r = sb.toString();
        sessoes.put(sessao, r);
        log.add(agora() + " nvl 2 info: sessao " + sessao + " " + c);
        return r;
    }

    /**
     * The returned CF-e is the sale XML exactly as sent, only Base64-encoded, and its key is read
     * from that XML's own Id attribute, whereas a real SAT builds, signs and keys the CF-e itself.
     */
    public String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dadosVenda) {
        vendas++;
        ultimaVenda = dadosVenda;
        ultimoCFe = atributo(dadosVenda, "Id");
        dhUltimoCFe = agora();
        String cpf = valor(dadosVenda, "CPF").isEmpty() ? valor(valor(dadosVenda, "dest"), "CNPJ") : valor(dadosVenda, "CPF");
        ultimaFiscal = responder(numeroSessao, "06000", "0000", "Emitido com sucesso", "", "", base64(dadosVenda),
                dhUltimoCFe, ultimoCFe, valor(dadosVenda, "vCFe"), cpf, valor(dadosVenda, "assinaturaQRCODE"));
        return ultimaFiscal;
    }

    /**
     * The chave argument is only echoed into the reply and never compared with the last sale's
     * key, which a real SAT checks before it cancels.
     */
    public String CancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String chave, String dadosCancelamento) {
        ultimaFiscal = responder(numeroSessao, "07000", "0000", "Cupom cancelado com sucesso", "", "",
                base64(cancelamento(dadosCancelamento)), agora(), chave, "", "", "");
        return ultimaFiscal;
    }

    private static String campo(String xml, String tag) {
        return "<" + tag + ">" + valor(xml, tag) + "</" + tag + ">";
    }

    /** The signed CFeCanc: the request's key and the cancelled sale's number, dates, issuer and total. */
    private String cancelamento(String pedido) {
        String t = agora();
        String ide = valor(ultimaVenda, "ide"), emit = valor(ultimaVenda, "emit"), ender = valor(emit, "enderEmit");
        return "<CFeCanc><infCFe Id=\"" + ultimoCFe + "\" chCanc=\"" + atributo(pedido, "chCanc") + "\">"
                + campo(ide, "dEmi") + campo(ide, "hEmi") + "<ide>" + campo(ide, "cUF") + "<nserieSAT>" + SERIE
                + "</nserieSAT>" + campo(ide, "nCFe") + "<dEmi>" + t.substring(0, 8) + "</dEmi><hEmi>" + t.substring(8)
                + "</hEmi>" + campo(ide, "assinaturaQRCODE") + "</ide><emit>" + campo(emit, "CNPJ") + campo(emit, "xNome")
                + campo(emit, "xFant") + "<enderEmit>" + campo(ender, "xLgr") + campo(ender, "nro") + campo(ender, "xCpl")
                + campo(ender, "xBairro") + campo(ender, "xMun") + "</enderEmit>" + campo(emit, "IE") + campo(emit, "IM")
                + "</emit><dest>" + campo(ultimaVenda, "CPF") + "</dest><total>" + campo(ultimaVenda, "vCFe")
                + "</total></infCFe></CFeCanc>";
    }

    public String ExtrairLogs(int numeroSessao, String codigoAtivacao) {
        String t = agora();
        String texto = String.join("\n", log) + "\n"
                + t + " nvl 2 info: relogio sincronizado em " + t + "\n"
                + (assinatura.isEmpty() ? "" : t + " nvl 2 info: assinatura associada ao SAT: " + assinatura + "\n")
                + t + " nvl 2 info: CF-e-SATs de movimento na memoria interna: " + vendas + "\n"
                + t + " nvl 2 info: CF-e-SATs na memoria de transicao: " + vendas + "\n"
                + t + " nvl 2 info: CNPJ associado ao SAT: " + cnpjSH + "\n"
                + t + " nvl 2 info: estado de operacao: " + (bloqueado ? "BLOQUEADO" : "DESBLOQUEADO") + "\n";
        return responder(numeroSessao, "15000", "Transferencia completa", "", "", base64(texto));
    }

    public String ConsultarStatusOperacional(int numeroSessao, String codigoAtivacao) {
        String t = agora();
        // Apart from the serial number, the network type, the last CF-e and the dates, every field
        // here is a fixed value, where a real SAT reports its own hardware and network state.
        return responder(numeroSessao, "10000", "Resposta com Sucesso", "", "", SERIE, rede, "192.168.0.10",
                "00:11:22:33:44:55", "255.255.255.0", "192.168.0.1", "8.8.8.8", "8.8.4.4", "CONECTADO", "ALTO",
                "4 GB", "1 GB", t, "01.00.00", "00.08", ultimoCFe.isEmpty() ? "0" : ultimoCFe,
                "000000", "999999", dhUltimoCFe.isEmpty() ? t : dhUltimoCFe, t, t.substring(0, 8), "20301231",
                bloqueado ? "1" : "0");
    }

    public String AtivarSAT(int numeroSessao, int subComando, String codigoAtivacao, String cnpj, int cUF) {
        cnpjSH = cnpj;
        return responder(numeroSessao, "04000", "Ativado corretamente", "", "", "CSR-" + cnpj + "-" + cUF);
    }

    public String ConsultarSAT(int numeroSessao) {
        return responder(numeroSessao, "08000", "SAT em operacao", "", "");
    }

    public String TesteFimAFim(int numeroSessao, String codigoAtivacao, String dadosVenda) {
        return responder(numeroSessao, "09000", "Emitido com sucesso", "", "", base64(dadosVenda), agora(),
                valor(dadosVenda, "nCFe"), atributo(dadosVenda, "Id"));
    }

    public String ConsultarNumeroSessao(int numeroSessao, String codigoAtivacao, int cNumeroDeSessao) {
        String r = sessoes.get(cNumeroDeSessao);
        return (r != null) ? r : responder(numeroSessao, "11003", "Sessao nao existe", "", "");
    }

    public String ConsultarUltimaSessaoFiscal(int numeroSessao, String codigoAtivacao) {
        return ultimaFiscal.isEmpty() ? responder(numeroSessao, "11003", "Sessao nao existe", "", "") : ultimaFiscal;
    }

    public String ConfigurarInterfaceDeRede(int numeroSessao, String codigoAtivacao, String dadosConfiguracao) {
        String tipo = valor(dadosConfiguracao, "tipoLan");
        if (!tipo.isEmpty()) rede = tipo;
        return responder(numeroSessao, "12000", "Rede Configurada com Sucesso", "", "");
    }

    public String AssociarAssinatura(int numeroSessao, String codigoAtivacao, String CNPJvalue, String assinaturaCNPJs) {
        cnpjSH = CNPJvalue;
        assinatura = assinaturaCNPJs;
        return responder(numeroSessao, "13000", "Assinatura do AC Registrada", "", "");
    }

    public String AtualizarSoftwareSAT(int numeroSessao, String codigoAtivacao) {
        return responder(numeroSessao, "14000", "Software Atualizado com Sucesso", "", "");
    }

    public String BloquearSAT(int numeroSessao, String codigoAtivacao) {
        bloqueado = true;
        return responder(numeroSessao, "16000", "Equipamento SAT bloqueado com sucesso", "", "");
    }

    public String DesbloquearSAT(int numeroSessao, String codigoAtivacao) {
        bloqueado = false;
        return responder(numeroSessao, "17000", "Equipamento SAT desbloqueado com sucesso", "", "");
    }

    public String TrocarCodigoDeAtivacao(int numeroSessao, String codigoAtivacao, int opcao, String novoCodigoAtivacao,
                                         String confNovoCodigoAtivacao) {
        if (!novoCodigoAtivacao.equals(confNovoCodigoAtivacao)) {
            return responder(numeroSessao, "18001", "Codigo de ativacao invalido", "", "");
        }
        return responder(numeroSessao, "18000", "Codigo de ativacao alterado", "", "");
    }
}
