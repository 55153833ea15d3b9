/*
 * Exercises the static Bridge API over TCP against a TerminalStub that listens on two local ports,
 * one for transactions and one for status. Each test points Bridge at that terminal with SetServer
 * and reads results from the e1_bridge_code and e1_bridge_msg fields of the JSON that Bridge
 * returns. The terminal records every request as a JSON string with operation, params and
 * password, and ultima() reads the newest one to check what was sent. Server, timeout and password
 * settings are held outside any one ImplementacaoBridge, so a fresh instance sees them.
 */
package com.altania.e1.Pagamento.Brigde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.startup.InitializationProvider;

import com.altania.e1.Impressora.Utilidades.StringRef;

import e1bridge.TerminalStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Bridge against a stand-in terminal on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The value the terminal must receive, both in password and in novaSenha, after the password
     * "abc" is set with its flag true.
     */
    private static final String SHA_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
    private TerminalStub terminal;

    @Before
    public void setUp() throws Exception {
        // Runs androidx startup's InitializationProvider under the app's authority, so the
        // library's initializers run as they would when the app starts.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.altania.e1.pagamentos.androidx-startup");
        // ConfigFileInitializer keeps the first Context of the process; each test uses its own.
        ConfigFile.context = RuntimeEnvironment.getApplication();
        terminal = new TerminalStub();
        // Code 0 means the address and both ports were accepted.
        assertEquals(0, code(Bridge.SetServer("127.0.0.1", terminal.getPortaTransacao(), terminal.getPortaStatus())));
    }

    @After
    public void tearDown() throws Exception {
        // Closing the terminal frees its ports before the next test opens a new one.
        terminal.close();
    }

    private static int code(String json) throws Exception {
        return new JSONObject(json).getInt("e1_bridge_code");
    }

    /** The last request's operation and params. */
    private JSONObject ultima() throws Exception {
        // Only the newest request is read, so each check must come right after the call it is
        // about. With no request recorded the index is -1 and the lookup throws.
        List<String> r = terminal.getRequisicoes();
        return new JSONObject(r.get(r.size() - 1));
    }

    @Test
    public void settingsKeptForANewInstance() throws Exception {
        assertEquals(0, code(Bridge.SetTimeout(90)));
        Bridge.SetSenha("abc", true);
        ImplementacaoBridge nova = new ImplementacaoBridge();
        // GetServer joins the host, the transaction port and the status port with pipes.
        assertEquals("127.0.0.1|" + terminal.getPortaTransacao() + "|" + terminal.getPortaStatus(),
                new JSONObject(nova.GetServer()).getString("e1_bridge_msg"));
        assertTrue(nova.GetTimeout().contains("90"));
        // A host name rather than a numeric address is refused with -1201.
        assertEquals(-1201, code(Bridge.SetServer("terminal.local", 3000, 3001)));
    }

    @Test
    public void status() throws Exception {
        JSONObject livre = new JSONObject(Bridge.ConsultarStatus());
        assertEquals("Terminal livre|Tela desbloqueada", livre.getString("e1_bridge_msg"));
        // Terminal state 2 reports a free terminal with a locked screen, and a sale started in
        // that state fails with -1247.
        terminal.setEstado(2);
        assertEquals("Terminal livre|Tela bloqueada", new JSONObject(Bridge.ConsultarStatus()).getString("e1_bridge_msg"));
        assertEquals(-1247, code(Bridge.IniciaVenda(1, "PDV1", "100")));
        terminal.setEstado(3);
        StringRef ref = new StringRef();
        // The Ref variant returns the state as its code and writes the message into the StringRef.
        // State 3 reads as a busy terminal with a locked screen.
        assertEquals(3, Bridge.ConsultarStatusRef(ref));
        assertTrue(ref.getValor().contains("Terminal ocupado|Tela bloqueada"));
    }

    @Test
    public void salesAndOperations() throws Exception {
        JSONObject venda = new JSONObject(Bridge.IniciaVenda(11, "PDV1", "1000"));
        assertEquals(0, venda.getInt("e1_bridge_code"));
        assertEquals("11", venda.getString("identificadorTransacaoAutomacao"));
        // A plain sale goes out as operation 1, with valorTotal sent as a number, here 1000.
        assertEquals(1, ultima().getInt("operation"));
        assertEquals(1000, ultima().getJSONObject("params").getLong("valorTotal"));
        assertEquals(0, code(Bridge.IniciaVendaDebito(12, "PDV1", "500")));
        assertEquals(2, ultima().getJSONObject("params").getInt("tipoCartao"));
        // The last argument is the instalment count, sent as numParcelas. Credit uses tipoCartao 1
        // and debit uses 2.
        assertEquals(0, code(Bridge.IniciaVendaCredito(13, "PDV1", "900", 2, 3)));
        JSONObject credito = ultima().getJSONObject("params");
        assertEquals(1, credito.getInt("tipoCartao"));
        assertEquals(3, credito.getInt("numParcelas"));
        assertEquals(0, code(Bridge.IniciaCancelamentoVenda(14, "PDV1", "1000", "05/03/2021", "123456")));
        assertEquals(4, ultima().getInt("operation"));
        // The cancellation date gains a midnight time before it is sent as dataHora.
        assertEquals("05/03/2021 00:00:00", ultima().getJSONObject("params").getString("dataHora"));
        assertEquals(0, code(Bridge.IniciaOperacaoAdministrativa(15, "PDV1", 1)));
        assertEquals(15, ultima().getInt("operation"));
        assertEquals(0, code(Bridge.ConsultarUltimaTransacao("PDV1")));
        assertEquals(100, ultima().getInt("operation"));
        StringRef ref = new StringRef();
        // The Ref variant returns only the code and puts the full JSON answer in the StringRef.
        // The Arq variant writes that answer to the named file in external storage.
        assertEquals(0, Bridge.IniciaVendaRef(16, "PDV1", "100", ref));
        assertEquals("16", new JSONObject(ref.getValor()).getString("identificadorTransacaoAutomacao"));
        assertEquals(0, Bridge.IniciaVendaArq(17, "PDV1", "100", "bridge.txt"));
        String arq = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "bridge.txt").toPath()));
        assertEquals("17", new JSONObject(arq).getString("identificadorTransacaoAutomacao"));
    }

    @Test
    public void printingAndServerPassword() throws Exception {
        Bridge.SetSenha("abc", true);
        assertEquals(0, code(Bridge.ImprimirCupomSat("<CFe/>")));
        assertEquals(101, ultima().getInt("operation"));
        assertEquals(SHA_ABC, ultima().getString("password"));
        // The 344-character QR signature is passed through whole.
        assertEquals(0, code(Bridge.ImprimirCupomSatCancelamento("<CFeCanc/>", "A".repeat(344))));
        assertEquals(344, ultima().getJSONObject("params").getString("assQRCode").length());
        assertEquals(0, code(Bridge.ImprimirCupomNfce("<nfeProc/>", 1, "CSC")));
        assertEquals("CSC", ultima().getJSONObject("params").getString("csc"));
        // SetSenhaServer sends operation 104, with the new password in the same form as the
        // password field.
        assertEquals(0, code(Bridge.SetSenhaServer("abc", true)));
        assertEquals(104, ultima().getInt("operation"));
        assertEquals(SHA_ABC, ultima().getJSONObject("params").getString("novaSenha"));
    }

    @Test
    public void errorPaths() throws Exception {
        assertEquals(-1227, code(Bridge.IniciaVenda(1, "", "100")));
        // Administrative operation 9 is refused locally with -1221, just as an empty PDV is
        // refused with -1227.
        assertEquals(-1221, code(Bridge.IniciaOperacaoAdministrativa(1, "PDV1", 9)));
        // While the terminal does not confirm, a sale fails with -1244. Terminal state 1 makes it
        // fail with -1241.
        terminal.setConfirmar(false);
        assertEquals(-1244, code(Bridge.IniciaVenda(1, "PDV1", "100")));
        terminal.setEstado(1);
        assertEquals(-1241, code(Bridge.IniciaVenda(1, "PDV1", "100")));
        int livre1, livre2;
        // Binds two sockets on port 0 to obtain free ports, then closes them so nothing listens
        // there. ConsultarStatus then cannot connect and returns -1232.
        try (java.net.ServerSocket a = new java.net.ServerSocket(0); java.net.ServerSocket b = new java.net.ServerSocket(0)) {
            livre1 = a.getLocalPort();
            livre2 = b.getLocalPort();
        }
        assertEquals(0, code(Bridge.SetServer("127.0.0.1", livre1, livre2)));
        assertEquals(-1232, code(Bridge.ConsultarStatus()));
    }
}
