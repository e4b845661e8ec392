/*
 * Delivery controller built on EntregasDAO. buscarEntregasPendentes fills a list for a CNPJ and
 * load, converts the DAO's status code into the caller's code, and alerts the user when the load
 * is not found. salvarEntrega replaces all local movements with Movimento copies of a delivery
 * list, inserting them through ctrMovimento.
 */
package com.syvelia.wageentrega.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syvelia.wageentrega.DAO.EntregasDAO;
import com.syvelia.wageentrega.modelo.Entregas;
import com.syvelia.wageentrega.modelo.Movimento;
import com.syvelia.wageentrega.util.Diversos;
import com.syvelia.wageentrega.util.ParamSingleton;

import java.util.ArrayList;

public class ctrEntregas extends EntregasDAO {

    public ctrEntregas() {
    }

    public Integer buscarEntregasPendentes(ArrayList<Entregas> pListEntregas, String pCnpj, String pCarga) {
        // Clearing first means the list holds only this search's results, even when the DAO adds
        // nothing.
        pListEntregas.clear();
        int resultado = buscarEntregasPendentesDAO(pListEntregas, pCnpj, pCarga);
        ParamSingleton sing = ParamSingleton.getInstance();
        // The application context is used for the Toast. EntregasActivity searches on a worker
        // thread, so the Toast is posted to the UI thread's Looper.
        Context ctx = sing.getContext().getApplicationContext();

        // The DAO codes map as follows. 1 maps to 0. 0 (load not found) calls
        // Diversos.vibrar(500), shows a long toast and maps to -2. -1 stays -1. Any other code
        // falls through to 0.
        switch (resultado) {
            case 1:
                return 0;
            case 0:
                Diversos.vibrar(500);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(ctx, "Não foi possível encontrar a carga informada...",
                                Toast.LENGTH_LONG).show();
                    }
                });
                return -2;
            case -1:
                return -1;
        }

        return 0;
    }

    public boolean salvarEntrega(ArrayList<Entregas> pListEntrega, String pCnpj) {
        // Local movements are wiped before the copy. If the wipe fails, nothing is inserted and
        // false is returned.
        if (!removerMovimentoslocal()) {
            return false;
        }
        for (Entregas ent : pListEntrega) {
            Movimento mov = new Movimento();
            mov.setNumero(ent.getNumero());
            mov.setNome(ent.getNome());
            mov.setCarga(ent.getCarga());
            mov.setCliente(ent.getCliente());
            mov.setCnpj_empresa(pCnpj);
            mov.setEndereco(ent.getEndereco());
            mov.setBairro(ent.getBairro());
            mov.setCidade(ent.getCidade());
            mov.setGeolocal(ent.getGeolocal());

            ctrMovimento ctrMov = new ctrMovimento();
            // Each insert's result goes unchecked. The method therefore returns true once the wipe
            // succeeds, even if some copies were rejected as already present.
            ctrMov.inserirMovimentolocal(mov);

        }
        return true;
    }

    public boolean realizarEntrega(Entregas ent, String pCnpj) {
        if (realizarEntregaDAO(ent, pCnpj)) {
            return true;
        }
        return false;
    }

    public boolean removerMovimentoslocal() {
        return removerMovimentoslocalDAO(null);
    }
}
