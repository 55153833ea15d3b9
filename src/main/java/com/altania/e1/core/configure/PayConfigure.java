/*
 * Keeps an integer produto and two strings, documento and rota, in a private SharedPreferences
 * file and supports reading and writing one field at a time. inicializar opens the file and marks
 * every field unset with -1 or PayDefines.UNSET_STRING. salvar writes only fields that are not
 * unset, and carregar fills all three from the file, using defaults for missing keys. atualizar
 * chains these steps so that changing one attribute leaves the other stored values as they were,
 * and recuperar reloads from the file before returning a single attribute.
 */
package com.altania.e1.core.configure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.altania.e1.core.constant.pay.PayDefines;

import java.util.ArrayList;
import java.util.List;

public final class PayConfigure {

    private final static String TAG = "PayConfigure";
    /**
     * Needed by inicializar; a null context is detected only there, not in the constructor.
     */
    private final Context mContext;
    private SharedPreferences preferences;

    private int produto;
    private String documento;
    private String rota;

    /**
     * Touches no storage; the file is opened by inicializar, which carregar, salvar and atualizar
     * call.
     */
    public PayConfigure(Context context){this.mContext = context;}

    public int getProduto() { return produto; }

    public void setProduto(int produto) { this.produto = produto; }

    public String getDocumento() { return documento; }

    public void setDocumento(String documento) { this.documento = documento; }

    public String getRota() { return rota; }

    public void setRota(String rota) { this.rota = rota; }

    public void inicializar() throws NullPointerException {
        if (mContext == null) {
            Log.e(TAG,"inicializar: " + "context não pode ser null!");
            throw new NullPointerException();
        }
        preferences = mContext.getSharedPreferences("com.altania.e1.digitalhub.configure.PayConfigure", Context.MODE_PRIVATE);

        // The -1 and UNSET_STRING values are the markers salvar uses to skip a field, so a salvar
        // right after this call writes nothing until a setter is used.
        setProduto(-1);
        setDocumento(PayDefines.UNSET_STRING);
        setRota(PayDefines.UNSET_STRING);
        Log.i(TAG,"inicializar: " + "chaves inicializadas");

    }

    public void carregar() throws NullPointerException {
        if (preferences == null) { inicializar(); }

        // Missing keys fall back to 0 for produto and "400" for rota, both distinct from the -1
        // unset marker.
        setProduto(preferences.getInt("produto", 0));
        setDocumento(preferences.getString("documento", PayDefines.DF_VALUE_DOCUMENTO));
        setRota(preferences.getString("rota", "400"));
        Log.i(TAG,"carregar: " +  "chaves lidas:\n" + toString());
    }

    public void salvar() throws NullPointerException {

        if (preferences == null) { inicializar(); }
        List<String> updates = new ArrayList<>();
        SharedPreferences.Editor editor = preferences.edit();

        if (getProduto() != -1) {
            updates.add("produto");
            editor.putInt("produto", getProduto());
        }

        // The comparison is by reference, so only the exact UNSET_STRING object assigned by
        // inicializar is skipped; any other string, even one with equal contents, is written.
        if (getDocumento() != PayDefines.UNSET_STRING) {
            updates.add("documento");
            editor.putString("documento", getDocumento());
        }
        if (getRota() != PayDefines.UNSET_STRING) {
            updates.add("rota");
            editor.putString("rota", getRota());
        }

        editor.apply();
        Log.i(TAG,"salvar: " +  "chaves atualizadas: " + updates);
    }

    /**
     * carregar runs first, so the result is what the file holds now, not what a setter put in
     * memory; for example, a produto set to 5 but never saved reads back as the stored value.
     */
    public Object recuperar(PayDefines.PayConfigureAttr attr) throws Exception {

        try {

            carregar();
            Object result;

            switch (attr) {
                case PRODUTO:
                    result = getProduto();
                    break;
                case DOCUMENTO:
                    result = getDocumento();
                    break;
                case ROTA:
                    result = getRota();
                    break;
                default:
                    throw new Exception("Atributo inválido");
            }
            return result;

        } catch (Exception e) {
            Log.e(TAG,"recuperar: " + e.getMessage());
            throw e;
        }

    }

    public void atualizar(PayDefines.PayConfigureAttr attr, Object value, boolean recuperar) throws Exception {

        try {

            // Resetting every field to unset here is what limits the following salvar to the one
            // attribute set in the switch; the other keys keep their stored values.
            inicializar();

            switch (attr) {
                case PRODUTO:
                    // value must match the attribute, an Integer for PRODUTO and a String for the
                    // other two, or the cast throws ClassCastException, which is logged and
                    // rethrown.
                    setProduto((Integer) value);
                    break;
                case DOCUMENTO:
                    setDocumento((String) value);
                    break;
                case ROTA:
                    setRota((String) value);
                    break;
                default:
                    throw new Exception("Atributo inválido");
            }

            salvar();
            // Without recuperar, the two attributes not being updated stay at their unset markers
            // in memory until the next carregar.
            if (recuperar) carregar();

        } catch (Exception e) {
            Log.e(TAG,"atualizar: " + e.getMessage());
            throw e;
        }

    }

    /**
     * Used by carregar's log: one "name: value" line per field.
     */
    @NonNull
    @Override
    public String toString() {

        return "produto" + ": " + produto + '\n' +
                "documento" + ": " + documento + '\n' +
                "rota" + ": " + rota + '\n';

    }

}
