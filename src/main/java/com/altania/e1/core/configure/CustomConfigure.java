/*
 * Holds twelve string settings in memory and mirrors them to a private SharedPreferences file. The
 * constructor reads every key at once. Callers change fields through the setters, and nothing is
 * stored until salvar is called; limpar empties the stored file. Every key string appears twice,
 * once in the read and once in the write, so both places must be edited together.
 */
package com.altania.e1.core.configure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class CustomConfigure {

    /**
     * Per-instance tag for the error logs below; it equals the class's simple name.
     */
    private final String TAG = CustomConfigure.class.getSimpleName();
    /**
     * Assigned by carregar during construction and reused by salvar and limpar, which call edit()
     * on it without a null check.
     */
    private SharedPreferences preferences;

    /**
     * Each of these fields starts as the stored value, or as the empty string when its key was
     * never saved, so a fresh install yields twelve empty strings rather than nulls.
     */
    private String commonLogotipo;
    private String commonCorIcone;
    private String commonBackground;
    private String commonGradienteFim;
    private String commonGradienteInicio;
    private String headerCorBotao;
    private String headerCorFonte;
    private String headerCorIcone;
    private String contentCorBotao;
    private String contentCorFonte;
    private String contentCorIcone;
    private String contentCorFonteMensagem;


    public String getCommonLogotipo() {
        return commonLogotipo;
    }

    public void setCommonLogotipo(String commonLogotipo) {
        this.commonLogotipo = commonLogotipo;
    }

    public String getCommonCorIcone() {
        return commonCorIcone;
    }

    public void setCommonCorIcone(String commonCorIcone) {
        this.commonCorIcone = commonCorIcone;
    }

    public String getCommonBackground() {
        return commonBackground;
    }

    public void setCommonBackground(String commonBackground) {
        this.commonBackground = commonBackground;
    }

    public String getCommonGradienteInicio() {
        return commonGradienteInicio;
    }

    public void setCommonGradienteInicio(String commonGradienteInicio) {
        this.commonGradienteInicio = commonGradienteInicio;
    }

    public String getCommonGradienteFim() {
        return commonGradienteFim;
    }

    public void setCommonGradienteFim(String commonGradienteFim) {
        this.commonGradienteFim = commonGradienteFim;
    }

    public String getHeaderCorBotao() {
        return headerCorBotao;
    }

    public void setHeaderCorBotao(String headerCorBotao) {
        this.headerCorBotao = headerCorBotao;
    }

    public String getHeaderCorFonte() {
        return headerCorFonte;
    }

    public void setHeaderCorFonte(String headerCorFonte) {
        this.headerCorFonte = headerCorFonte;
    }

    public String getHeaderCorIcone() {
        return headerCorIcone;
    }

    public void setHeaderCorIcone(String headerCorIcone) {
        this.headerCorIcone = headerCorIcone;
    }

    public String getContentCorBotao() {
        return contentCorBotao;
    }

    public void setContentCorBotao(String contentCorBotao) {
        this.contentCorBotao = contentCorBotao;
    }

    public String getContentCorFonte() {
        return contentCorFonte;
    }

    public void setContentCorFonte(String contentCorFonte) {
        this.contentCorFonte = contentCorFonte;
    }

    public String getContentCorIcone() {
        return contentCorIcone;
    }

    public void setContentCorIcone(String contentCorIcone) {
        this.contentCorIcone = contentCorIcone;
    }

    public String getContentCorFonteMensagem() {
        return contentCorFonteMensagem;
    }

    public void setContentCorFonteMensagem(String contentCorFonteMensagem) {
        this.contentCorFonteMensagem = contentCorFonteMensagem;
    }

    /**
     * Loading is eager, so a new instance holds what is stored at construction time; an exception
     * while loading leaves the constructor unchanged.
     */
    public CustomConfigure(Context context) {
        carregar(context);
    }

    private void carregar(Context context) {
        try {

            // This check is true on every call from the constructor, so the preferences file is
            // opened here; a null context fails at this call.
            if (preferences == null)
                preferences = context.getSharedPreferences("com.altania.e1.digitalhub.configure.CustomConfigure", Context.MODE_PRIVATE);

            // Keys use a dashed form; salvar must write exactly these strings or saved values will
            // not be read back.
            commonLogotipo =  preferences.getString("common-logotipo", "");
            commonCorIcone =  preferences.getString("common-cor-icone", "");
            commonBackground =  preferences.getString("common-background", "");
            commonGradienteFim =  preferences.getString("common-gradiente-fim", "");
            commonGradienteInicio =  preferences.getString("common-gradiente-inicio", "");
            headerCorBotao =  preferences.getString("header-cor-botao","");
            headerCorFonte =  preferences.getString("header-cor-fonte","");
            headerCorIcone =  preferences.getString("header-cor-icone", "");
            contentCorBotao =  preferences.getString("content-cor-botao", "");
            contentCorFonte =  preferences.getString("content-cor-fonte", "");
            contentCorIcone =  preferences.getString("content-cor-icone", "");
            contentCorFonteMensagem = preferences.getString("content-cor-fonte-mensagem","");

        } catch (Exception e) {
            Log.e(TAG, String.format("[Erro] carregar(%s)", e.getMessage()));
            throw e;
        }
    }

    /**
     * Writes all twelve fields, including ones never changed, so every key is overwritten with the
     * current in-memory value.
     */
    public void salvar() {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("common-logotipo", commonLogotipo);
            editor.putString("common-cor-icone", commonCorIcone);
            editor.putString("common-background", commonBackground);
            editor.putString("common-gradiente-fim", commonGradienteFim);
            editor.putString("common-gradiente-inicio", commonGradienteInicio);
            editor.putString("header-cor-botao", headerCorBotao);
            editor.putString("header-cor-fonte", headerCorFonte);
            editor.putString("header-cor-icone", headerCorIcone);
            editor.putString("content-cor-botao", contentCorBotao);
            editor.putString("content-cor-fonte", contentCorFonte);
            editor.putString("content-cor-icone", contentCorIcone);
            editor.putString("content-cor-fonte-mensagem", contentCorFonteMensagem);
            // apply updates the in-memory preference store at once and writes to disk in the
            // background, so salvar returns without waiting for the file.
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, String.format("[Erro] salvar(%s)", e.getMessage()));
            throw e;
        }
    }


    /**
     * Removes every key in this file but leaves the in-memory fields untouched; a later salvar on
     * the same instance writes them all back.
     */
    public void limpar() {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // Unlike salvar, commit writes synchronously, so the file is already empty when limpar
            // returns.
            editor.commit();

        } catch (Exception e) {
            Log.e(TAG, String.format("[Erro] limpar(%s)", e.getMessage()));
            throw e;
        }
    }


}
