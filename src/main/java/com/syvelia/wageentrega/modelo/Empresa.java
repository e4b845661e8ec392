/*
 * Holds one company record: a numeric id plus cnpj and razao texts, whose getters return an empty
 * string in place of null.
 */
package com.syvelia.wageentrega.modelo;

import com.syvelia.wageentrega.util.Diversos;

public class Empresa extends Diversos {

    /**
     * A primitive, so an Empresa that never had setId called reports 0.
     */
    private int id;
    private String cnpj;
    private String razao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCnpj() {
        return convertNullToString(cnpj);
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getRazao() {
        return convertNullToString(razao);
    }

    public void setRazao(String razao) {
        this.razao = razao;
    }

}
