/*
 * Builds the start screen in a fixed order. It first stores the application context in
 * ParamSingleton, then checks the storage directory, then the local tables, and then the saved
 * config. The company list is not filled here. onResume refills it from storage each time the
 * screen returns to the front, so a company saved in EmpresaActivity shows up without extra code.
 * The config screen can open at two points: automatically on startup when no config exists, and
 * from the config button.
 */
package com.syvelia.wageentrega;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvelia.wageentrega.adapter.EmpresaAdapterList;
import com.syvelia.wageentrega.controller.ctrConfig;
import com.syvelia.wageentrega.controller.ctrEmpresa;
import com.syvelia.wageentrega.controller.ctrMovimento;
import com.syvelia.wageentrega.modelo.Empresa;
import com.syvelia.wageentrega.util.Diversos;
import com.syvelia.wageentrega.util.ParamSingleton;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Start of the app: prepares storage and local tables, asks for the config on the first run and
 * lists the companies. A tap on a company opens its dashboard (EmpresaAdapterList).
 */
public class MainActivity extends AppCompatActivity {

    private ListView lvEmpresas;
    /**
     * Created once and reused. Each onResume empties it, refills it and wraps it in a new adapter.
     */
    private ArrayList<Empresa> listEmpresa = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Stored before any of the steps below run.
        ParamSingleton.getInstance().setContext(getApplicationContext());
        // ConfigActivity and MovimentoActivity reach the server from the UI thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            // A failed directory check is rethrown unchecked, so startup crashes instead of going
            // on without its storage directory.
            new Diversos().verificaDiretorio();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        new ctrMovimento().verificarTabelas();

        // A null config means none has been saved yet. The config screen opens with origem
        // "inicial", but onCreate still finishes, so this screen stays underneath it.
        if (new ctrConfig().buscarConfig() == null) {
            abrirConfig("inicial");
        }

        lvEmpresas = findViewById(R.id.main_lvEmpresas);
        // EmpresaActivity gets no extras. Whatever it saves appears here through onResume.
        findViewById(R.id.main_clEmpresa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EmpresaActivity.class));
            }
        });
        findViewById(R.id.main_clConfig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirConfig("editar");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // buscarListEmpresa is given the list to fill, so the list is emptied first to avoid
        // keeping entries from the previous resume.
        listEmpresa.clear();
        new ctrEmpresa().buscarListEmpresa(listEmpresa);
        lvEmpresas.setAdapter(new EmpresaAdapterList(this, listEmpresa));
    }

    /**
     * pOrigem travels as the "origem" extra: "inicial" from the first-run check and "editar" from
     * the config button.
     */
    private void abrirConfig(String pOrigem) {
        Intent it = new Intent(this, ConfigActivity.class);
        it.putExtra("origem", pOrigem);
        startActivity(it);
    }
}
