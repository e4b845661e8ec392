/*
 * Company controller that inherits EmpresaDAO and forwards calls to its methods, adding a
 * duplicate check before an insert.
 */
package com.syvelia.wageentrega.controller;

import com.syvelia.wageentrega.DAO.EmpresaDAO;
import com.syvelia.wageentrega.modelo.Empresa;

import java.util.ArrayList;

public class ctrEmpresa extends EmpresaDAO {

    //variaveis globais
    private String msgErro;

    public String getMsgErro() {
        return msgErro;
    }

    public void setMsgErro(String msgErro) {
        this.msgErro = msgErro;
    }

    /**
     * The lookup runs first. If the company is found, nothing is written, msgErro is set to
     * "Empresa já cadastrada" and false is returned.
     */
    public boolean inserirEmpresa(Empresa pEmp) {
        boolean achou_empresa = buscarEmpresaDAO(pEmp);
        if (!achou_empresa) {
            return insereEmpresaDAO(pEmp);
        } else {
            this.msgErro = "Empresa já cadastrada";
            return false;
        }
    }

    public boolean buscarListEmpresa(ArrayList<Empresa> pListEmpresa) {
        return buscarListEmpresaDAO(pListEmpresa);
    }

    public boolean buscarEmpresa(Empresa pEmp) {
        return buscarEmpresaDAO(pEmp);
    }

    public boolean editEmpresa(Empresa pEmp) {
        return editEmpresaDAO(pEmp);
    }
}
