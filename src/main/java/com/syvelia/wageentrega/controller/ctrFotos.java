/*
 * Photo controller that inherits FotosDAO and forwards each call unchanged. Removal passes null as
 * the DAO's second argument.
 */
package com.syvelia.wageentrega.controller;

import com.syvelia.wageentrega.DAO.FotosDAO;
import com.syvelia.wageentrega.modelo.Fotos;
import com.syvelia.wageentrega.modelo.Movimento;

public class ctrFotos extends FotosDAO {

    //variaveis globais
    private String msgErro;
    private String cnpj;

    /**
     * Counts the local photos of one movement. buscarTotalQtdFotosLocal counts local photos
     * without a movement filter.
     */
    public int buscarQtdFotosLocal(Movimento pMov) {
        return buscarQtdFotosLocalDAO(pMov);
    }

    public int buscarTotalQtdFotosLocal() {
        return buscarTotalQtdFotosLocalDAO();
    }

    public boolean buscarFotosLocal(Movimento pMov) {
        return buscarFotosLocalDAO(pMov);
    }



    public boolean removerFotosLocal(Fotos pFoto) {
        return removerFotoLocalDAO(pFoto, null);
    }


}
