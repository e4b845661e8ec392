/*
 * Holds a device's connection settings (server, port, name and a removal flag) and reports the
 * device model from the platform build fields. Each string getter turns null into an empty string
 * through the inherited convertNullToString.
 */
package com.syvelia.wageentrega.modelo;

import android.os.Build;

import com.syvelia.wageentrega.util.Diversos;

public class Config extends Diversos {

    private String modelo;
    private String nome;
    private String porta;
    private String remover;
    private String servidor;

    public String getServidor() {
        return convertNullToString(servidor);
    }
    public void setServidor(String servidor) {
        this.servidor = servidor;
    }
    public String getPorta() {
        return convertNullToString(porta);
    }
    public void setPorta(String porta) {
        this.porta = porta;
    }
    /**
     * Yields "N" when the flag is null or empty, so callers always get a value; any other text,
     * such as "S", is returned unchanged.
     */
    public String getRemover() {
        if (convertNullToString(remover).isEmpty())
            return "N";
        return convertNullToString(remover);
    }
    public void setRemover(String remover) {
        this.remover = remover;
    }

    public String getNome() {
        return convertNullToString(nome);
    }
    public void setNome(String nome) {
        this.nome = nome;
    }
    /**
     * Ignores the stored modelo field and reads the build fields each time. The prefix test
     * ignores case: manufacturer "Maker" with model "Maker Z1" gives "Maker Z1", while model "Z1"
     * gives "Maker Z1" by joining the two with a space.
     */
    public String getModelo() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer+" "+model;
        }
    }
    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

}
