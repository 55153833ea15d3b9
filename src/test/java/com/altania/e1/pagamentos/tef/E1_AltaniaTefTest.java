/*
 * Drives the TEF layer, both the E1_AltaniaTef instance API and the static AltaniaTef calls,
 * against DestaxaSDK. That SDK records each call as a string in chamadas and can be scripted
 * beforehand with field requests, an abort code, a PIX image or product information. Results come
 * back as Messages on a main-looper Handler and are copied into a list, while prompts appear in
 * the latest dialog found through ShadowDialog. Because the SDK's state is static, it is cleared
 * before each test. waitFor keeps idling the main looper so posted work and dialog updates run.
 */
package com.altania.e1.pagamentos.tef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.destaxa.destaxasdk.DestaxaSDK;

import com.altania.e1.core.Utils;
import com.altania.e1.core.configure.TefConfigure;
import com.altania.e1.core.constant.Returns;
import com.altania.e1.pagamentos.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class E1_AltaniaTefTest {

    private Activity activity;
    private final List<Message> results = new ArrayList<>();
    private final Handler appHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies each message because the looper recycles the original after handleMessage
            // returns.
            results.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        // Clears the scripted requests and recorded calls left by the previous test.
        DestaxaSDK.limpar();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets an AppCompat theme on the activity before any dialog is built from it.
        activity.setTheme(R.style.Theme_AppCompat_Light);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 seconds, idling the main looper each time so posted
        // callbacks run.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Message result() throws InterruptedException {
        waitFor(() -> !results.isEmpty());
        // Returns only the first message, so tests that start a second operation clear the list
        // first.
        return results.get(0);
    }

    private <T extends View> T view(int id) {
        // Looks the view up in the newest dialog, so it must be called only after a dialog has
        // been shown.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private E1_AltaniaTef tef() throws Exception {
        E1_AltaniaTef tef = new E1_AltaniaTef(activity);
        // Registers the automation name, version and text capability before any sale. The name is
        // persisted and is later read back through TefConfigure.
        tef.informarDadosAutomacao("PDV", "1.0", "TEXTO", "");
        return tef;
    }

    @Test
    public void debitSaleShowsTheDialogAndPostsTheTransaction() throws Exception {
        E1_AltaniaTef tef = tef();
        // An amount without a separator is in cents, so "1050" reaches the SDK as 10.5, as one
        // instalment with the flag false.
        tef.iniciarVendaDebito("1050", appHandler);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Message done = result();
        assertEquals(Returns.SUCCESS, done.what);
        JSONObject json = new JSONObject((String) done.obj);
        assertEquals("1050", json.getString("valor"));
        assertEquals("debito", json.getString("pagamento"));
        // The posted JSON carries the amount as given and a six-character NSU.
        assertEquals(6, json.getString("nsu").length());
        assertEquals("TRANSAÇÃO APROVADA", ((TextView) view(R.id.message_api)).getText().toString());
        assertTrue(DestaxaSDK.chamadas.contains("configurar app-partner.destaxa.cloud:60906 1.0 PDV TEXTO null"));
        assertTrue(DestaxaSDK.chamadas.contains("pagar 10.5 debito 1 false"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // the next sale starts at once, its amount with a comma and one decimal
        results.clear();
        // Here the comma is read as the decimal mark, so "12,5" reaches the SDK as 12.5, while
        // "1050" above was read as cents.
        tef.iniciarVendaDebito("12,5", appHandler);
        assertEquals(Returns.SUCCESS, result().what);
        assertTrue(DestaxaSDK.chamadas.contains("pagar 12.5 debito 1 false"));
        // The dialog closes on a delay after the result, so the test waits past that delay before
        // checking.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("PDV", new TefConfigure(activity).getNome());
    }

    @Test
    public void creditSaleWithAnOptionChosenAndAValueTyped() throws Exception {
        HashMap<String, String> opcao = new HashMap<>();
        // An option request lists its choices separated by line breaks, here two.
        opcao.put("automacao_coleta_opcao", "Visa\nMaster");
        DestaxaSDK.pedirCampo(opcao);
        HashMap<String, String> valor = new HashMap<>();
        valor.put("automacao_coleta_mensagem", "Valor do saque");
        // A numeric value request carries its own prompt and mask, and the prompt is shown
        // uppercased.
        valor.put("automacao_coleta_tipo", "N");
        valor.put("automacao_coleta_mascara", ".##");
        DestaxaSDK.pedirCampo(valor);

        // With a dot the amount is a decimal, 25.0. The result reports 3 instalments, and the SDK
        // receives 3 with the flag true.
        tef().iniciarVendaCredito("25.00", 3, 2, appHandler);

        waitFor(() -> ShadowDialog.getLatestDialog() != null && view(R.id.options_api).getVisibility() == View.VISIBLE);
        ListView options = view(R.id.options_api);
        assertEquals(2, options.getAdapter().getCount());
        // product queries and a second sale while the first waits leave it running
        assertEquals("stand-in 1.0", AltaniaTef.ObterVersaoProdutoTef());
        AltaniaTef.ObterDadosProdutoTef();
        Handler outro = new Handler(Looper.getMainLooper());
        // The rejected second sale surfaces as an exception, and the count of shown dialogs stays
        // at one.
        assertThrows(Exception.class, () -> tef().iniciarVendaDebito("1.00", outro));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Choosing the second item sends its text back as the dynamic field.
        shadowOf(options).performItemClick(1);

        waitFor(() -> view(R.id.value_api).getVisibility() == View.VISIBLE);
        assertEquals("VALOR DO SAQUE", ((TextView) view(R.id.message_api)).getText().toString());
        EditText field = view(R.id.value_api);
        for (char c : "123456".toCharArray()) {
            field.append(String.valueOf(c));
        }
        // Clicking the field submits it, and with mask ".##" the six typed digits go out as
        // "1234.56".
        field.performClick();

        Message done = result();
        assertEquals(Returns.SUCCESS, done.what);
        assertEquals("3", new JSONObject((String) done.obj).getString("parcelas"));
        assertTrue(DestaxaSDK.chamadas.contains("pagar 25.0 credito 3 true"));
        assertTrue(DestaxaSDK.chamadas.contains("enviarCampoDinamico Master"));
        assertTrue(DestaxaSDK.chamadas.toString(), DestaxaSDK.chamadas.contains("enviarCampoDinamico 1234.56"));
    }

    @Test
    public void clearedValueCancelsTheOperation() throws Exception {
        HashMap<String, String> valor = new HashMap<>();
        valor.put("automacao_coleta_mensagem", "Valor");
        valor.put("automacao_coleta_mascara", ".##");
        DestaxaSDK.pedirCampo(valor);
        tef().iniciarVendaDebito("1000", appHandler);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && view(R.id.value_api).getVisibility() == View.VISIBLE);
        EditText field = view(R.id.value_api);
        field.append("5");
        // Clearing the field before submitting cancels the operation. The SDK gets
        // cancelarProcessamento, and the app gets an ERROR with code -2 in brackets.
        field.setText("");
        field.performClick();
        Message done = result();
        assertEquals(Returns.ERROR, done.what);
        assertEquals("TRANSAÇÃO CANCELADA/NÃO CONCLUÍDA - [-2]", done.obj);
        assertTrue(DestaxaSDK.chamadas.contains("cancelarProcessamento"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog closes only after its delay.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // a value request without its message fails in the dialog, which then closes
        results.clear();
        HashMap<String, String> semMensagem = new HashMap<>();
        semMensagem.put("automacao_coleta_tipo", "N");
        DestaxaSDK.pedirCampo(semMensagem);
        tef().iniciarVendaDebito("1000", appHandler);
        assertEquals(Returns.ERROR, result().what);
        // In this case the dialog is already closed by the time the error arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Called with nothing in progress; the test only requires that it not throw.
        AltaniaTef.RealizarCancelamentoOperacao();
    }

    @Test
    public void pixSaleShowsTheQrImage() throws Exception {
        // Builds a 21 by 21 PNG and hex-encodes it with two uppercase digits per byte, the form in
        // which the SDK hands over the PIX code.
        BufferedImage qr = new BufferedImage(21, 21, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(qr, "png", png);
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02X", b));
        }
        DestaxaSDK.enviarImagemPix(hex.toString());

        tef().iniciarTransacaoPIX("2500", appHandler);
        assertEquals(Returns.SUCCESS, result().what);

        ImageView image = view(R.id.ImageQRCode);
        // The hex is decoded back into a bitmap of the same width and shown with the fixed payment
        // instruction. The amount "2500" reaches the SDK as 25.0.
        assertEquals(21, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("Abra o app do seu banco e realize o pagamento", ((TextView) view(R.id.pixText)).getText().toString());
        assertTrue(DestaxaSDK.chamadas.contains("pagar 25.0 PIX 1 false"));
    }

    @Test
    public void abortPostsAnErrorWithItsCode() throws Exception {
        // The abort code is reported inside brackets after the cancellation text.
        DestaxaSDK.abortar(-3);
        tef().iniciarVendaDebito("500", appHandler);
        Message done = result();
        assertEquals(Returns.ERROR, done.what);
        assertEquals("TRANSAÇÃO CANCELADA/NÃO CONCLUÍDA - [-3]", done.obj);
    }

    @Test
    public void staticCallsReachTheSdkWithTheirArguments() throws Exception {
        // The static calls need a context and a result handler set before they are used.
        AltaniaTef.setContext(activity);
        AltaniaTef.setHandler(appHandler);
        AltaniaTef.InformarDadosAutomacao("PDV", "1.0", "TEXTO", "LOJA1", "2", "T3");
        TefConfigure saved = new TefConfigure(activity);
        // The store and terminal identifiers given here are persisted in TefConfigure.
        assertEquals("LOJA1", saved.getEstabelecimento());
        assertEquals("T3", saved.getTerminal());

        AltaniaTef.AtivarTerminal("12345678000199");
        assertTrue(DestaxaSDK.chamadas.contains("ativarTerminal 12345678000199"));
        // ObterDadosTransacao returns the JSON of the last operation, here the activation message.
        assertEquals("TERMINAL ATIVADO 12345678000199", new JSONObject(AltaniaTef.ObterDadosTransacao()).getString("mensagem"));

        AltaniaTef.RealizarCancelamentoTransacao("10.00", "42", "01/02/26");
        // The amount "10.00" is sent as 10.0, and the returned NSU "42" is padded to "000042".
        assertTrue(DestaxaSDK.chamadas.contains("cancelarTransacao 10.0 42 01/02/26"));
        assertEquals("000042", new JSONObject(AltaniaTef.ObterDadosTransacao()).getString("nsu"));

        AltaniaTef.ImprimirRelatorioDiario();
        // The daily report is requested for today, formatted as two-digit day, month and year.
        assertTrue(DestaxaSDK.chamadas.contains("obterRelatorio " + Utils.gerarDataFormatada("dd/MM/yy", new Date())));

        // the host keeps the last sale's slip for the next session's reprint
        AltaniaTef.RealizarTransacaoPIX("7.50");
        String via = new JSONObject(AltaniaTef.ObterDadosTransacao()).getString("viaCliente");
        assertTrue(via, via.startsWith("PIX R$ 7.50 NSU "));
        AltaniaTef.ReimprimirUltimoComprovante();
        assertTrue(DestaxaSDK.chamadas.contains("obterComprovante"));
        assertEquals(via, new JSONObject(AltaniaTef.ObterDadosTransacao()).getString("viaCliente"));
    }

    @Test
    public void productInfoAndVersion() throws Exception {
        AltaniaTef.setContext(activity);
        DestaxaSDK.informacoes.put("estabelecimento", "LOJA CENTRO");
        DestaxaSDK.informacoes.put("e-mail", "loja@exemplo.com");
        String info = AltaniaTef.ObterDadosProdutoTef();
        // Each information entry is listed as a dash line with a capitalised label, so the key
        // "e-mail" shows as "E-Mail".
        assertTrue(info, info.contains(" - Estabelecimento: LOJA CENTRO\n"));
        assertTrue(info, info.contains(" - E-Mail: loja@exemplo.com\n"));
        // The version string is the one the SDK reports.
        assertEquals("stand-in 1.0", AltaniaTef.ObterVersaoProdutoTef());
    }

    @Test
    public void pairedBluetoothDevicesByNameAndMac() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // While the adapter is disabled, the call throws with the message "Bluetooth
            // desligado".
            AltaniaTef.ObterDispositivosBluetooth();
            fail("Bluetooth is off");
        } catch (Exception e) {
            assertEquals("Bluetooth desligado", e.getMessage());
        }
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice pinpad = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pinpad).setName("PINPAD");
        shadowOf(adapter).setBondedDevices(Collections.singleton(pinpad));

        HashMap<String, String> devices = AltaniaTef.ObterDispositivosBluetooth();
        // Bonded devices come back as a map from device name to MAC address.
        assertEquals(Collections.singletonMap("PINPAD", "00:11:22:33:44:55"), devices);
    }
}
