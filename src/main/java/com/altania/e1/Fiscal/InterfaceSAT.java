package com.altania.e1.Fiscal;

/**
 * The SAT operations; each answers the device's reply or the result of the local step as text.
 */
interface InterfaceSAT {

    /**
     * Only the two print variants take printer connection settings (tipoCP, parametro, conexao,
     * timeout) on top of the SAT arguments.
     */
    String VendaImpressaSAT(int tipoCP, String parametro, String conexao, int timeout, int numSessao, String codAtivacao, String venda);

    /**
     * Unlike VendaImpressaSAT, this takes no session number.
     */
    String CancelaVendaImpressaSAT(int tipoCP, String parametro, String conexao, int timeout, String codAtivacao, String xmlRetornoVenda);

    String ConsultarStatusEspecifico(int indiceStatus, int numeroSessao, String codAtivacao);

    String CriaXMLCancelamentoSAT(String cnpjSH, String assinaturaAC, String chave);

    String DecodificaBase64(String Texto);

    String AtivarSAT(int numeroSessao, int subComando, String codigoAtivacao, String cnpj, int cUF);

    String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dadosVenda);

    String CancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String chave, String dadosCancelamento);

    String ConsultarSat(int numeroSessao);

    String TesteFimAFim(int numeroSessao, String codigoAtivacao, String dadosVenda);

    String ConsultarStatusOperacional(int numeroSessao, String codigoAtivacao);

    /**
     * Takes two session numbers: numeroSessao first, as in the calls around it, and
     * cNumeroDeSessao as a separate last argument.
     */
    String ConsultarNumeroSessao(int numeroSessao, String codigoAtivacao, int cNumeroDeSessao);

    String ConsultarUltimaSessaoFiscal(int numeroSessao, String codigoAtivacao);

    String ConfigurarInterfaceDeRede(int numeroSessao, String codigoAtivacao, String dadosConfiguracao);

    String AssociarAssinatura(int numeroSessao, String codigoAtivacao, String CNPJvalue, String assinaturaCNPJs);

    String AtualizarSoftwareSAT(int numeroSessao, String codigoAtivacao);

    String ExtrairLogs(int numeroSessao, String codigoAtivacao);

    String BloquearSAT(int numeroSessao, String codigoAtivacao);

    String DesbloquearSAT(int numeroSessao, String codigoAtivacao);

    /**
     * Takes the new activation code twice, as novoCodigoAtivacao and confNovoCodigoAtivacao.
     */
    String TrocarCodigoDeAtivacao(int numeroSessao, String codigoAtivacao, int opcao, String novoCodigoAtivacao, String confNovoCodigoAtivacao);

    String GetVersaoDLL();
}
