/*
 * Bridges a point-of-sale app to a payment terminal on the network, turning each public call into
 * a JSON request over TCP and returning a JSON string that always carries e1_bridge_code and
 * e1_bridge_msg. Configuration (terminal IP, transaction and status ports, response timeout,
 * password) is loaded by the constructor through ConfigFile and changed by the Set methods, which
 * may write it back. Each operation validates its inputs in parseRequest, then comm2terminal
 * queries the status port, sends the request framed by 0x02/0x03 on the transaction port, and
 * reads a confirmation followed by the final result. The Ref and Arq variants run the same calls
 * and deliver the JSON through a StringRef or a file, returning only the code.
 */
package com.altania.e1.Pagamento.Brigde;

import android.os.Environment;
import android.util.Log;

import com.altania.e1.Impressora.Utilidades.Inteiro;
import com.altania.e1.Impressora.Utilidades.StringRef;
import com.altania.e1.Pagamento.Utils;

import java.io.File;
import java.io.FileWriter;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class ImplementacaoBridge implements InterfaceBridge
{
	public static final String TAG = "ImplementacaoBridge";

	/**
	 * Read once in the constructor and written again by every Set method called with persistConfig
	 * true.
	 */
	private final ConfigFile configFile;
	/**
	 * The two sockets are fields, not locals, so checkSocket can refuse a new status query or
	 * transaction while the previous one is still connected.
	 */
	private final TcpSocket statusSocket;
	private final TcpSocket transactionSocket;

	/**
	 * An empty value means no terminal is configured; checkSocket then fails every network
	 * operation with -1206.
	 */
	private String ipTerminal;
	private int portaTransacao;
	private int portaStatus;
	/**
	 * Held in milliseconds, while callers and the config file use seconds; it bounds only the wait
	 * for the final transaction result.
	 */
	private int timeoutResposta;
	/**
	 * Holds the value sent as "password" in each request when senhaHabilitada is true; the
	 * persisting SetSenha branch stores it already hashed.
	 */
	private String senha;
	private boolean senhaHabilitada;

	/**
	 * Starts from the defaults and overwrites them only through SetServer, SetTimeout and
	 * SetSenha, so config values get the same validation as user calls. If the file cannot be
	 * read, or a value fails validation, the matching default stays, and an empty IP leaves the
	 * bridge unable to reach a terminal.
	 */
	ImplementacaoBridge()
	{
		this.configFile = new ConfigFile();
		this.statusSocket = new TcpSocket();
		this.transactionSocket = new TcpSocket();

		this.ipTerminal = "";
		this.portaTransacao = 3000;
		this.portaStatus = 3001;
		this.timeoutResposta = 180 * 1000;
		this.senha = "";
		this.senhaHabilitada = false;

		if (!this.configFile.readConfigs())
		{
			Log.e(TAG, "Erro ao ler arquivo de configuracao");
			return;
		}

		Log.d(TAG, "Arquivo de configuracao lido com sucesso");

		String ipTerminal = this.configFile.getIpTerminal();
		int portaTransacao = this.configFile.getPortaTransacao();
		int portaStatus = this.configFile.getPortaStatus();
		int timeoutResposta = this.configFile.getTimeoutResposta();
		String senha = this.configFile.getSenha();
		boolean senhaHabilitada = this.configFile.isSenhaHabilitada();

		// persistConfig is false in these three calls so loading the file never rewrites it; a
		// rejected value only logs its JSON error.
		String retorno = SetServer(ipTerminal, portaTransacao, portaStatus, false);
		if (getCodeFromJson(retorno) != 0) Log.d(TAG, retorno);

		retorno = SetTimeout(timeoutResposta, false);
		if (getCodeFromJson(retorno) != 0) Log.d(TAG, retorno);

		// Without persisting, SetSenha expects the stored password in its hashed form rather than
		// plain text.
		retorno = SetSenha(senha, senhaHabilitada, false);
		if (getCodeFromJson(retorno) != 0) Log.d(TAG, retorno);

		Log.d(TAG, String.format("ipTerminal: %s", this.ipTerminal));
		Log.d(TAG, String.format("portaTransacao: %d", this.portaTransacao));
		Log.d(TAG, String.format("portaStatus: %d", this.portaStatus));
		Log.d(TAG, String.format("timeoutResposta: %d", this.timeoutResposta));
		Log.d(TAG, String.format("senha: %s", this.senha.isEmpty() ? "" : "****"));
		Log.d(TAG, String.format("senhaHabilitada: %s",
				this.senhaHabilitada ? "true" : "false"));
	}

	public String GetServer()
	{
		StringBuilder builder = new StringBuilder();
		return getJsonString(0, builder
						.append(ipTerminal)
						.append('|')
						.append(portaTransacao)
						.append('|')
						.append(portaStatus)
						.toString(),
				null);
	}

	/**
	 * Every check runs before any field is assigned, so a rejected call leaves the previous server
	 * settings untouched.
	 */
	public String SetServer(String ipTerminal, int portaTransacao, int portaStatus,
							boolean persistConfig)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, ipTerminal,
				String.valueOf(portaTransacao), String.valueOf(portaStatus));

		final Pattern IPv4_PATTERN = Pattern.compile("^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\."
				+ "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\."
				+ "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\."
				+ "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
		Matcher matcher = IPv4_PATTERN.matcher(ipTerminal);
		if (!matcher.matches())
		{
			return getJsonString(-1201,
					"IP informado para o terminal não é um IPv4 válido", null);
		}

		// Zero means default, and the defaults are applied before the range and distinctness
		// checks, so SetServer(ip, 3001, 0) becomes 3001 and 3001 and fails with -1204.
		if (portaTransacao == 0) portaTransacao = 3000;
		if (portaStatus == 0) portaStatus = 3001;

		if ((portaTransacao < 1) || (portaTransacao > 65535))
		{
			return getJsonString(-1202, "Porta de transação informada é inválida", null);
		}

		if ((portaStatus < 1) || (portaStatus > 65535))
		{
			return getJsonString(-1203, "Porta de status informada é inválida", null);
		}

		if (portaTransacao == portaStatus)
		{
			return getJsonString(-1204, "Portas de transação e de status não são distintas", null);
		}

		this.ipTerminal = ipTerminal;
		this.portaTransacao = portaTransacao;
		this.portaStatus = portaStatus;

		// Only the three server values are written to ConfigFile; writeConfigs's result is not
		// checked, so the call reports success even if the write fails.
		if (persistConfig)
		{
			configFile.setIpTerminal(this.ipTerminal);
			configFile.setPortaTransacao(this.portaTransacao);
			configFile.setPortaStatus(this.portaStatus);
			configFile.writeConfigs();
			Log.d(TAG, "Arquivo de configuracao atualizado com sucesso");
		}

		return getJsonString(0, "Sucesso", null);
	}

	/**
	 * Two modes: with persistConfig true the argument is plain text that is hashed before storing,
	 * and with false it must already be the stored hex form. Validation order gives null (-1207)
	 * precedence over an empty password that is enabled (-1208).
	 */
	public String SetSenha(String senha, boolean habilitada, boolean persistConfig)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, String.valueOf(habilitada));

		if (senha == null)
		{
			return getJsonString(-1207, "Parâmetro senha não pode ser null", null);
		}

		if (senha.isEmpty() && habilitada)
		{
			return getJsonString(-1208, "Senha do terminal não foi informada", null);
		}

		// In the loading mode a non-empty password must be exactly 64 hex characters; anything
		// else is refused with -9999 and the current password stays.
		if (!persistConfig && (!senha.isEmpty()) && ((senha.length() != 64) || (!isHex(senha))))
		{
			return getJsonString(-9999, "Senha do terminal indefinida", null);
		}

		String mSenha = senha;
		if (persistConfig)
		{
			try
			{
				// An empty password is kept empty rather than hashed, so disabling the password
				// with an empty value stores "".
				mSenha = senha.isEmpty() ? senha : Utils.sha256hex(senha);
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
				Log.e(TAG, "Error: " + e.toString());
				return getJsonString(-9999, e.toString(), null);
			}

			// Compares the new hash with the stored hash, so re-sending the same plain text with
			// the same enabled flag is refused with -1209 and nothing is rewritten.
			if (this.senha.equals(mSenha) && (senhaHabilitada == habilitada))
			{
				return getJsonString(-1209,
						"Configuração de senha solicitada já está em uso", null);
			}
		}

		this.senha = mSenha;
		senhaHabilitada = habilitada;

		if (persistConfig)
		{
			configFile.setSenha(this.senha);
			configFile.setSenhaHabilitada(senhaHabilitada);
			configFile.writeConfigs();
			Log.d(TAG, "Arquivo de configuracao atualizado com sucesso");
		}

		return getJsonString(0, "Sucesso", null);
	}

	/**
	 * Converts the stored milliseconds back to seconds, for example 180000 gives "180".
	 */
	public String GetTimeout()
	{
		return getJsonString(0, Integer.toString(timeoutResposta / 1000), null);
	}

	/**
	 * Takes seconds; the accepted range is 60 to 600 seconds after zero is replaced by the 180
	 * second default.
	 */
	public String SetTimeout(int timeout, boolean persistConfig)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, String.valueOf(timeout));

		// Converted to milliseconds first, so the range check below compares milliseconds: 120
		// becomes 120000 and passes, 30 becomes 30000 and returns -1205.
		timeout *= 1000;

		if (timeout == 0) timeout = 3 * 60 * 1000;

		if ((timeout < 60 * 1000) || (timeout > 10 * 60 * 1000))
		{
			return getJsonString(-1205, "Timeout informado não está entre 1 e 10 minutos",
					null);
		}

		this.timeoutResposta = timeout;

		if (persistConfig)
		{
			// Stored back in seconds, matching what the constructor passes to SetTimeout.
			configFile.setTimeoutResposta(this.timeoutResposta / 1000);
			configFile.writeConfigs();
			Log.d(TAG, "Arquivo de configuracao atualizado com sucesso");
		}

		return getJsonString(0, "Sucesso", null);
	}

	/**
	 * Uses one status round trip: the terminal's code becomes e1_bridge_code and its bits are
	 * turned into text. A negative result means the query itself failed, and that JSON is returned
	 * unchanged.
	 */
	public String ConsultarStatus()
	{
		Inteiro result = new Inteiro(-1);
		String retorno = queryStatus(result);

		if (result.getValor() < 0)
		{
			return retorno;
		}

		// For example a code of 3 has both bits set and yields "Terminal ocupado|Tela bloqueada",
		// while 0 yields "Terminal livre|Tela desbloqueada".
		String descricao = queryStatus(result.getValor());
		return getJsonString(result.getValor(), descricao, null);
	}

	/**
	 * Special operation 100 sends only the pdv; the other arguments exist to pass parseRequest's
	 * checks, which run on every field even when the operation does not send it.
	 */
	public String ConsultarUltimaTransacao(String pdv)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, pdv);

		return doSpecialOperation(100, pdv, "</>",
				"........................................................................................................................................................................................................................................................................................................................................................",
				0, ".", "", false);
	}

	/**
	 * The three coupon methods differ only in tipoCupom (1, 2, 3) and in which of assQRCode,
	 * indexcsc and csc parseRequest adds to the request.
	 */
	public String ImprimirCupomSat(String xml)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, xml);

		return imprimirCupomFiscal(xml,
				"........................................................................................................................................................................................................................................................................................................................................................",
				0, ".", 1);
	}

	public String ImprimirCupomSatCancelamento(String xml, String assQRCode)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, xml, assQRCode);

		return imprimirCupomFiscal(xml, assQRCode, 0, ".", 2);
	}

	public String ImprimirCupomNfce(String xml, int indexcsc, String csc)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, xml, String.valueOf(indexcsc), csc);

		return imprimirCupomFiscal(xml,
				"........................................................................................................................................................................................................................................................................................................................................................",
				indexcsc, csc, 3);
	}

	/**
	 * Special operation 104 sends the new password hashed by checkSenha; the local senha and
	 * senhaHabilitada fields are not changed, and the request carries the current password if one
	 * is enabled.
	 */
	public String SetSenhaServer(String senha, boolean habilitada)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, String.valueOf(habilitada));

		return doSpecialOperation(104, "0", "</>",
				"........................................................................................................................................................................................................................................................................................................................................................",
				0, ".", senha, habilitada);
	}

	/**
	 * Operation 1 with tipoCartao 0, so no card type is sent; IniciaVendaDebito sends tipoCartao 2
	 * and IniciaVendaCredito sends 1 plus its financing fields.
	 */
	public String IniciaVenda(int idTransacao, String pdv, String valorTotal)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, String.valueOf(idTransacao), pdv, valorTotal);

		return vendaIn(idTransacao, pdv, valorTotal, 0, 0, 0);
	}

	public String IniciaVendaDebito(int idTransacao, String pdv, String valorTotal)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, String.valueOf(idTransacao), pdv, valorTotal);

		return vendaIn(idTransacao, pdv, valorTotal, 2, 0, 0);
	}

	public String IniciaVendaCredito(int idTransacao, String pdv, String valorTotal, int tipoFinanciamento, int numParcelas)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, String.valueOf(idTransacao), pdv, valorTotal,
				String.valueOf(tipoFinanciamento), String.valueOf(numParcelas));

		return vendaIn(idTransacao, pdv, valorTotal, 1, tipoFinanciamento, numParcelas);
	}

	/**
	 * Operation 4; nsu, dataHora and valorTotal are each sent only when non-empty, so callers may
	 * pass "" for any of them.
	 */
	public String IniciaCancelamentoVenda(int idTransacao, String pdv, String valorTotal, String dataHora, String nsu)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, String.valueOf(idTransacao), pdv, valorTotal, dataHora, nsu);

		return transacionar(4, idTransacao, pdv, valorTotal, 0, 0, 0, nsu, dataHora);
	}

	public String IniciaOperacaoAdministrativa(int idTransacao, String pdv, int operacao)
	{
		Utils.logarParametros(ImplementacaoBridge.TAG, String.valueOf(idTransacao), pdv, String.valueOf(operacao));

		// Maps the public operation number to the terminal's code, for example 3 becomes 24; any
		// other value returns -1221 before any network access.
		int codigoOperacao;
		switch (operacao)
		{
			case 0:  codigoOperacao =  2; break;
			case 1:  codigoOperacao = 15; break;
			case 2:  codigoOperacao = 23; break;
			case 3:  codigoOperacao = 24; break;
			case 4:  codigoOperacao = 19; break;
			case 5:  codigoOperacao = 16; break;
			default:
				return getJsonString(-1221, "Parâmetro operacao inválido", null);
		}

		return transacionar(codigoOperacao, idTransacao, pdv, "", 0, 0, 0, "", "");
	}

	/**
	 * Each Ref variant runs the matching call with persistConfig true and returns the JSON's
	 * e1_bridge_code, or -1224 if retorno is null, in which case the JSON is lost.
	 */
	public int GetServerRef(StringRef retorno)
	{
		String retornoE1 = GetServer();

		return doCpy2Ref(retornoE1, retorno);
	}

	public int SetServerRef(String ipTerminal, int portaTransacao, int portaStatus, StringRef retorno)
	{
		String retornoE1 = SetServer(ipTerminal, portaTransacao, portaStatus, true);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int SetSenhaRef(String senha, boolean habilitada, StringRef retorno)
	{
		String retornoE1 = SetSenha(senha, habilitada, true);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int GetTimeoutRef(StringRef retorno)
	{
		String retornoE1 = GetTimeout();

		return doCpy2Ref(retornoE1, retorno);
	}

	public int SetTimeoutRef(int timeout, StringRef retorno)
	{
		String retornoE1 = SetTimeout(timeout, true);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int ConsultarStatusRef(StringRef retorno)
	{
		String retornoE1 = ConsultarStatus();

		return doCpy2Ref(retornoE1, retorno);
	}

	public int ConsultarUltimaTransacaoRef(String pdv, StringRef retorno)
	{
		String retornoE1 = ConsultarUltimaTransacao(pdv);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int ImprimirCupomSatRef(String xml, StringRef retorno)
	{
		String retornoE1 = ImprimirCupomSat(xml);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int ImprimirCupomSatCancelamentoRef(String xml, String assQRCode, StringRef retorno)
	{
		String retornoE1 = ImprimirCupomSatCancelamento(xml, assQRCode);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int ImprimirCupomNfceRef(String xml, int indexcsc, String csc, StringRef retorno)
	{
		String retornoE1 = ImprimirCupomNfce(xml, indexcsc, csc);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int SetSenhaServerRef(String senha, boolean habilitada, StringRef retorno)
	{
		String retornoE1 = SetSenhaServer(senha, habilitada);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int IniciaVendaRef(int idTransacao, String pdv, String valorTotal, StringRef retorno)
	{
		String retornoE1 = IniciaVenda(idTransacao, pdv, valorTotal);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int IniciaVendaDebitoRef(int idTransacao, String pdv, String valorTotal, StringRef retorno)
	{
		String retornoE1 = IniciaVendaDebito(idTransacao, pdv, valorTotal);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int IniciaVendaCreditoRef(int idTransacao, String pdv, String valorTotal, int tipoFinanciamento, int numParcelas, StringRef retorno)
	{
		String retornoE1 = IniciaVendaCredito(idTransacao, pdv, valorTotal, tipoFinanciamento, numParcelas);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int IniciaCancelamentoVendaRef(int idTransacao, String pdv, String valorTotal, String dataHora, String nsu, StringRef retorno)
	{
		String retornoE1 = IniciaCancelamentoVenda(idTransacao, pdv, valorTotal, dataHora, nsu);

		return doCpy2Ref(retornoE1, retorno);
	}

	public int IniciaOperacaoAdministrativaRef(int idTransacao, String pdv, int operacao, StringRef retorno)
	{
		String retornoE1 = IniciaOperacaoAdministrativa(idTransacao, pdv, operacao);

		return doCpy2Ref(retornoE1, retorno);
	}

	/**
	 * Each Arq variant writes the JSON to a file under external storage and returns
	 * e1_bridge_code, or -1222/-1223 when the file cannot be opened or written.
	 */
	public int GetServerArq(String path)
	{
		String retornoE1 = GetServer();

		return doCpy2Arq(retornoE1, path);
	}

	public int SetServerArq(String ipTerminal, int portaTransacao, int portaStatus, String path)
	{
		String retornoE1 = SetServer(ipTerminal, portaTransacao, portaStatus, true);

		return doCpy2Arq(retornoE1, path);
	}

	public int SetSenhaArq(String senha, boolean habilitada, String path)
	{
		String retornoE1 = SetSenha(senha, habilitada, true);

		return doCpy2Arq(retornoE1, path);
	}

	public int GetTimeoutArq(String path)
	{
		String retornoE1 = GetTimeout();

		return doCpy2Arq(retornoE1, path);
	}

	public int SetTimeoutArq(int timeout, String path)
	{
		String retornoE1 = SetTimeout(timeout, true);

		return doCpy2Arq(retornoE1, path);
	}

	public int ConsultarStatusArq(String path)
	{
		String retornoE1 = ConsultarStatus();

		return doCpy2Arq(retornoE1, path);
	}

	public int ConsultarUltimaTransacaoArq(String pdv, String path)
	{
		String retornoE1 = ConsultarUltimaTransacao(pdv);

		return doCpy2Arq(retornoE1, path);
	}

	public int ImprimirCupomSatArq(String xml, String path)
	{
		String retornoE1 = ImprimirCupomSat(xml);

		return doCpy2Arq(retornoE1, path);
	}

	public int ImprimirCupomSatCancelamentoArq(String xml, String assQRCode, String path)
	{
		String retornoE1 = ImprimirCupomSatCancelamento(xml, assQRCode);

		return doCpy2Arq(retornoE1, path);
	}

	public int ImprimirCupomNfceArq(String xml, int indexcsc, String csc, String path)
	{
		String retornoE1 = ImprimirCupomNfce(xml, indexcsc, csc);

		return doCpy2Arq(retornoE1, path);
	}

	public int SetSenhaServerArq(String senha, boolean habilitada, String path)
	{
		String retornoE1 = SetSenhaServer(senha, habilitada);

		return doCpy2Arq(retornoE1, path);
	}

	public int IniciaVendaArq(int idTransacao, String pdv, String valorTotal, String path)
	{
		String retornoE1 = IniciaVenda(idTransacao, pdv, valorTotal);

		return doCpy2Arq(retornoE1, path);
	}

	public int IniciaVendaDebitoArq(int idTransacao, String pdv, String valorTotal, String path)
	{
		String retornoE1 = IniciaVendaDebito(idTransacao, pdv, valorTotal);

		return doCpy2Arq(retornoE1, path);
	}

	public int IniciaVendaCreditoArq(int idTransacao, String pdv, String valorTotal, int tipoFinanciamento, int numParcelas, String path)
	{
		String retornoE1 = IniciaVendaCredito(idTransacao, pdv, valorTotal, tipoFinanciamento, numParcelas);

		return doCpy2Arq(retornoE1, path);
	}

	public int IniciaCancelamentoVendaArq(int idTransacao, String pdv, String valorTotal, String dataHora, String nsu, String path)
	{
		String retornoE1 = IniciaCancelamentoVenda(idTransacao, pdv, valorTotal, dataHora, nsu);

		return doCpy2Arq(retornoE1, path);
	}

	public int IniciaOperacaoAdministrativaArq(int idTransacao, String pdv, int operacao, String path)
	{
		String retornoE1 = IniciaOperacaoAdministrativa(idTransacao, pdv, operacao);

		return doCpy2Arq(retornoE1, path);
	}

	private String vendaIn(int idTransacao, String pdv, String valorTotal,
						   int tipoCartao, int tipoFinanciamento, int numParcelas)
	{
		return transacionar(1, idTransacao, pdv, valorTotal, tipoCartao, tipoFinanciamento, numParcelas, "", "");
	}

	/**
	 * checkSocket runs first so a missing IP or a busy transaction socket is reported before any
	 * validation.
	 */
	private String transacionar(int operacao, int idTransacao, String pdv, String valorTotal,
								int tipoCartao, int tipoFinanciamento,int numParcelas,
								String nsu, String dataHora)
	{
		String socket = checkSocket(false);
		if (getCodeFromJson(socket) != 0) return socket;

		Inteiro result = new Inteiro(-1);
		String jsonSaida = parseRequest(-1, operacao, idTransacao, pdv, "</>",
				"........................................................................................................................................................................................................................................................................................................................................................",
				0, ".", "", false, valorTotal, tipoCartao, tipoFinanciamento, numParcelas,
				nsu, dataHora, false, result);

		// Any validation failure is reported with the failing field's code but a generic message;
		// the specific field appears only in the log.
		if (result.getValor() != 0) return getJsonString(result.getValor(), "Parâmetro inválido", null);

		return comm2terminal(jsonSaida);
	}

	/**
	 * Returns -1228 for a tipoCupom other than 1, 2 or 3; the pdv is fixed to "0" because
	 * parseRequest validates it even though coupons do not send it.
	 */
	private String imprimirCupomFiscal(String xml, String assQRCode, int indexcsc, String csc, int tipoCupom)
	{
		int operacaoEspecial;
		switch (tipoCupom)
		{
			case 1:  operacaoEspecial = 101; break; // ImprimirCupomSat
			case 2:  operacaoEspecial = 102; break; // ImprimirCupomSatCancelamento
			case 3:  operacaoEspecial = 103; break; // ImprimirCupomNfce
			default: return getJsonString(-1228, "Parâmetro tipoCupom inválido", null);
		}

		return doSpecialOperation(operacaoEspecial, "0", xml, assQRCode, indexcsc, csc, "", false);
	}

	/**
	 * The ordinary operation is passed as -1 and idTransacao as 0, which checkIdTransacao accepts;
	 * isEspecial true makes parseRequest build params from operacao instead.
	 */
	private String doSpecialOperation(int operacao, String pdv, String xml, String assQRCode,
									  int indexcsc, String csc, String novaSenha, boolean novaSenhaHabilitada)
	{
		String socket = checkSocket(false);
		if (getCodeFromJson(socket) != 0) return socket;

		Inteiro result = new Inteiro(-1);
		String jsonSaida = parseRequest(operacao, -1, 0, pdv, xml, assQRCode, indexcsc, csc, novaSenha,
				novaSenhaHabilitada, "", 0, 0, 0, "", "", true, result);
		if (result.getValor() != 0) return getJsonString(result.getValor(), "Parâmetro inválido",null);

		return comm2terminal(jsonSaida);
	}

	/**
	 * A status query checks only the status socket and a transaction only the transaction socket,
	 * so a status query can run while a transaction waits for its result.
	 */
	private String checkSocket(boolean isStatusSocket)
	{
		if (ipTerminal.isEmpty())
		{
			return getJsonString(-1206, "IP do terminal não foi informado", null);
		}

		if (isStatusSocket && statusSocket.isConnected())
		{
			return getJsonString(-1231, "Já existe uma consulta de status em andamento", null);
		}

		if (!isStatusSocket && transactionSocket.isConnected())
		{
			return getJsonString(-1241, "Já existe uma transação em andamento", null);
		}

		return getJsonString(0, "Sucesso", null);
	}

	/**
	 * The terminal's reply must be a JSON object with an integer "code" and a "content"; result
	 * takes that code, or -1 with an error text when either is missing or the bytes are not JSON.
	 */
	private String parseResponse(byte[] response, Inteiro result)
	{
		JSONObject obj;
		try
		{
			obj = new JSONObject(new String(response));
		}
		catch (JSONException err)
		{
			err.printStackTrace();
			Log.e(TAG, "Error: " + err.toString());
			result.setValor(-1);
			return err.toString();
		}

		int code;
		try
		{
			code = obj.getInt("code");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "jsonCode invalido ou nao encontrado");
			result.setValor(-1);
			return "Invalid JSON";
		}

		String content;
		try
		{
			content = obj.getString("content");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "jsonContent invalido ou nao encontrado");
			result.setValor(-1);
			return "Invalid JSON";
		}

		Log.d(TAG, "code: " + code);
		result.setValor(code);
		return content;
	}

	/**
	 * Validates every field in a fixed order and stops at the first failure, leaving that field's
	 * negative code in result and returning "". Only on success is result set to 0, so callers
	 * must check result before using the returned string.
	 */
	private String parseRequest(int operacaoEspecial, int operacao, int idTransacao, String pdv, String xml, String assQRCode,
								int indexcsc, String csc, String novaSenha, boolean novaSenhaHabilitada, String valorTotal,
								int tipoCartao, int tipoFinanciamento, int numParcelas, String nsu, String dataHora,
								boolean isEspecial, Inteiro result)
	{
		// One installment with financing type 1 is turned into 0 because checkNumParcelas rejects
		// 1; with any other financing type numParcelas 1 still fails with -1216.
		if ((numParcelas == 1) && (tipoFinanciamento == 1)) numParcelas = 0;

		int mIdTransacao = checkIdTransacao(idTransacao, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating idTransacao: " + result);
			return "";
		}

		String mPdv = checkPdv(pdv, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating pdv: " + result);
			return "";
		}

		String mXml = checkXml(xml, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating xml: " + result);
			return "";
		}

		String mAssQRCode = checkAssQRCode(assQRCode, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating assQRCode: " + result);
			return "";
		}

		int mIndexcsc = checkIndexcsc(indexcsc, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating indexcsc: " + result);
			return "";
		}

		String mCsc = checkCsc(csc, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating csc: " + result);
			return "";
		}

		String mSenha = checkSenha(novaSenha, novaSenhaHabilitada, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating senha: " + result);
			return "";
		}

		long mValorTotal = checkValorTotal(valorTotal, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating valorTotal: " + result);
			return "";
		}

		int mTipoCartao = checkTipoCartao(tipoCartao, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating tipoCartao: " + result);
			return "";
		}

		int mTipoFinanciamento = checkTipoFinanciamento(tipoFinanciamento, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating tipoFinanciamento: " + result);
			return "";
		}

		int mNumParcelas = checkNumParcelas(numParcelas, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating numParcelas: " + result);
			return "";
		}

		String mNsu = checkNsu(nsu, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating nsu: " + result);
			return "";
		}

		String mDataHora = checkDataHora(dataHora, result);
		if (result.getValor() != 0)
		{
			Log.e(TAG, "Error validating dataHora: " + result);
			return "";
		}

		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();

		try
		{
			// Special operations send only their own fields: 100 the pdv, 101 to 103 the xml, 102
			// also assQRCode, 103 also indexcsc and csc, and 104 the hashed password and its flag.
			if (isEspecial)
			{
				if (operacaoEspecial == 100) params.put("pdv", mPdv);
				if ((operacaoEspecial == 101) || (operacaoEspecial == 102) || (operacaoEspecial == 103))
				{
					params.put("xml", mXml);
					if (operacaoEspecial == 102) params.put("assQRCode", mAssQRCode);
					else if (operacaoEspecial == 103)
					{
						params.put("indexcsc", mIndexcsc);
						params.put("csc", mCsc);
					}
				}
				if (operacaoEspecial == 104)
				{
					params.put("novaSenha", mSenha);
					params.put("novaSenhaHabilitada", novaSenhaHabilitada);
				}
			}
			else
			{
				params.put("idTransacao", mIdTransacao);
				params.put("pdv", mPdv);

				// For example IniciaVendaCredito(5, "PDV1", "1000", 2, 3) produces params
				// idTransacao 5, pdv "PDV1", valorTotal 1000, tipoCartao 1, tipoFinanciamento 2
				// and numParcelas 3. Zero values are left out.
				if (operacao == 1)
				{
					if (mValorTotal != 0) params.put("valorTotal", mValorTotal);
					if (mTipoCartao != 0) params.put("tipoCartao", mTipoCartao);
					if (params.has("tipoCartao") && (params.getInt("tipoCartao") == 1))
					{
						if (mTipoFinanciamento != 0) params.put("tipoFinanciamento", mTipoFinanciamento);

						// Installments are sent only for a credit card with financing type 2 or 3;
						// a count passed with type 1 or with debit is dropped without error.
						if (params.has("tipoFinanciamento")
								&& ((params.getInt("tipoFinanciamento") == 2)
								|| (params.getInt("tipoFinanciamento") == 3))
								&& (mNumParcelas != 0))
							params.put("numParcelas", mNumParcelas);
					}
				}
				else if (operacao == 4)
				{
					if (!mNsu.equals("")) params.put("nsu", mNsu);
					if (!mDataHora.equals("")) params.put("dataHora", mDataHora);
					if (mValorTotal != 0) params.put("valorTotal", mValorTotal);
				}
			}

			// Operations other than 1 and 4, such as the administrative codes, reach here with
			// only idTransacao and pdv in params.
			root.put("operation", (isEspecial ? operacaoEspecial : operacao));
			root.put("params", params);
			// The password is the stored hash, sent only while it is enabled; when disabled the
			// field is present but empty.
			root.put("password", (senhaHabilitada ? senha : ""));

			String jsonSaida = root.toString();

			// Logged copy hides the password and the new password
			JSONObject rootLog = new JSONObject(jsonSaida);
			rootLog.put("password", "****");
			if (params.has("novaSenha")) rootLog.getJSONObject("params").put("novaSenha", "****");
			Log.i(TAG, rootLog.toString());

			result.setValor(0);
			return jsonSaida;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Error: " + e.toString());
			result.setValor(-1);
			return "";
		}
	}

	/**
	 * Accepts 0 to 999999; outside that range result is -1225.
	 */
	private int checkIdTransacao(int idTransacao, Inteiro result)
	{
		if ((idTransacao < 0) || (idTransacao > 999999))
		{
			result.setValor(-1225);
			return 0;
		}

		result.setValor(0);
		return idTransacao;
	}

	/**
	 * null gives -1226 and a value rejected by Utils.isAlphaNumeric gives -1227.
	 */
	private String checkPdv(String pdv, Inteiro result)
	{
		if (pdv == null)
		{
			result.setValor(-1226);
			return "0";
		}
		if (!isAlphaNumeric(pdv))
		{
			result.setValor(-1227);
			return "0";
		}

		result.setValor(0);
		return pdv;
	}

	/**
	 * null gives -1229 and an empty string -1230; any other content is accepted without parsing it
	 * as XML.
	 */
	String checkXml(String xml, Inteiro result)
	{
		if (xml == null)
		{
			result.setValor(-1229);
			return "</>";
		}
		else if (xml.isEmpty())
		{
			result.setValor(-1230);
			return "</>";
		}

		result.setValor(0);
		return xml;
	}

	/**
	 * Only the length is checked: anything but exactly 344 characters gives -1252, and null gives
	 * -1251.
	 */
	String checkAssQRCode(String assQRCode, Inteiro result)
	{
		if (assQRCode == null)
		{
			result.setValor(-1251);
			return "........................................................................................................................................................................................................................................................................................................................................................";
		}
		else if (assQRCode.length() != 344)
		{
			result.setValor(-1252);
			return "........................................................................................................................................................................................................................................................................................................................................................";
		}

		result.setValor(0);
		return assQRCode;
	}

	/**
	 * Every index is accepted, including negative ones.
	 */
	int checkIndexcsc(int indexcsc, Inteiro result)
	{
		result.setValor(0);
		return indexcsc;
	}

	String checkCsc(String csc, Inteiro result)
	{
		if (csc == null)
		{
			result.setValor(-1253);
			return ".";
		}
		else if (csc.isEmpty())
		{
			result.setValor(-1254);
			return ".";
		}

		result.setValor(0);
		return csc;
	}

	/**
	 * Repeats SetSenha's null and empty-while-enabled rules with the same codes, then hashes a
	 * non-empty password; an empty one stays "".
	 */
	private String checkSenha(String novaSenha, boolean novaSenhaHabilitada, Inteiro result)
	{
		if (novaSenha == null)
		{
			result.setValor(-1207);
			return "";
		}
		else if (novaSenha.isEmpty() && novaSenhaHabilitada)
		{
			result.setValor(-1208);
			return "";
		}

		String mSenha;
		try
		{
			mSenha = novaSenha.isEmpty() ? novaSenha : Utils.sha256hex(novaSenha);
		}
		catch (NoSuchAlgorithmException e)
		{
			result.setValor(-9999);
			return "";
		}

		result.setValor(0);
		return mSenha;
	}

	/**
	 * Expects whole units as a plain integer string: "1000" gives 1000, "" means not sent and
	 * returns 0 with success, "10.50" fails parsing with -1212, and "0" or "-5" gives -1213.
	 */
	private long checkValorTotal(String valorTotal, Inteiro result)
	{
		if (valorTotal == null)
		{
			result.setValor(-1211);
			return 0;
		}
		if (valorTotal.equals(""))
		{
			result.setValor(0);
			return 0;
		}

		long val;
		try
		{
			val = Long.parseLong(valorTotal);
		}
		catch (Exception e)
		{
			result.setValor(-1212);
			return 0;
		}

		if (val < 1)
		{
			result.setValor(-1213);
			return 0;
		}

		result.setValor(0);
		return val;
	}

	/**
	 * Only 0, 1 and 2 pass; other values give -1214.
	 */
	private int checkTipoCartao(int tipoCartao, Inteiro result)
	{
		switch (tipoCartao)
		{
			case 0: result.setValor(0); return 0;
			case 1: result.setValor(0); return 1;
			case 2: result.setValor(0); return 2;
		}

		result.setValor(-1214);
		return 0;
	}

	/**
	 * Only 0 to 3 pass; other values give -1215.
	 */
	private int checkTipoFinanciamento(int tipoFinanciamento, Inteiro result)
	{
		switch (tipoFinanciamento)
		{
			case 0: result.setValor(0); return 0;
			case 1: result.setValor(0); return 1;
			case 2: result.setValor(0); return 2;
			case 3: result.setValor(0); return 3;
		}

		result.setValor(-1215);
		return 0;
	}

	/**
	 * Zero means no installment count; 1 and negative values give -1216, and 2 or more pass with
	 * no upper limit.
	 */
	private int checkNumParcelas(int numParcelas, Inteiro result)
	{
		if (numParcelas == 0)
		{
			result.setValor(0);
			return 0;
		}
		if (numParcelas < 2)
		{
			result.setValor(-1216);
			return 0;
		}

		result.setValor(0);
		return numParcelas;
	}

	/**
	 * Empty means not sent; a non-empty value must pass Utils.isNumeric or result is -1218.
	 */
	private String checkNsu(String nsu, Inteiro result)
	{
		if (nsu == null)
		{
			result.setValor(-1217);
			return "";
		}
		if (nsu.equals(""))
		{
			result.setValor(0);
			return "";
		}
		if (!isNumeric(nsu))
		{
			result.setValor(-1218);
			return "";
		}

		result.setValor(0);
		return nsu;
	}

	private String checkDataHora(String dataHora, Inteiro result)
	{
		if (dataHora == null)
		{
			result.setValor(-1219);
			return "";
		}
		if (dataHora.equals(""))
		{
			result.setValor(0);
			return "";
		}

		// Accepts "dd/MM/yyyy HH:mm:ss" or "dd/MM/yyyy". A date-only value is sent with time
		// 00:00:00, for example "05/03/2021" becomes "05/03/2021 00:00:00". A date or time that
		// doesn't exist, such as 31/02, is refused.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		DateFormat shortDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		dateFormat.setLenient(false);
		shortDateFormat.setLenient(false);

		Date dVal;
		try
		{
			// The full pattern is tried first; on success the value is formatted again, so the
			// string sent is rebuilt from the parsed date rather than copied.
			dVal = dateFormat.parse(dataHora);
			result.setValor(0);
			return dateFormat.format(dVal);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Error: " + e.getMessage());
		}

		try
		{
			dVal = shortDateFormat.parse(dataHora);
			result.setValor(0);
			// The short form is formatted with the full pattern, which is what appends 00:00:00.
			return dateFormat.format(dVal);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Error: " + e.getMessage());
		}

		result.setValor(-1220);
		return "";
	}

	/**
	 * The status check comes first so a busy terminal (-1241) or a locked screen (-1247) is
	 * reported without opening the transaction socket. After connecting, the request is sent
	 * framed by 0x02 and 0x03, a confirmation is read, and only a confirmation whose code is 0
	 * leads to waiting for the final result. The transaction socket is closed on each exit path
	 * after connect is tried.
	 */
	private String comm2terminal(String jsonSaida)
	{
		Inteiro result = new Inteiro();

		result.setValor(-1);
		String retorno = queryStatus(result);

		if (result.getValor() < 0) return retorno;

		// Bit 0 of the terminal's status code means busy and bit 1 means the screen is locked;
		// result is known to be non-negative here, so neither lookup returns -1.
		boolean isOcupado = queryStatus(result.getValor(), 0) != 0;
		boolean isBloqueado = queryStatus(result.getValor(), 1) != 0;

		if (isOcupado)
		{
			return getJsonString(-1241, "Já existe uma transação em andamento", null);
		}

		if (isBloqueado)
		{
			return getJsonString(-1247, "Terminal está com a tela bloqueada, não é possível iniciar a transação", null);
		}

		if (! transactionSocket.connect(ipTerminal, portaTransacao))
		{
			transactionSocket.close();

			return getJsonString(-1242, "Erro ao se conectar com o serviço de transação", null);
		}

		int bytesWritten = 0;
		byte[] baJsonSaida = jsonSaida.getBytes();
		// The two added bytes are the 0x02 and 0x03 framing bytes; any shortfall in the summed
		// write counts aborts with -1243.
		int bytesToWrite = baJsonSaida.length + 2;

		bytesWritten += transactionSocket.write(new byte[] { 0x02 });
		bytesWritten += transactionSocket.write(baJsonSaida);
		bytesWritten += transactionSocket.write(new byte[] { 0x03 });

		if (bytesWritten < bytesToWrite)
		{
			transactionSocket.close();

			return getJsonString(-1243, "Erro ao enviar dados da transação ao terminal", null);
		}

		byte[] confirmacao = transactionSocket.readAll(false, -1);
		if (confirmacao == null)
		{
			transactionSocket.close();

			return getJsonString(-1244, "Terminal não confirmou o recebimento da transação",
					null);
		}

		result.setValor(-1);
		// A non-zero confirmation code is passed to the caller as e1_bridge_code with the
		// terminal's content as the message.
		String contentConfirmacao = parseResponse(confirmacao, result);

		Log.d(TAG, contentConfirmacao);
		if (result.getValor() != 0)
		{
			transactionSocket.close();

			return getJsonString(result.getValor(), contentConfirmacao, null);
		}

		// Only this read uses the configured timeout; the socket is closed right after, whether or
		// not data arrived.
		byte[] transacao = transactionSocket.readAll(true, timeoutResposta);
		transactionSocket.close();
		if (transacao == null)
		{
			return getJsonString(-1245, "Erro ao ler o retorno da transação", null);
		}

		result.setValor(-1);
		String contentTransacao = parseResponse(transacao, result);

		// On success the terminal's content is parsed as JSON and merged with code 0; if it is not
		// JSON the reply carries only the code and message.
		if (result.getValor() == 0) retorno = getJsonString(0, "Sucesso", contentTransacao);
		else retorno = getJsonString(result.getValor(), contentTransacao, null);

		return retorno;
	}

	/**
	 * Opens the status port, reads one reply and closes the connection, so each call is a separate
	 * connection. Local failures set result to -1; otherwise result is the terminal's code, which
	 * can itself be negative.
	 */
	private String queryStatus(Inteiro result)
	{
		String socket = checkSocket(true);
		if (getCodeFromJson(socket) != 0)
		{
			result.setValor(-1);
			return socket;
		}

		if (! statusSocket.connect(ipTerminal, portaStatus))
		{
			statusSocket.close();

			result.setValor(-1);
			return getJsonString(-1232, "Erro ao se conectar com o serviço de status", null);
		}

		byte[] status = statusSocket.readAll(false, -1);
		statusSocket.close();

		if (status == null)
		{
			result.setValor(-1);
			return getJsonString(-1233, "Erro ao ler o retorno do status", null);
		}

		String content = parseResponse(status, result);

		return getJsonString(result.getValor(), content, null);
	}

	/**
	 * Tests one bit of a status code: status 0 reads bit 0x01 and status 1 reads bit 0x02, giving
	 * 1 or 0. A negative code or another status returns -1, which callers comparing with != 0
	 * would read as set.
	 */
	private int queryStatus(int code, int status)
	{
		if (code < 0) return -1;

		int result;
		switch (status)
		{
			case 0:
				result = (code & 0x01) != 0 ? 1 : 0;
				break;

			case 1:
				result = (code & 0x02) != 0 ? 1 : 0;
				break;

			default:
				result = -1;
		}
		return result;
	}

	/**
	 * An empty string is returned for a negative code; otherwise both flags are joined by '|'.
	 */
	private String queryStatus(int code)
	{
		final String transacaoOn = "Terminal ocupado";
		final String transacaoOff = "Terminal livre";
		final String bloqueioOn = "Tela bloqueada";
		final String bloqueioOff = "Tela desbloqueada";

		if (code < 0) return "";

		boolean isOcupado = queryStatus(code, 0) != 0;
		boolean isBloqueado = queryStatus(code, 1) != 0;

		StringBuilder result = new StringBuilder()
				.append(isOcupado ? transacaoOn : transacaoOff)
				.append('|')
				.append(isBloqueado ? bloqueioOn : bloqueioOff);

		return result.toString();
	}

	/**
	 * When saidaTransacao is JSON, the two bridge keys are added to that object, so
	 * getJsonString(0, "Sucesso", "{\"nsu\":\"123\"}") yields an object holding nsu,
	 * e1_bridge_code 0 and e1_bridge_msg "Sucesso". A terminal key with either bridge name is
	 * overwritten.
	 */
	private String getJsonString(int code, String msg, String saidaTransacao)
	{
		JSONObject obj = new JSONObject();

		try
		{
			if (saidaTransacao != null)
			{
				try
				{
					// If parsing fails, obj stays the empty object created above, so the
					// terminal's text is dropped and only the code and message remain.
					obj = new JSONObject(saidaTransacao);
				}
				catch (JSONException err)
				{
					err.printStackTrace();
					Log.i(TAG, "Error: " + err.toString());
				}
			}
			obj.put("e1_bridge_code", code);
			obj.put("e1_bridge_msg", msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i(TAG, "Error: " + e.toString());
		}

		return obj.toString();
	}

	/**
	 * Returns -9999 when the string is not JSON or has no integer e1_bridge_code; callers treat
	 * that as a failure because it is non-zero.
	 */
	private int getCodeFromJson(String json)
	{
		JSONObject obj;

		try
		{
			obj = new JSONObject(json);
		}
		catch (Exception err)
		{
			err.printStackTrace();
			Log.e(TAG, "Error: " + err.toString());
			return -9999;
		}

		try
		{
			return obj.getInt("e1_bridge_code");
		}
		catch (Exception err)
		{
			err.printStackTrace();
			Log.e(TAG, "extraKeyCode invalido ou nao encontrado");
			return -9999;
		}
	}

	/**
	 * A copy failure takes precedence over the operation's own code, so -1224 hides whether the
	 * operation succeeded.
	 */
	private int doCpy2Ref(String retornoE1, StringRef retorno)
	{
		int result = cpy2ref(retornoE1, retorno);
		int code = getCodeFromJson(retornoE1);

		return (result == 0) ? code : result;
	}

	private int doCpy2Arq(String retornoE1, String path)
	{
		int result = cpy2arq(retornoE1, path);
		int code = getCodeFromJson(retornoE1);

		return (result == 0) ? code : result;
	}

	private int cpy2ref(String input, StringRef output)
	{
		if (output == null) return -1224;
		output.setValor(input);
		return 0;
	}

	private int cpy2arq(String input, String path)
	{
		FileWriter fw;
		try
		{
			// The path is resolved relative to the external storage directory, and FileWriter
			// replaces any existing file content rather than appending.
			fw = new FileWriter(new File(Environment.getExternalStorageDirectory(), path));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Error: " + e.getMessage());
			return -1222;
		}

		try
		{
			fw.write(input);
			fw.flush();
			fw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Error: " + e.getMessage());
			// Closed again here so a failed write or flush does not leave the file open; a failure
			// of that close is ignored because -1223 is already being returned.
			try { fw.close(); } catch (Exception ignored) { }
			return -1223;
		}

		return 0;
	}

	private boolean isNumeric(String input)
	{
		return Utils.isNumeric(input);
	}

	private boolean isAlphaNumeric(String input)
	{
		return Utils.isAlphaNumeric(input);
	}

	private boolean isHex(String input)
	{
		return Utils.isHex(input);
	}

	/**
	 * Code 0 is logged at info level and any other code at error level.
	 */
	void logarRetorno(int retorno)
	{
		if (retorno == 0)
			Log.i(TAG, String.format("Resultado: %d", retorno));
		else
			Log.e(TAG, String.format("Resultado: %d", retorno));
	}

	/**
	 * The code is read from the JSON's e1_bridge_code, so a string that is not bridge JSON is
	 * logged as -9999.
	 */
	void logarRetorno(String retorno) {
		logarRetorno(getCodeFromJson(retorno));
	}

	/**
	 * The StringRef's value is logged at info level before the code.
	 */
	void logarRetorno(int retorno, StringRef processamento)
	{
		String msg = (processamento == null ? "null" : processamento.getValor());
		Log.i(TAG, String.format("Processamento: %s", msg));

		logarRetorno(retorno);
	}

	void logarRetorno(int retorno, String path)
	{
		String msg = (path == null ? "null" : path);
		Log.i(TAG, String.format("Path: %s", msg));

		logarRetorno(retorno);
	}
}
