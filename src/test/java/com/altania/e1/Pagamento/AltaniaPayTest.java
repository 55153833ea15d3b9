/*
 * Drives AltaniaPay's sale, credit, cancellation and administrative entry points under Robolectric
 * and checks the JSON each one sends back. Each call returns at once, and its answer arrives later
 * as one Message on a main-looper Handler, which copies it into a list. answer() pumps the looper
 * until that message shows up. Refusals are switched on through the static
 * Transacoes.defineRecusa, so the after-test hook switches them off again for the next test.
 */
package com.altania.e1.Pagamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import br.com.setis.interfaceautomacao.Transacoes;

import com.altania.e1.core.constant.pay.PayDefines;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AltaniaPayTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Handles messages on the main looper, which the tests must idle by hand. The copy is taken
     * because the looper recycles a Message once handleMessage returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    @After
    public void approveAgain() {
        // Refusal state lives in the static Transacoes, so without this reset the refused card set
        // in refusalPostsAnError would carry into every later test.
        Transacoes.defineRecusa(null);
    }

    /**
     * The PDV and the fiscal-coupon flag set here come back in the answer as e1_pdv and
     * e1_cupom_fiscal.
     */
    private AltaniaPay pay(String id) {
        AltaniaPay pay = new AltaniaPay();
        pay.setIdTransacao(id);
        pay.setPdv("PDV1");
        pay.setColetarInfoCupomFiscal(true);
        return pay;
    }

    private JSONObject answer(int code) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // Sleeps 10 ms, then idles the main looper so a message posted from the worker is
        // delivered. It gives up after 5000 ms, and the size check then fails on a timeout or on a
        // second, duplicate answer.
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, messages.size());
        assertEquals(code, messages.get(0).what);
        return new JSONObject((String) messages.get(0).obj);
    }

    @Test
    public void debitSaleSendsCentsAndTheAddedFields() throws Exception {
        // The Brazilian amount "10,00" is sent as cents, so valorTotal reads "1000".
        pay("123").iniciaVendaDebito("10,00", context, handler);
        JSONObject json = answer(PayDefines.HANDLER_RET_SUCCESS);
        assertEquals("VENDA", json.getString("operacao"));
        assertEquals("1000", json.getString("valorTotal"));
        assertEquals("CARTAO_DEBITO", json.getString("tipoCartao"));
        assertEquals(0, json.getInt("resultadoTransacao"));
        assertEquals("123", json.getString("identificadorTransacaoAutomacao"));
        assertEquals("PDV1", json.getString("e1_pdv"));
        assertTrue(json.getBoolean("e1_cupom_fiscal"));
        assertEquals(6, json.getString("nsuTransacao").length());
    }

    @Test
    public void creditSaleInInstalments() throws Exception {
        // Thousand dots are dropped and the comma marks the cents, so "1.234,56" becomes "123456".
        // Financing code 3 maps to PARCELADO_ESTABELECIMENTO, and the last argument is the
        // instalment count.
        pay("124").iniciaVendaCredito("1.234,56", 3, 4, context, handler);
        JSONObject json = answer(PayDefines.HANDLER_RET_SUCCESS);
        assertEquals("123456", json.getString("valorTotal"));
        assertEquals("CARTAO_CREDITO", json.getString("tipoCartao"));
        assertEquals("PARCELADO_ESTABELECIMENTO", json.getString("tipoFinanciamento"));
        assertEquals(4, json.getInt("numeroParcelas"));
    }

    @Test
    public void cancellationCarriesItsReferenceAndDate() throws Exception {
        // A bare original date gets a midnight time appended before it is sent.
        pay("125").iniciaCancelamentoVenda("5,00", "000042", "05/03/2024", context, handler);
        JSONObject json = answer(PayDefines.HANDLER_RET_SUCCESS);
        assertEquals("CANCELAMENTO", json.getString("operacao"));
        assertEquals("000042", json.getString("nsuTransacaoOriginal"));
        assertEquals("05/03/2024 00:00:00", json.getString("dataHoraTransacaoOriginal"));
        assertEquals("500", json.getString("valorTotal"));
    }

    @Test
    public void administrativeOperation() throws Exception {
        pay("126").iniciaOperacaoAdministrativa(context, handler);
        JSONObject json = answer(PayDefines.HANDLER_RET_SUCCESS);
        assertEquals("ADMINISTRATIVA", json.getString("operacao"));
        assertEquals("126", json.getString("identificadorTransacaoAutomacao"));
    }

    @Test
    public void refusalPostsAnError() throws Exception {
        Transacoes.defineRecusa("CARTAO RECUSADO");
        pay("127").iniciaVenda("2,00", context, handler);
        // A refusal posts HANDLER_RET_ERROR with the refusal text as mensagemResultado and no NSU.
        JSONObject json = answer(PayDefines.HANDLER_RET_ERROR);
        assertEquals("CARTAO RECUSADO", json.getString("mensagemResultado"));
        assertFalse(json.has("nsuTransacao"));
    }

    @Test
    public void undefinedFinancingOnlyShowsAToast() throws Exception {
        // Financing code 9 has no mapping, so the call only shows a toast and posts nothing.
        pay("128").iniciaVendaCredito("10,00", 9, 1, context, handler);
        // No message is expected, so the test cannot poll for one. It waits a fixed 200 ms and
        // idles once so the toast has been posted before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tipo financiamento indefinido, refaça a operação", ShadowToast.getTextOfLatestToast());
        assertTrue(messages.isEmpty());
    }
}
