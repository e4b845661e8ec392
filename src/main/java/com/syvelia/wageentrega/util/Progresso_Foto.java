/*
 * Groups a ProgressDialog with a photo total and the current photo index, for reporting progress
 * across several photos. Both counts are boxed and null until set.
 */
package com.syvelia.wageentrega.util;

import android.app.ProgressDialog;

public class Progresso_Foto {

    ProgressDialog wait;
    Integer qtd_foto;
    Integer foto_atual;

    public ProgressDialog getWait() {
        return wait;
    }

    public void setWait(ProgressDialog wait) {
        this.wait = wait;
    }

    public Integer getQtd_foto() {
        return qtd_foto;
    }

    public void setQtd_foto(Integer qtd_foto) {
        this.qtd_foto = qtd_foto;
    }

    public Integer getFoto_atual() {
        return foto_atual;
    }

    public void setFoto_atual(Integer foto_atual) {
        this.foto_atual = foto_atual;
    }
}
