/*
 * Keeps app-wide values in one shared object: the Android Context, an offline flag for the server,
 * the current company cnpj and the last photo text. getInstance creates it on first call and
 * returns that same instance afterwards; Diversos depends on its Context for paths and vibration.
 */
package com.syvelia.wageentrega.util;

import android.content.Context;

/**
 * Classe util para gerar variaveis globais
 */

public class ParamSingleton {
    /**
     * Null until setContext runs; Diversos dereferences it without checking.
     */
    private Context context = null;
    private static ParamSingleton instance;
    private boolean servidorOffline = false;
    private String cnpj_empresa = "";
    private String lastTakeFotoStr = "";

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private ParamSingleton() {
    }

    public static ParamSingleton getInstance() {
        if (instance == null)
            instance = new ParamSingleton();

        return instance;
    }

    public boolean getServidorOffline() {
        return servidorOffline;
    }

    public String getCnpj_empresa() { return cnpj_empresa; }

    public void setCnpj_empresa(String cnpj_empresa) { this.cnpj_empresa = cnpj_empresa; }

    public void setServidorOffline( boolean servidorOffline ) { this.servidorOffline = servidorOffline; }

    public String getLastTakeFotoStr() {
        return lastTakeFotoStr;
    }

    public void setLastTakeFotoStr(String lastTakeFotoStr) {
        this.lastTakeFotoStr = lastTakeFotoStr;
    }
}
