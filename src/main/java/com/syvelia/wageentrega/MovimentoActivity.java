/*
 * Shows one company's local movements. The company is fixed by the cnpj and razao extras, which
 * are read once in onCreate. Every path that can change the list ends in carregarMovimentos:
 * onResume, the send button and the Remover action. A tap on a row runs a set sequence.
 * onItemClick stores the row in select_mov and registers the list for a context menu.
 * onCreateContextMenu then builds the items, and onContextItemSelected acts on select_mov. Sending
 * walks the loaded list and posts each movement with photos through ctrMovimento, sharing one
 * progress object.
 */
package com.syvelia.wageentrega;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvelia.wageentrega.adapter.MovimentoAdapterList;
import com.syvelia.wageentrega.controller.ctrConfig;
import com.syvelia.wageentrega.controller.ctrEntregas;
import com.syvelia.wageentrega.controller.ctrFotos;
import com.syvelia.wageentrega.controller.ctrMovimento;
import com.syvelia.wageentrega.modelo.Config;
import com.syvelia.wageentrega.modelo.Movimento;
import com.syvelia.wageentrega.util.Diversos;
import com.syvelia.wageentrega.util.Progresso_Foto;

import java.util.ArrayList;

/**
 * Lists the unsent movements of the company passed in the "cnpj" and "razao" extras. From here the
 * user adds a movement, opens one's photos, gives a delivery back ("Remover") or sends the
 * movements that have photos to the server.
 */
public class MovimentoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Both hold this activity. The anonymous listeners use them, because inside a listener this is
     * the listener.
     */
    private Context ctx;
    private Activity act;
    private Intent intent;
    private String cnpj, razao;
    private ListView lvMovimentos;
    private ArrayList<Movimento> listMovimento;
    private MovimentoAdapterList adapterListView;
    private ctrMovimento ctrMov;
    /**
     * Set by onItemClick before the menu opens and read by onContextItemSelected. It is the
     * movement the chosen item acts on.
     */
    private Movimento select_mov;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movimento);

        ctx = this;
        act = this;
        intent = getIntent();
        cnpj = intent.getStringExtra("cnpj");
        razao = intent.getStringExtra("razao");
        ctrMov = new ctrMovimento();
        listMovimento = new ArrayList<>();

        TextView txtEmpresa = findViewById(R.id.movimento_txtEmpresa);
        txtEmpresa.setText(razao + " - " + cnpj);
        lvMovimentos = findViewById(R.id.movimento_lvMovimentos);
        lvMovimentos.setOnItemClickListener(this);

        findViewById(R.id.movimento_clAdicionar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ctx, InserirMovimentoActivity.class);
                it.putExtra("cnpj", cnpj);
                it.putExtra("razao", razao);
                startActivity(it);
            }
        });
        findViewById(R.id.movimento_clEnviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviarMovimentos();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregarMovimentos();
    }

    /**
     * Loads from local storage for this screen's cnpj into the same list. A new adapter is built
     * each time, and onItemClick reads rows from the current adapter.
     */
    private void carregarMovimentos() {
        ctrMov.buscarListMovimentoLocal(listMovimento, false, cnpj, "", "");
        adapterListView = new MovimentoAdapterList(ctx, listMovimento);
        lvMovimentos.setAdapter(adapterListView);
    }

    /**
     * Sends each listed movement that has photos; one without photos stays on the phone.
     */
    private void enviarMovimentos() {
        // prg carries the wait dialog and a photo counter into each inserirMovimentoRede call. The
        // total comes from buscarTotalQtdFotosLocal and the counter starts at 0.
        Progresso_Foto prg = new Progresso_Foto();
        prg.setWait(ProgressDialog.show(ctx, "Aguarde", "Enviando fotos ..."));
        prg.setQtd_foto(new ctrFotos().buscarTotalQtdFotosLocal());
        prg.setFoto_atual(0);

        // Two separate tallies choose one of three messages, and a failure outranks any success.
        // For example, with three movements holding 2, 0 and 1 photos, if the first posts and the
        // third fails, then enviados is 1 and erro is true, and the error toast shows.
        int enviados = 0;
        boolean erro = false;
        for (Movimento mov : listMovimento) {
            // A movement with zero photos is neither sent nor counted. A list made only of such
            // movements gives "Nenhum movimento com fotos para enviar...".
            if (mov.getQtdfotos() > 0) {
                if (ctrMov.inserirMovimentoRede(mov, prg)) {
                    enviados++;
                } else {
                    erro = true;
                }
            }
        }
        // The dialog closes after the loop and before any toast, whatever the outcome.
        prg.getWait().dismiss();

        if (erro) {
            Diversos.vibrar(500);
            Toast.makeText(ctx, "Erro ao enviar movimentos... Verifique!", Toast.LENGTH_LONG).show();
        } else if (enviados == 0) {
            Toast.makeText(ctx, "Nenhum movimento com fotos para enviar...", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ctx, "Movimentos enviados com sucesso!", Toast.LENGTH_LONG).show();
        }
        // The list is reloaded from storage after every outcome, including errors.
        carregarMovimentos();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row comes from the adapter set by the last carregarMovimentos, at the tapped
        // position.
        select_mov = (Movimento) adapterListView.getItem(i);
        view.setSelected(true);
        // Registering here and then calling openContextMenu makes a single tap show the menu.
        registerForContextMenu(lvMovimentos);
        act.openContextMenu(lvMovimentos);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The items share one id; onContextItemSelected tells them apart by title.
        menu.add(0, v.getId(), 0, "Fotos");
        // "Remover" appears only when a config exists and its remover flag is "S". With no config
        // saved, the menu holds just "Fotos" and "Voltar".
        Config conf = new ctrConfig().buscarConfig();
        if (conf != null && conf.getRemover().equals("S")) {
            menu.add(0, v.getId(), 0, "Remover");
        }
        menu.add(0, v.getId(), 0, "Voltar");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items are matched by their title text. A title changed in onCreateContextMenu must be
        // changed here as well, or that item does nothing.
        if (item.getTitle().equals("Fotos")) {
            Intent it = new Intent(ctx, EditarMovimentoActivity.class);
            it.putExtra("id", select_mov.getId());
            startActivity(it);
        } else if (item.getTitle().equals("Remover")) {
            // The delivery goes back to the server first; only then is it dropped here.
            if (new ctrEntregas().removerEntregaDAO(select_mov)) {
                // Reached only when removerEntregaDAO returns true. The movement is then marked
                // "R", saved locally, and the list is reloaded.
                select_mov.setStatus("R");
                ctrMov.editarMovimentolocal(select_mov);
                carregarMovimentos();
            } else {
                Toast.makeText(ctx, "Erro ao realizar operação, verifique", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getTitle().equals("Voltar")) {
            closeContextMenu();
        }
        // Returns true for every item, including titles that match none of the branches.
        return true;
    }
}
