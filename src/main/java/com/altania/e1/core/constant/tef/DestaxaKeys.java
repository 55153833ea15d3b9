package com.altania.e1.core.constant.tef;

/**
 * Key names for the request and response maps exchanged with the Destaxa SDK. The string values
 * are the wire names, so changing one breaks the exchange even when the constant name stays the
 * same.
 */
public class DestaxaKeys {
    /**
     * Generic response keys. kVersao, kAplicacao and kAplicacaoTela below are documented as
     * required in the answer to both iniciar and atualizar.
     */
    public static final String kRetorno = "retorno";
    public static final String kMensagem = "mensagem";
    public static final String kSequencial = "sequencial";
    /**
     * Versão do sdk, deve ser retornada no comando ```iniciar``` e ```atualizar```
     */
    public static final String kVersao = "versao";
    /**
     * Descrição da integração, deve ser retornada no comando ```iniciar``` e ```atualizar```
     */
    public static final String kAplicacao = "aplicacao";
    /**
     * Descrição da tela, deve ser retornada no comando ```iniciar``` e ```atualizar```
     */
    public static final String kAplicacaoTela = "aplicacao_tela";
    /**
     * Identifica o tipo de serviço que está sendo pedido.
     */
    public static final String kServico = "servico";
    /**
     * Método de inicialização do serviço.
     */
    public static final String kServicoIniciar = "iniciar";
    /**
     * Método de execução do serviço.
     */
    public static final String kServicoExecutar = "executar";
    /**
     * Método de finalização do serviço.
     */
    public static final String kServicoFinalizar = "finalizar";

    /* GET DATA */
    /**
     * Sequencial da coleta, deve ser fornecido no content da chamada do método `executar`.
     * Deve ser fornecido no content do comando
     */
    public static final String kAutomacaoColetaSequencial = "automacao_coleta_sequencial";
    /**
     * Retorno da interação, de acordo com o pedido da coleta de dados:
     * VOLTAR- quando a pessoa quiser voltar no menu
     * PROGRAMADO - a coleta deve ser realizada conforme as regras programadas
     * MENU - a pessoa deseja enviar a resposta de determinado menu
     * TEXTO - a resposta é um texto livre
     * MENSAGEM - apenas exibir a mensagem(notificações de progresso da transação)
     * Deve ser fornecido no content do comando
     */
    public static final String kAutomacaoColetaRetorno = "automacao_coleta_retorno";
    /**
     * Retorno do menu
     * Deve ser fornecido no content do comando
     */
    public static final String kAutomacaoColetaInformacao = "automacao_coleta_informacao";
    /**
     * Tipo de codificação.
     * Deve ser fornecido no content do comando
     */
    public static final String kAutomacaoColetaTipo = "automacao_coleta_tipo";
    /**
     * Identificador da coleta, deve ser fornecido no content da chamada do
     * método `executar` ou no auto retry
     * Deve ser fornecido no content do comando
     */
    public static final String kAutomacaoColetaPalavraChave = "automacao_coleta_palavra_chave";
    /**
     * Mensagem
     * Deve ser fornecido no content do comando
     */
    public static final String kAutomacaoColetaMensagem = "automacao_coleta_mensagem";
    /**
     * Tipo de menu, texto, numério, data
     * Deve ser fornecido no content do comando
     */
    public static final String kAutomacaoColetaMensagemTipo = "automacao_coleta_mensagem_tipo";
    /**
     * Padrão de máscara utilizada na coleta.
     * Vai conter mensagens coringas para indicar como tratar cada caractere.
     * Ex: '@' é caractere genérico, '#' é numérico e '?' é alfanumérico.
     * Um máscara exemplo para um CPF seria ###.###.###-##
     * Deve ser fornecido no content do comando
     */
    public static final String kAutomacaoColetaMascara = "automacao_coleta_mascara";
    /**
     * O valor escolhido na coleta.
     * Indica a ordem do valor no caso de uma coleta de lista. Ex: 1, 2, 3...
     * Deve ser fornecido no content do comando
     */
    public static final String kAutomacaoColetaOpcao = "automacao_coleta_opcao";

    /* SEND DATA */
    /**
     * Flag indicando o tipo de transação que está sendo iniciado, se possui algum
     * acesso diferenciado.
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacao = "transacao";
    /**
     * CPF/CNPJ do estabelecimento (entregue no ato da contratação)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoCnpjCpf = "transacao_cnpj_cpf";
    /**
     * Identificador do computador no qual o SDK está rodando
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoComputadorNome = "computador_nome";
    /**
     * Endereço MAC do primeiro interface de rede cabeada
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoComputadorEndereco = "computador_endereco";
    /**
     * Identificador do estabelecimento (último 4 dígitos do CNPJ, se houver\*)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoEstabelecimento = "estabelecimento";
    /**
     * Identificador da loja (último 5 dígitos do CNPJ, se houver)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoLoja = "loja";
    /**
     * Identificador do terminal (APIKey\*)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoTerminal = "terminal";
    /**
     * Identifica se a transação foi enviada como Aluguel/Financiado/Leasing
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoFinanciado = "transacao_financiado";
    /**
     * Identificador da opção de transação que será executada (passado pelo
     * endpoint)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoOpcao = "transacao_opcao";
    /**
     * Nome de usuário para login na gerenciadora de pagamentos
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoAdministracaoUsuario = "transacao_administracao_usuario";
    /**
     * Senha de usuário para login na gerenciadora de pagamentos
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoAdministracaoSenha = "transacao_administracao_senha";
    /**
     * Indica o código interno para a transação (Utilizado pela VsPague)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoCodigoVSPague = "transacao_codigo_vspague";
    /**
     * Código da administradora do cartão
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoAdministradora = "transacao_administradora";
    /**
     * Código de autorização
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoAutorizacao = "transacao_autorizacao";
    /**
     * Número do cartão
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoCartaoNumero = "transacao_cartao_numero";
    /**
     * Comprovante da primeira via
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoComprovante1via = "transacao_comprovante_1via";
    /**
     * Comprovante da segunda via
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoComprovante2via = "transacao_comprovante_2via";
    /**
     * Comprovante resumido
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoComprovanteResumido = "transacao_comprovante_resumido";
    /**
     * Data e hora de referência da transação
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoData = "transacao_data";
    /**
     * Número único da transação
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoNSU = "transacao_nsu";
    /**
     * NSU da transação gerada pela rede adquirente
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoNSURede = "transacao_nsu_rede";
    /**
     * Forma do pagamento utilizada (CREDITO ou DEBITO)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoPagamento = "transacao_pagamento";
    /**
     * Número de parcelas (No comprovante aparecerá `número de parcelas`x)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoParcela = "transacao_parcela";
    /**
     * Identificador propriamente dito do produto (também pode ser chamada de
     * SKUdependendo do integrador/gerenciadora de pagamento)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoProduto = "transacao_produto";
    /**
     * Código da rede do cartão
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoRede = "transacao_rede";
    /**
     * CNPJ da rede onde a transação foi processada (não necessáriamente o mesmo CNPJ do estabelecimento)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoRedeCnpj = "transacao_rede_cnpj";
    /**
     * Tipo do cartão (CREDITO ou DEBITO)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoTipoCartao = "transacao_tipo_cartao";
    /**
     * Valor da transação (Enviado em centavos, ou seja, 15 reais = 1500)
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoValor = "transacao_valor";
    /**
     * Data de vencimento do boleto, se houver
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoVencimento = "transacao_vencimento";
    /**
     * Validade do cartão
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoCartaoValidade = "transacao_cartao_validade";
    /**
     * CVV do cartão, se informado
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoCartaoCodigoSeguranca = "transacao_cartao_codigo_seguranca";
    /**
     * Modalidade de pagamento
     * Deve ser fornecido no content do comando
     */
    public static final String kTransacaoModalidadePagamento = "transacao_modalidade_pagamento";

    /**
     * Serviços solicitados para a transação: `Cartao Vender`,
     * `Cartao Pre-autorizacao Solicitar`, `Cartao Pre-autorizacao Capturar`, etc.
     * Deve ser fornecido no content do comando
     */
    public static final String kCartaoVender = "Cartao Vender";
    /**
     * Further service names that go in the same field as kCartaoVender. They are matched as exact
     * strings, spaces and capitals included, so "Cartao Pre-autorizacao Solicitar" cannot be
     * shortened or re-cased.
     */
    public static final String kDigitalPagar = "Digital Pagar";
    public static final String kPreAutorizacaoSolicitar = "Cartao Pre-autorizacao Solicitar";
    public static final String kPreAutorizacaoCapturar = "Cartao Pre-autorizacao Capturar";
    /**
     * Administrative services share the "Administracao " prefix. A new one should follow the same
     * spelling, because the value is sent as is.
     */
    public static final String kAdministracaoCancelar = "Administracao Cancelar";
    public static final String kAdministracaoReimprimir = "Administracao Reimprimir";
    public static final String kAdministracaoPendente = "Administracao Pendente";
    public static final String kAdministracaoExtratoTransacao = "Administracao Extrato Transacao";

    /**
     * Durante uma coleta do menu de opções, a resposta.
     * Deve ser fornecido no content do comando
     */
    public static final String kOpcaoSim = "Sim";
    /**
     * Further literal answers for a menu collection. Like kOpcaoSim, they must match the option
     * text exactly, capital first letter included.
     */
    public static final String kOpcaoTodos = "Todos";
    public static final String kOpcaoConfirmar = "Confirmar";
    public static final String kOpcaoDesfazer = "Desfazer";

    /* AVANÇADO */
    /**
     * Abortar transação atual, se houver
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkAbortar = "sdk_abortar";
    /**
     * Quantidade, em segundos, do limite de tempo para lidar com cada parte da transação
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkTimeout = "sdk_timeout";
    /**
     * Ignorar timeout e aguardar infinitamente.
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkIgnoreTimeout = "sdk_ignore_timeout";
    /**
     * Tempo, em milisegundos que o usuário deseja aguardar após iniciar o
     * pagamento
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkWait = "sdk_wait";
    /**
     * Preferencia por tratar as coletas de transação nativamente
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkTratarColeta = "sdk_tratar_coleta";
    /**
     * Tanto o TEF quanto os POS's das adquirentes possuem uma forma de lidar com
     * os dados da transação de forma textual - com uma string grande contendo
     * todas as informações sobre a última transação. Se `sdkData` estiver
     * definido como `true`, o sdk vai disparar um evento com o nome da chave
     * `SdkData` quando uma transação atualizar seu status.
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkDadosTransacao = "sdk_dados_transacao";
    /**
     * Passar true para pedir que o SDK imprima a via do cliente. Útil a passar
     * false quando o aplicativo vai lidar com a impressão do comprovante da via
     * do cliente
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkViaCliente = "via_cliente";
    /**
     * Passar true para pedir que o SDK imprima a via do estabelecimento. Útil a
     * passar false quando o aplicativo vai lidar com a impressão do comprovante
     * da via do lojista
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkViaLojista = "via_estabelecimento";
    /**
     * Array de textos modificados pela gerenciadora de pagamentos para serem
     * enviados por SMS para o cliente com a via dele. Essas mensagens são
     * traduzidas para os idiomas configurados no aplicativo no SDK
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkViaClienteSMS = "via_cliente_sms";
    /**
     * Relatório de transações passadas.
     * Deve ser fornecido no content do comando
     */
    public static final String kSdkRelatorioTransacoes = "relatorio_transacoes";
}
