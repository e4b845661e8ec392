/*
 * Creates a ConexaoDAO on each call and returns its network-table check for the given CNPJ.
 */
package com.syvelia.wageentrega.controller;

import com.syvelia.wageentrega.DAO.ConexaoDAO;

public class ctrConexao {

    public boolean verificaTabelasRede(String pCnpj) {
        ConexaoDAO conDAO = new ConexaoDAO();

        return conDAO.verificaTabelasRedeDAO(pCnpj);
    }
}
