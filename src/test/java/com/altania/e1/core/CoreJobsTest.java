/*
 * Checks the core helpers one at a time under Robolectric: three configuration classes that
 * persist through a new instance, the text-field masks, the receipt lines built by RetornoPay, the
 * JSON of RetornoTef, CommService's replies through a ResultReceiver, and the Utils file round
 * trip. Some tests change the default Locale, because the value mask and the receipt totals depend
 * on it. The locale captured when the test instance is built is therefore put back after each
 * test.
 */
package com.altania.e1.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.altania.e1.core.comm.CommService;
import com.altania.e1.core.configure.CustomConfigure;
import com.altania.e1.core.configure.PayConfigure;
import com.altania.e1.core.configure.TefConfigure;
import com.altania.e1.core.constant.Returns;
import com.altania.e1.core.constant.pay.PayDefines;
import com.altania.e1.core.model.pay.RetornoPay;
import com.altania.e1.core.model.tef.RetornoTef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this holds the locale as it was before that
     * test ran.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void tefConfigureKeepsValuesAndDefaults() {
        // A fresh configuration reads an empty MAC, a disabled display and device 0.
        TefConfigure fresh = new TefConfigure(context);
        assertEquals("", fresh.getMacPinpad());
        assertFalse(fresh.isDisplayEnabled());
        assertEquals(0, fresh.getDevice());

        fresh.setMacPinpad("00:11:22:33:44:55");
        fresh.setLoja("7");
        fresh.setDisplayEnable(true);
        fresh.setDevice(2);
        fresh.salvar();

        // Values written by salvar() are read back by a separate instance.
        TefConfigure read = new TefConfigure(context);
        assertEquals("00:11:22:33:44:55", read.getMacPinpad());
        assertEquals("7", read.getLoja());
        assertTrue(read.isDisplayEnabled());
        assertEquals(2, read.getDevice());
    }

    @Test
    public void payConfigureWritesOnlyTheUpdatedKey() throws Exception {
        PayConfigure fresh = new PayConfigure(context);
        // After carregar() with nothing stored, produto is 0, documento is null and rota defaults
        // to "400".
        fresh.carregar();
        assertEquals(0, fresh.getProduto());
        assertNull(fresh.getDocumento());
        assertEquals("400", fresh.getRota());

        // atualizar writes only the given key. A new instance therefore finds the two updated
        // values while DOCUMENTO stays null, and it reads them through recuperar without calling
        // carregar.
        fresh.atualizar(PayDefines.PayConfigureAttr.PRODUTO, 3, false);
        fresh.atualizar(PayDefines.PayConfigureAttr.ROTA, "500", false);

        PayConfigure read = new PayConfigure(context);
        assertEquals(3, read.recuperar(PayDefines.PayConfigureAttr.PRODUTO));
        assertEquals("500", read.recuperar(PayDefines.PayConfigureAttr.ROTA));
        assertNull(read.recuperar(PayDefines.PayConfigureAttr.DOCUMENTO));
    }

    @Test
    public void customConfigureKeepsValuesUntilCleared() {
        CustomConfigure fresh = new CustomConfigure(context);
        assertEquals("", fresh.getHeaderCorBotao());
        fresh.setHeaderCorBotao("#FF0000");
        fresh.salvar();
        assertEquals("#FF0000", new CustomConfigure(context).getHeaderCorBotao());

        // limpar() erases the stored values, so a new instance returns the empty default again.
        fresh.limpar();
        assertEquals("", new CustomConfigure(context).getHeaderCorBotao());
    }

    /**
     * Registers the mask before typing and appends one character at a time, so the watcher
     * reformats after each keystroke as it would while a user types. Returns the final text.
     */
    private static String type(android.text.TextWatcher mask, EditText field, String keys) {
        field.addTextChangedListener(mask);
        for (char c : keys.toCharArray()) {
            field.append(String.valueOf(c));
        }
        return field.getText().toString();
    }

    @Test
    public void masksFormatWhatIsTyped() {
        // Each mask inserts its separators as the digits arrive. Eleven digits become a CPF,
        // fourteen a CNPJ, twelve hex characters a colon-separated MAC, and six digits a date with
        // a two-digit year.
        assertEquals("123.456.789-01", type(Mask.cpf(), new EditText(context), "12345678901"));
        assertEquals("12.345.678/0001-95", type(Mask.cnpj(), new EditText(context), "12345678000195"));
        assertEquals("AA:BB:CC:DD:EE:FF", type(Mask.mac(), new EditText(context), "AABBCCDDEEFF"));
        assertEquals("31/12/25", type(Mask.data(), new EditText(context), "311225"));

        // The value mask follows the default locale and treats the last two digits as cents, so
        // under pt-BR "12345" becomes "123,45".
        Locale.setDefault(new Locale("pt", "BR"));
        EditText value = new EditText(context);
        assertEquals("123,45", type(Mask.valor(value), value, "12345"));
    }

    @Test
    public void retornoPayBuildsTheCustomerReceipt() throws Exception {
        // Locale.US makes the total print with a dot, so the amount 1050 in cents becomes "Total
        // R$ 10.50".
        Locale.setDefault(Locale.US);
        Map<String, String> answer = new HashMap<>();
        answer.put("date", "01/02/2026");
        answer.put("hour", "10:00");
        answer.put("document", "12345678000199");
        answer.put("ns", "NS1");
        answer.put("nsu", "123");
        answer.put("auth", "AUT1");
        answer.put("pan", "************1234");
        answer.put("type", "CREDIT");
        answer.put("installments", "3");
        answer.put("amount", "1050");
        answer.put("chname", "FULANO");

        RetornoPay pay = new RetornoPay();
        pay.init(answer);
        // gerarVia(true) fills the customer copy. Its last line is the cardholder name followed by
        // five line feeds.
        pay.gerarVia(true);
        assertEquals(Arrays.asList("Via Cliente  01/02/2026 10:00\n", "CNPJ: 12345678000199 N/S: NS1\n",
                "NSU: 123 AUT: AUT1\n", "************1234 CREDIT\n", "VENDA CRÉDITO EM 3 PARCELAS\n\n",
                "Total R$ 10.50\n", "FULANO\n\n\n\n\n"), pay.getComprovanteDiferenciadoPortador());

        RetornoPay fromJson = new RetornoPay();
        // When built from JSON, the fields come from other names: nomeEstabelecimento fills the
        // CNPJ line and dataHoraTransacao is used as given.
        fromJson.init("{\"nsuTransacao\":\"9\",\"tipoCartao\":\"DEBIT\",\"modalidadePagamento\":\"DEBIT\","
                + "\"valorTotal\":\"500\",\"dataHoraTransacao\":\"d h\",\"nomeEstabelecimento\":\"X\"}");
        fromJson.gerarVia(false);
        // With no card number that line prints "null", and with no authorisation code the NSU line
        // stands alone. With no name, the last line is only four line feeds.
        assertEquals(Arrays.asList("Via Estabelecimento  d h\n", "CNPJ: X\n", "NSU: 9\n", "null DEBIT\n",
                "CANCELAMENTO VENDA DÉBITO Á VISTA\n\n", "Total R$ 5.00\n", "\n\n\n\n"),
                fromJson.getComprovanteDiferenciadoLoja());
    }

    @Test
    public void retornoTefPadsTheNsuAndUsesItsJsonNames() throws Exception {
        RetornoTef tef = new RetornoTef("aprovada");
        tef.setNsu("123");
        tef.setMarcara("##/##");
        // toJson pads a numeric NSU with zeros to six digits, so "123" becomes "000123". It uses
        // snake-case names such as automacao_coleta_mascara.
        String json = tef.toJson();
        assertTrue(json, json.contains("\"nsu\":\"000123\""));
        assertTrue(json, json.contains("\"mensagem\":\"aprovada\""));
        assertTrue(json, json.contains("\"automacao_coleta_mascara\":\"##/##\""));

        // A non-numeric NSU is kept as given.
        tef.setNsu("abc");
        assertEquals("abc", tef.getNsu());
    }

    @Test
    public void commServiceAnswersThroughTheResultReceiver() throws Exception {
        CommService service = Robolectric.buildService(CommService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        // Starts at 99, so a reply that never came would fail the SUCCESS check.
        final int[] code = {99};
        final String[] data = new String[1];
        // With a null Handler, onReceiveResult runs on the thread that sends the result.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                data[0] = resultData.getString(CommService.RESULT_DATA);
            }
        };

        messenger.send(CommService.mkResponse(CommService.MODULO_POSPAY, Activity.RESULT_OK, "pago", receiver));
        // CommService handles the message on the main looper, so the looper must be idled before
        // the receiver has run. RESULT_OK maps to Returns.SUCCESS, with the text under
        // RESULT_DATA.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Returns.SUCCESS, code[0]);
        assertEquals("pago", data[0]);

        messenger.send(CommService.mkResponse(CommService.MODULO_POSPAY, Activity.RESULT_CANCELED, "negado", receiver));
        shadowOf(Looper.getMainLooper()).idle();
        // RESULT_CANCELED maps to Returns.ERROR.
        assertEquals(Returns.ERROR, code[0]);
    }

    @Test
    public void utilsWritesAndReadsAFile() throws Exception {
        String path = Utils.gravarAquivo("venda.json", "{\"v\":1}\n{\"v\":2}");
        assertTrue(path.endsWith("/Altania/venda.json"));
        // lerAquivo joins the file's lines without their line breaks.
        assertEquals("{\"v\":1}{\"v\":2}", Utils.lerAquivo(path));
    }
}
