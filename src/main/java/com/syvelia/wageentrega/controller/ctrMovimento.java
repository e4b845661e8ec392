/*
 * Movement controller built on MovimentoDAO. It sets up the local tables, guards local inserts
 * against duplicates, and lists movements, deleting leftover photo files when none remain. It also
 * sends a movement to the network and marks the local copy as sent only after the network insert
 * succeeds.
 */
package com.syvelia.wageentrega.controller;

import com.syvelia.wageentrega.DAO.FotosDAO;
import com.syvelia.wageentrega.DAO.MovimentoDAO;
import com.syvelia.wageentrega.modelo.Movimento;
import com.syvelia.wageentrega.util.Diversos;
import com.syvelia.wageentrega.util.ParamSingleton;
import com.syvelia.wageentrega.util.Progresso_Foto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ctrMovimento extends MovimentoDAO {
    //variaveis globais
    private String msgErro;
    private String cnpj;

    /**
     * The movement table is checked through the inherited method, then the photo table through a
     * separate FotosDAO.
     */
    public void verificarTabelas() {
        verificaTabela();
        FotosDAO fotosDAO = new FotosDAO();
        fotosDAO.verificaTabela();
    }

    public String getMsgErro() {
        return msgErro;
    }

    public void setMsgErro(String msgErro) {
        this.msgErro = msgErro;
    }

    /**
     * A movement that is already present is not written. Its id is zeroed and false is returned.
     */
    public boolean inserirMovimentolocal(Movimento pMov) {
        boolean achouMovimento = buscarMovimentoLocal(pMov);
        if (!achouMovimento) {
            return insereMovimentoLocalDAO(pMov);
        } else {
            this.msgErro = "Movimento já cadastrado";
            pMov.setId(0);
            return false;
        }
    }

    public boolean editarMovimentolocal(Movimento pMov) {
        return editarMovimentoLocalDAO(pMov);
    }

    public boolean buscarListMovimentoLocal(ArrayList<Movimento> pListMovimento, Boolean pEnviados, String pCnpj, String pDataIni, String pDataFim) {
        pListMovimento.clear();
        ParamSingleton sing = ParamSingleton.getInstance();
        boolean tem_mov = buscarListMovimentoLocalDAO(pListMovimento, pEnviados, pCnpj, pDataIni, pDataFim);
        // Photos are deleted only when the query succeeded but returned no rows. The app's
        // external files directory is passed along with "jpg" and the CNPJ.
        if (tem_mov && pListMovimento.size() < 1) {
            Diversos.deleteFiles(sing.getContext().getExternalFilesDir(null).toString(), "jpg", pCnpj);
        }
        return tem_mov;
    }

    public boolean buscarMovimentoLocal(Movimento pMov) {
        return buscarMovimentoLocalDAO(pMov);
    }

    public boolean inserirMovimentoRede(Movimento pMov, Progresso_Foto prg_Foto) {
        // The result of the local lookup is ignored, and the network insert runs either way.
        buscarMovimentoLocal(pMov);
        if (inserirMovimentoRedeDAO(pMov, prg_Foto)) {

            //Obtendo a data atual do sistema
            SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy");
            String data = simpleFormat.format(new Date(System.currentTimeMillis()));

            // Status "R" and the device date, formatted as day/month/four-digit year, are then
            // saved locally. If that save fails, the method returns false even though the network
            // insert went through.
            pMov.setStatus("R");
            pMov.setData_sincronizado(data);
            if (editarMovimentolocal(pMov)) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

}
