/*
 * Main menu for one company, identified by the "cnpj" and "razao" extras, which it shows in the
 * header and stores in ParamSingleton. Three tiles lead on from here. Pending deliveries open
 * EntregasActivity unless photos are waiting, and current deliveries open MovimentoActivity with
 * type "A". The location tile shows GPS coordinates and an address in a dialog. Each activity
 * opened from here gets the same cnpj and razao extras.
 */
package com.syvelia.wageentrega;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvelia.wageentrega.controller.ctrFotos;
import com.syvelia.wageentrega.controller.ctrMovimento;
import com.syvelia.wageentrega.modelo.Movimento;
import com.syvelia.wageentrega.util.GPS;
import com.syvelia.wageentrega.util.ParamSingleton;

import java.io.IOException;
import java.util.ArrayList;

public class DashBoardActivity extends AppCompatActivity {

    private Context ctx;

    private TextView txtRazao;
    private ConstraintLayout ctlLocal;

    private ConstraintLayout ctlEntregar;

    private ConstraintLayout ctlPendentes;

    private String endereco_gps;

    private GPS gps;

    private String razao;
    private String cnpj;

    private Activity act;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        ctx = this;
        act = this;

        intent = getIntent();
        cnpj = intent.getStringExtra("cnpj");
        razao = intent.getStringExtra("razao");

        ParamSingleton sing = ParamSingleton.getInstance();
        // The company id goes into the shared singleton, so it is available beyond this intent's
        // extras.
        sing.setCnpj_empresa(cnpj);


        txtRazao = findViewById(R.id.dashboard_txtEmpresa);
        txtRazao.setText(razao + " - " + cnpj);

        ctlEntregar = findViewById(R.id.dashboard_ctlEntregar);
        ctlLocal = findViewById(R.id.dashboard_ctlLocal);

        ctlPendentes = findViewById(R.id.dashboard_ctlPendentes);
        ctlPendentes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctrMovimento ctrMov = new ctrMovimento();
                ctrFotos ctrFoto = new ctrFotos();

                ArrayList<Movimento> listMov = new ArrayList<Movimento>();
                // The size of listMov is read right after this call, so the check below depends on
                // the call adding this company's local movements to the list.
                ctrMov.buscarListMovimentoLocal(listMov, false, cnpj, "", "");
                Integer qtd_fotos = ctrFoto.buscarTotalQtdFotosLocal();

                // Pending deliveries are blocked only when both counts are at least one. For
                // example, 3 movements with 2 photos shows the warning, while 3 movements with 0
                // photos, or 0 movements with any photos, opens the list.
                if(listMov.size() >= 1  && qtd_fotos >= 1) {
                    Toast.makeText(ctx, "Existem fotos pendentes... Verifique!", Toast.LENGTH_SHORT).show();
                } else {
                    // Abre activity para exibir entregas pendentes
                    Intent it = new Intent(ctx, EntregasActivity.class);
                    it.putExtra("cnpj", cnpj);
                    it.putExtra("razao", razao);
                    ctx.startActivity(it);
                }

            }
        });

        // This tile always passes "A", so it always opens MovimentoActivity.
        ctlEntregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entregas atuais
                abrirMovimentosLocal("A");
            }
        });


        ctlLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exibirLocalAtual();
            }
        });
    }

    public void abrirMovimentosLocal(String pTipo) {
        // Any type other than "E" opens MovimentoActivity with the company extras and the type;
        // "E" does nothing.
        if (!pTipo.equals("E")) {
            Intent it = new Intent(ctx, MovimentoActivity.class);
            it.putExtra("cnpj", cnpj);
            it.putExtra("razao", razao);
            it.putExtra("tipo", pTipo);
            ctx.startActivity(it);
        }
    }

    public void exibirLocalAtual() {
        // Location is read only on Android 8.0 (API 26) or newer; older devices get a short toast
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gps = new GPS(ctx);
            // When canGetLocation is false, no coordinates are read and the dialog asks the user
            // to check that GPS is on.
            if (gps.canGetLocation() ) {
                try {
                    endereco_gps = gps.getEnderecoGPS();
                } catch (IOException e) {
                    // Without an address, for example with no network, the coordinates are still
                    // shown, with a note in the address's place.
                    endereco_gps = "Endereço não encontrado...";
                }

                AlertDialog.Builder exibeLocal = new AlertDialog.Builder(ctx);
                exibeLocal.setTitle("Localização atual:");
                // The message shows latitude and longitude on separate lines, then a blank line,
                // then the address or its fallback text.
                exibeLocal.setMessage("Latitude:" + gps.getLatitude() + "\nLongitude:" + gps.getLongitude() + "\n\n" + endereco_gps);
                exibeLocal.create().show();

            } else {
                AlertDialog.Builder exibeLocal = new AlertDialog.Builder(ctx);
                exibeLocal.setTitle("Localização atual:");
                exibeLocal.setMessage("Não é possível obter a localização atual... \nVerifique se o GPS está ligado...");
                exibeLocal.create().show();
            }
        } else {
            Toast.makeText(ctx, "Não foi possível verificar a localização atual...", Toast.LENGTH_SHORT).show();
        }
    }

}
