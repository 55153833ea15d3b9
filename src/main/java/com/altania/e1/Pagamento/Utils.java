/*
 * Helpers for the payment layer: they turn amount strings into plain digits, add the transaction
 * id, PDV and fiscal-coupon flag to a JSON result string, check ids and character classes, and
 * hash text. Each JSON helper parses the string, puts one key and serializes it again, so they can
 * be chained in any order. If parsing fails, the input comes back unchanged.
 */
package com.altania.e1.Pagamento;

import android.util.Log;

import com.altania.e1.Impressora.Utilidades.Utilidades;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    public static final String TAG = "Utils";

    public static final String EXTRA_KEY_PDV = "e1_pdv";
    public static final String EXTRA_KEY_ID_TRANSACAO = "identificadorTransacaoAutomacao";
    public static final String EXTRA_KEY_CUPOM_FISCAL = "e1_cupom_fiscal";

    /**
     * Drops every dot and comma but keeps all digits, so "1.234,56" becomes "123456", the amount
     * in cents.
     */
    public static String retiraPontoVirgula(String valorTransacao) {

        if (valorTransacao.contains(".")) {
            valorTransacao = valorTransacao.replace(".", "");
        }
        if (valorTransacao.contains(",")) {
            valorTransacao = valorTransacao.replace(",", "");
        }

        return valorTransacao;
    }

    public static String informarIdentificadorSaidaTransacao(String saidaTransacao, String idTransacao) {
        try {
            JSONObject saidaTransacaoJsonObject = new JSONObject(saidaTransacao);
            // The id is written only when the key is missing or its value prints as an empty
            // string, so an id already in the result is kept.
            if (!(saidaTransacaoJsonObject.has(EXTRA_KEY_ID_TRANSACAO) && !saidaTransacaoJsonObject.get(EXTRA_KEY_ID_TRANSACAO).toString().isEmpty())) {
                saidaTransacaoJsonObject.put(Utils.EXTRA_KEY_ID_TRANSACAO, idTransacao);
            }
            // Serializing again may reorder keys, because JSONObject does not keep insertion
            // order.
            saidaTransacao = saidaTransacaoJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, String.format("Erro ao informar identificador na saidaTransacao: %s", e.getMessage()));
        }
        return saidaTransacao;
    }

    public static String informarPdvSaidaTransacao(String saidaTransacao, String pdv) {
        try {
            JSONObject saidaTransacaoJsonObject = new JSONObject(saidaTransacao);
            // Unlike the id, the PDV overwrites any value already under this key.
            saidaTransacaoJsonObject.put(Utils.EXTRA_KEY_PDV, pdv);
            saidaTransacao = saidaTransacaoJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, String.format("Erro ao informar PDV na saidaTransacao: %s", e.getMessage()));
        }
        return saidaTransacao;
    }

    public static String informarCupomFiscal(String saidaTransacao, boolean cupomFiscal) {
        try {
            JSONObject saidaTransacaoJsonObject = new JSONObject(saidaTransacao);
            // Stored as a JSON boolean, not as a string.
            saidaTransacaoJsonObject.put(Utils.EXTRA_KEY_CUPOM_FISCAL, cupomFiscal);
            saidaTransacao = saidaTransacaoJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, String.format("Erro ao informar cupomFiscal na saidaTransacao: %s", e.getMessage()));
        }
        return saidaTransacao;
    }

    public static boolean isIdTransacaoValid(int idTransacao) {
        // Both bounds are inclusive; ids made with nextInt(999999) fall between 0 and 999998, so
        // they always pass.
        return idTransacao >= 0 && idTransacao <= 999999;
    }
    public static boolean isNumeric(String s) {
        int size = s.length();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);

            if (c < '0' || c > '9') {
                return false;
            }
        }

        // The loop never runs for an empty string, so this size check is what makes "" return
        // false.
        return size > 0;
    }

    public static boolean isAlphaNumeric(String s) {
        int size = s.length();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);

            // Only ASCII letters and digits pass; accented letters such as 'ç' are rejected.
            if ((c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
                return false;
            }
        }

        return size > 0;
    }

    public static void logarEntrada(String tag, String funcao) {
        Utilidades.logarEntrada(tag, funcao);
    }

    public static void logarParametros(String tag, String... parametros) {
        Utilidades.logarParametros(tag, parametros);
    }

    /** Lower-case hex of the SHA-256 of the UTF-8 text. */
    public static String sha256hex(String s) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        return Utilidades.toHex(hash, false);
    }

    public static boolean isHex(String s) {
        // The + needs at least one character, so an empty string is not hex.
        return s.matches("[0-9A-Fa-f]+");
    }
}
