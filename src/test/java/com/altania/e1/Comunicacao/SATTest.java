/*
 * Exercises the SAT facade end to end with the AltaniaSAT library. Sales, cancellations and status
 * queries go to the device, and receipts are checked as bytes on an ImpressoraFake listening on
 * loopback. The last test sends the same calls through a ServicoStub to check the service-mode
 * request and reply. Most tests use the sale XML from venda(), where the QR signature placeholder
 * is replaced by SIG. tearDown clears the forced response code and the shared Conexao state, so a
 * setting made in one test does not reach the next.
 */
package com.altania.e1.Comunicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altania.e1.Fiscal.SAT;
import com.altania.e1.Impressora.ImpressoraFake;
import com.altania.e1.Servico.ServicoE1;

import br.com.altania.sat.AltaniaSAT;
import e1service.ServicoStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The SAT facade: the device through its library stand-in, receipts on a fake printer, service mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SATTest {
    /**
     * 344 characters is the signature length CriaXMLCancelamentoSAT demands; a one-character
     * signature is refused in localHelpers.
     */
    private static final String SIG = "A".repeat(344);

    @After
    public void tearDown() {
        // Clears the code forced in passThroughCommands so later calls get the default reply
        // again.
        AltaniaSAT.setCodigoResposta(null);
        // Resets the shared connection, which forwardedToTheService switches to service mode, so
        // it cannot leak into another test.
        Conexao.cleanConnection();
    }

    /**
     * Loads the sale XML and swaps the QRSIG placeholder for SIG; a missing resource makes
     * getResourceAsStream return null, and the call fails here with a NullPointerException.
     */
    static String venda() throws Exception {
        try (InputStream in = SATTest.class.getResourceAsStream("/xml/cfe.xml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("QRSIG", SIG);
        }
    }

    @Test
    public void saleIsPrinted() throws Exception {
        try (ImpressoraFake printer = new ImpressoraFake()) {
            // Queues one reply byte for the next chunk the printer receives; with 0x00 the extract
            // is printed and the result ends in 0|5|0|0.
            printer.responder(0x00);
            // The arguments are connection type, model, address, port, session 12, activation code
            // and XML, and the result echoes 12 as its first pipe field.
            String r = SAT.VendaImpressaSAT(3, "I9", "127.0.0.1", printer.porta(), 12, "123", venda());
            assertTrue(r, r.startsWith("12|06000|"));
            assertTrue(r, r.endsWith("|0|5|0|0"));
            printer.confere("Extrato No. 000123", "CUPOM FISCAL ELETRÔNICO - SAT");
            // With 0x60 queued the tail becomes 0|7||0, with an empty field where the 0x00 case
            // had 0, and no text containing Extrato reaches the printer.
            printer.responder(0x60);
            r = SAT.VendaImpressaSAT(3, "I9", "127.0.0.1", printer.porta(), 13, "123", venda());
            assertTrue(r, r.endsWith("|0|7||0"));
            assertFalse(printer.texto().contains("Extrato"));
        }
    }

    @Test
    public void cancellationIsSentAndPrinted() throws Exception {
        try (ImpressoraFake printer = new ImpressoraFake()) {
            // Sends the sale to the device without printing; the cancellation below passes the
            // same XML.
            assertTrue(SAT.EnviarDadosVenda(20, "123", venda()).startsWith("20|06000|"));
            printer.responder(0x00);
            String r = SAT.CancelaVendaImpressaSAT(3, "I9", "127.0.0.1", printer.porta(), "123", venda());
            assertTrue(r, r.contains("|07000|"));
            assertTrue(r, r.endsWith("|0|5|0|0"));
            // Field 6 of the pipe-split reply holds the cancellation XML in Base64, and its chCanc
            // is the sale's access key with a CFe prefix.
            String canc = SAT.DecodificaBase64(r.split("\\|")[6]);
            assertTrue(canc, canc.contains("chCanc=\"CFe35240112345678000195590000123450000012345671\""));
            // the device's signed cancellation carries the sale's data
            printer.confere("CANCELAMENTO", "DADOS DO CUPOM FISCAL ELETRÔNICO CANCELADO", "Extrato No. 000123",
                    "CNPJ 12345678000195", "TOTAL R$ 1200.00");
        }
        // A CFe whose infCFe is empty has no key, CNPJ or signature, so this message is returned
        // instead of a printing result.
        assertEquals("XML RECEBIDO NAO CONTEM CHAVE, CNPJSH E/OU SIGN_AC",
                SAT.CancelaVendaImpressaSAT(3, "I9", "127.0.0.1", 1, "123", "<CFe><infCFe/></CFe>"));
    }

    @Test
    public void specificStatus() {
        // The first argument selects the status field and the second is the session number; index
        // 1 yields 900004019.
        assertEquals("900004019", SAT.ConsultarStatusEspecifico(1, 1, "123"));
        // Index 13 gives a date and time with two spaces between them, and index 21 gives a date
        // only.
        assertTrue(SAT.ConsultarStatusEspecifico(13, 2, "123").matches("\\d{4}/\\d{2}/\\d{2}  \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(SAT.ConsultarStatusEspecifico(21, 3, "123").matches("\\d{4}/\\d{2}/\\d{2}"));
        // With an empty signature associated, index 25 reads Nao encontrado; after SIG is
        // associated it ends with the signature.
        SAT.AssociarAssinatura(4, "123", "16716114000172", "");
        assertEquals("Nao encontrado", SAT.ConsultarStatusEspecifico(25, 5, "123"));
        SAT.AssociarAssinatura(6, "123", "16716114000172", SIG);
        assertTrue(SAT.ConsultarStatusEspecifico(25, 7, "123").endsWith("assinatura associada ao SAT: " + SIG));
        assertTrue(SAT.ConsultarStatusEspecifico(28, 8, "123").endsWith("CNPJ associado ao SAT: 16716114000172"));
        // Index 30 is out of range and yields a message rather than an exception.
        assertEquals("Index de status invalido", SAT.ConsultarStatusEspecifico(30, 9, "123"));
    }

    @Test
    public void passThroughCommands() throws Exception {
        assertTrue(SAT.AtivarSAT(20, 1, "123", "12345678000195", 35).startsWith("20|04000|"));
        String consulta = SAT.ConsultarSat(21);
        assertTrue(consulta.startsWith("21|08000|"));
        // Asking for session 21 returns that session's stored reply unchanged.
        assertEquals(consulta, SAT.ConsultarNumeroSessao(22, "123", 21));
        assertTrue(SAT.TesteFimAFim(23, "123", venda()).contains("|09000|"));
        String enviada = SAT.EnviarDadosVenda(24, "123", venda());
        // Field 6 of the sale reply decodes back to the exact XML sent, and
        // ConsultarUltimaSessaoFiscal repeats the whole reply.
        assertEquals(venda(), SAT.DecodificaBase64(enviada.split("\\|")[6]));
        assertEquals(enviada, SAT.ConsultarUltimaSessaoFiscal(25, "123"));
        assertTrue(SAT.CancelarUltimaVenda(26, "123", "CFe1", "<CFeCanc/>").contains("|07000|"));
        assertTrue(SAT.ConfigurarInterfaceDeRede(27, "123", "<config><tipoLan>IPFIX</tipoLan></config>").contains("|12000|"));
        // The tipoLan value set by ConfigurarInterfaceDeRede comes back as field 6 of the
        // operational status.
        assertEquals("IPFIX", SAT.ConsultarStatusOperacional(28, "123").split("\\|")[6]);
        assertTrue(SAT.AtualizarSoftwareSAT(29, "123").contains("|14000|"));
        assertTrue(SAT.BloquearSAT(30, "123").contains("|16000|"));
        // Index 23 reads 1 right after BloquearSAT.
        assertEquals("1", SAT.ConsultarStatusEspecifico(23, 31, "123"));
        assertTrue(SAT.DesbloquearSAT(32, "123").contains("|17000|"));
        assertTrue(SAT.ExtrairLogs(33, "123").contains("|15000|"));
        assertTrue(SAT.TrocarCodigoDeAtivacao(34, "123", 1, "456", "789").contains("|18001|"));
        // Forces 06001 as the code of later replies until tearDown clears it.
        AltaniaSAT.setCodigoResposta("06001");
        String recusada = SAT.VendaImpressaSAT(3, "I9", "127.0.0.1", 1, 35, "123", venda());
        assertTrue(recusada.startsWith("35|06001|"));
        // The -1 limit keeps trailing empty fields, so the refused printed sale still counts 12
        // fields.
        assertEquals(12, recusada.split("\\|", -1).length);
    }

    @Test
    public void localHelpers() {
        // Builds the cancellation XML locally: chCanc gets a CFe prefix before the key, followed
        // by CNPJ and signAC.
        String xml = SAT.CriaXMLCancelamentoSAT("16716114000172", SIG, "35240112345678000195590000123450000012345671");
        assertTrue(xml.startsWith("<CFeCanc><infCFe chCanc=\"CFe3524"));
        assertTrue(xml.contains("<CNPJ>16716114000172</CNPJ><signAC>" + SIG + "</signAC>"));
        // A three-digit CNPJ and a one-character signature each get their own message, even with
        // the short key CFe1.
        assertEquals("CNPJ Inválido.", SAT.CriaXMLCancelamentoSAT("123", SIG, "CFe1"));
        assertEquals("Assinatura AC não possui 344 caracteres", SAT.CriaXMLCancelamentoSAT("16716114000172", "x", "CFe1"));
        assertEquals("Olá", SAT.DecodificaBase64("T2zDoQ=="));
        assertEquals("v1.0.16", SAT.GetVersaoDLL());
    }

    @Test
    public void forwardedToTheService() throws Exception {
        try (ServicoStub servico = new ServicoStub()) {
            // 0 means connected to the stub's port; the finally block restores command type 0 and
            // closes the connection.
            assertEquals(0, ServicoE1.AbreConexaoServico("127.0.0.1", servico.getPorta()));
            try {
                // Type 0 sends a JSON request with module, function and the parameters as strings.
                ServicoE1.SetTipoComando(0);
                // In service mode the call returns -406 here, and the stub's reply is read
                // separately through Conexao and getServiceResult.
                assertEquals("-406", SAT.ConsultarSat(7));
                List<String> cmds = servico.getComandos();
                String json = "{\"comando\":\"SAT\",\"funcao\":\"ConsultarSat\",\"parametros\":[\"7\"]}";
                assertEquals(json, cmds.get(cmds.size() - 1));
                // The stub replies OK, then the JSON length, then the JSON; getServiceResult
                // reports the length of that whole reply.
                String resposta = "OK|" + json.length() + "|" + json;
                assertEquals(resposta, new String(Conexao.getPrtData(), StandardCharsets.ISO_8859_1));
                assertEquals(resposta.length(), SAT.getServiceResult());
                // Type 1 sends module and function as pipe-separated text instead of JSON.
                ServicoE1.SetTipoComando(1);
                assertEquals("-406", SAT.GetVersaoDLL());
                cmds = servico.getComandos();
                assertEquals("SAT|GetVersaoDLL", cmds.get(cmds.size() - 1));
            } finally {
                ServicoE1.SetTipoComando(0);
                ServicoE1.FechaConexaoServico();
            }
        }
        // With the service connection closed, forcing the CONEXAO_SERVICO type makes calls return
        // -403.
        Conexao.setTipo(Conexao.CONEXAO_SERVICO);
        assertEquals("-403", SAT.GetVersaoDLL());
    }
}
