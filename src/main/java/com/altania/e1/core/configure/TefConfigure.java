/*
 * Holds nine settings in memory. They are loaded from a private SharedPreferences file when the
 * object is built and written back by salvar. getHostTef and getPortTef do not use the file; they
 * resolve a server address from fixed literals with fallbacks. The display flag and the device
 * number are stored under the keys "checkbox" and "display", which differ from their accessor
 * names.
 */
package com.altania.e1.core.configure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.altania.e1.core.constant.tef.TefDefines;

public class TefConfigure {

    private final String TAG = TefConfigure.class.getSimpleName();
    private SharedPreferences preferences;

    private String nome;
    private String versao;
    private String textoPinpad;
    private String macPinpad;

    private String estabelecimento;
    private String loja;
    private String terminal;
    /**
     * Backs isDisplayEnabled and setDisplayEnable; it is stored under the key "checkbox" and
     * defaults to false.
     */
    private boolean checkbox;
    /**
     * Backs getDevice and setDevice; it is stored under the key "display" and defaults to 0 when
     * absent.
     */
    private int display;

    public boolean isDisplayEnabled() {
        return checkbox;
    }

    public void setDisplayEnable(boolean displayEnable) {
        this.checkbox = displayEnable;

    }

    public int getDevice() {
        return display;
    }

    public void setDevice(int device) {
        this.display = device;
    }


    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public String getTextoPinpad() {
        return textoPinpad;
    }

    public void setTextoPinpad(String textoPinpad) {
        this.textoPinpad = textoPinpad;
    }

    public String getMacPinpad() {
        return macPinpad;
    }

    public void setMacPinpad(String macPinpad) {
        this.macPinpad = macPinpad;
    }

    // Host and build type are build-time values; "null" means no host was configured
    public String getHostTef() {
        // The literal is not "null", so the fallback below is skipped and this literal is
        // returned.
        String host = "app-partner.destaxa.cloud";
        String flavorParam = host;
        if (flavorParam.equals("null")) {
            // The fallback compares two different literals, so it picks the second host.
            host = "HOMOLOG".equals("PROD") ? "app-prod.destaxa.cloud" : "app-partner.destaxa.cloud";

        }
        return host;
    }

    // Port and build type are build-time values; "null" means no port was configured
    public int getPortTef() {

        // On the normal path "60906" parses without error, so the method returns 60906.
        String port = "60906";
        if (port.equals("null")) {
            port = "HOMOLOG".equals("PROD") ? String.valueOf(TefDefines.PORT) : String.valueOf(TefDefines.PORT_HML);
            return Integer.parseInt(port) ;
        }

        int _port;
        try {
            _port = Integer.parseInt(port);

        } catch (NumberFormatException e) {
            // Reached only if the literal is not numeric; the two literals compared here differ,
            // so PORT_HML is chosen.
            _port = "HOMOLOG".equals("PROD") ? TefDefines.PORT : TefDefines.PORT_HML;
        }

        return _port;
    }

    public String getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(String estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public String getLoja() {
        return loja;
    }

    public void setLoja(String loja) {
        this.loja = loja;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * Used by salvar; the value is non-null on any constructed instance, because the constructor
     * assigns it before reading.
     */
    private SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Loading at construction means each getter returns a stored value, or an empty string, false
     * or 0 when its key is missing.
     */
    public TefConfigure(Context context) {
        carregar(context);
    }

    private void carregar(Context context) {
        try {

            // This check is always true when reached from the constructor, so the file is opened
            // here.
            if (preferences == null)
                preferences = context.getSharedPreferences("com.altania.e1.digitalhub.configure.TefConfigure", Context.MODE_PRIVATE);

            nome =  preferences.getString("nome", "");
            versao =  preferences.getString("versao", "");
            textoPinpad =  preferences.getString("textoPinpad", "");
            macPinpad =  preferences.getString("macPinpad", "");
            estabelecimento =  preferences.getString("estabelecimento", "");
            loja =  preferences.getString("loja", "");
            terminal =  preferences.getString("terminal", "");
            checkbox = preferences.getBoolean("checkbox",false);
            display = preferences.getInt("display", 0);

        } catch (Exception e) {
            Log.e(TAG, "[Erro] carregar(" + e.getMessage() +")");
            throw e;
        }
    }

    /**
     * Overwrites all nine keys with the current fields; apply writes to disk in the background,
     * and any exception is logged and rethrown.
     */
    public void salvar() {
        SharedPreferences.Editor editor = null;
        try {
            editor = getPreferences().edit();
            editor.putString("nome", nome);
            editor.putString("versao", versao);
            editor.putString("textoPinpad", textoPinpad);
            editor.putString("macPinpad", macPinpad);
            editor.putString("estabelecimento", estabelecimento);
            editor.putString("loja", loja);
            editor.putString("terminal", terminal);
            editor.putBoolean("checkbox", checkbox);
            editor.putInt("display", display);
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG,"[Erro] salvar(" + e.getMessage() +")");
            throw e;
        }
    }

}
