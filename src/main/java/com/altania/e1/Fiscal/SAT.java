package com.altania.e1.Fiscal;

/**
 * Fiscal SAT: the SAT device's operations, printing of its receipts, and forwarding of each
 * call to the E1 service while service mode is open ({@link #getServiceResult()} then holds
 * the length of the service's reply).
 */
public class SAT {

    /**
     * A single instance, created when the class loads, serves every call. Each method below passes
     * its arguments to it in the same order and returns its text unchanged.
     */
    private static final ImplementacaoSAT imp = new ImplementacaoSAT();
    /**
     * Static and shared by all callers. It keeps the last value set until it is set again, and it
     * is 0 before the first set.
     */
    private static int serviceResult;

    /**
     * Package-private, so only code in com.altania.e1.Fiscal can change the value that callers
     * read through getServiceResult.
     */
    static void setServiceResult(int result) {
        serviceResult = result;
    }

    /**
     * Returns the value as last stored. Nothing here clears it between calls, so read it right
     * after the call it belongs to.
     */
    public static int getServiceResult() {
        return serviceResult;
    }

    public static String VendaImpressaSAT(int tipoCP, String parametro, String conexao, int timeout, int numSessao, String codAtivacao, String venda) {
        return imp.VendaImpressaSAT(tipoCP, parametro, conexao, timeout, numSessao, codAtivacao, venda);
    }

    public static String CancelaVendaImpressaSAT(int tipoCP, String parametro, String conexao, int timeout, String codAtivacao, String xmlRetornoVenda) {
        return imp.CancelaVendaImpressaSAT(tipoCP, parametro, conexao, timeout, codAtivacao, xmlRetornoVenda);
    }

    public static String ConsultarStatusEspecifico(int indiceStatus, int numeroSessao, String codAtivacao) {
        return imp.ConsultarStatusEspecifico(indiceStatus, numeroSessao, codAtivacao);
    }

    public static String CriaXMLCancelamentoSAT(String cnpjSH, String assinaturaAC, String chave) {
        return imp.CriaXMLCancelamentoSAT(cnpjSH, assinaturaAC, chave);
    }

    public static String DecodificaBase64(String Texto) {
        return imp.DecodificaBase64(Texto);
    }

    public static String AtivarSAT(int numeroSessao, int subComando, String codigoAtivacao, String cnpj, int cUF) {
        return imp.AtivarSAT(numeroSessao, subComando, codigoAtivacao, cnpj, cUF);
    }

    public static String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dadosVenda) {
        return imp.EnviarDadosVenda(numeroSessao, codigoAtivacao, dadosVenda);
    }

    public static String CancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String chave, String dadosCancelamento) {
        return imp.CancelarUltimaVenda(numeroSessao, codigoAtivacao, chave, dadosCancelamento);
    }

    public static String ConsultarSat(int numeroSessao) {
        return imp.ConsultarSat(numeroSessao);
    }

    public static String TesteFimAFim(int numeroSessao, String codigoAtivacao, String dadosVenda) {
        return imp.TesteFimAFim(numeroSessao, codigoAtivacao, dadosVenda);
    }

    public static String ConsultarStatusOperacional(int numeroSessao, String codigoAtivacao) {
        return imp.ConsultarStatusOperacional(numeroSessao, codigoAtivacao);
    }

    /**
     * cNumeroDeSessao goes last, after the activation code, as in the interface.
     */
    public static String ConsultarNumeroSessao(int numeroSessao, String codigoAtivacao, int cNumeroDeSessao) {
        return imp.ConsultarNumeroSessao(numeroSessao, codigoAtivacao, cNumeroDeSessao);
    }

    public static String ConsultarUltimaSessaoFiscal(int numeroSessao, String codigoAtivacao) {
        return imp.ConsultarUltimaSessaoFiscal(numeroSessao, codigoAtivacao);
    }

    public static String ConfigurarInterfaceDeRede(int numeroSessao, String codigoAtivacao, String dadosConfiguracao) {
        return imp.ConfigurarInterfaceDeRede(numeroSessao, codigoAtivacao, dadosConfiguracao);
    }

    public static String AssociarAssinatura(int numeroSessao, String codigoAtivacao, String CNPJvalue, String assinaturaCNPJs) {
        return imp.AssociarAssinatura(numeroSessao, codigoAtivacao, CNPJvalue, assinaturaCNPJs);
    }

    public static String AtualizarSoftwareSAT(int numeroSessao, String codigoAtivacao) {
        return imp.AtualizarSoftwareSAT(numeroSessao, codigoAtivacao);
    }

    public static String ExtrairLogs(int numeroSessao, String codigoAtivacao) {
        return imp.ExtrairLogs(numeroSessao, codigoAtivacao);
    }

    public static String BloquearSAT(int numeroSessao, String codigoAtivacao) {
        return imp.BloquearSAT(numeroSessao, codigoAtivacao);
    }

    public static String DesbloquearSAT(int numeroSessao, String codigoAtivacao) {
        return imp.DesbloquearSAT(numeroSessao, codigoAtivacao);
    }

    /**
     * Both new codes are forwarded as given; this layer does not compare them.
     */
    public static String TrocarCodigoDeAtivacao(int numeroSessao, String codigoAtivacao, int opcao, String novoCodigoAtivacao, String confNovoCodigoAtivacao) {
        return imp.TrocarCodigoDeAtivacao(numeroSessao, codigoAtivacao, opcao, novoCodigoAtivacao, confNovoCodigoAtivacao);
    }

    public static String GetVersaoDLL() {
        return imp.GetVersaoDLL();
    }
}
