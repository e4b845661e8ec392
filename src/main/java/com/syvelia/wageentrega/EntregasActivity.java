/*
 * Lists the pending deliveries for a cargo code the user types, for the company whose cnpj and
 * razao arrive as intent extras. A search validates the code on the UI thread, asks ctrEntregas
 * for the rows on a worker thread, then posts back to the UI thread to append them to
 * listEntregas, rebuild the adapter and refresh the buttons. Tapping a row stores it in
 * select_entrega and opens a context menu; choosing "Associar ao nome" sends that row to
 * realizarEntrega on a worker thread and closes the screen on success. The save button passes the
 * whole list to salvarEntrega. Button visibility depends only on whether listEntregas is empty.
 */
package com.syvelia.wageentrega;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvelia.wageentrega.adapter.EntregasAdapterList;
import com.syvelia.wageentrega.controller.ctrEntregas;
import com.syvelia.wageentrega.modelo.Entregas;
import com.syvelia.wageentrega.util.Diversos;

import java.util.ArrayList;

public class EntregasActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView lvEntregas;
    private EditText edtCarga;
    private Intent intent;
    /**
     * cnpj and razao are read once from the intent; carga holds the upper-cased code, zero-padded
     * by validou_carga, and the worker thread reads it after validation.
     */
    private String cnpj,razao,carga;
    private Context ctx;
    private TextView txtTitulo,txtRazao,txtSalvarEntregas;
    private ArrayList<Entregas> listEntregas;
    private EntregasAdapterList adapterListView;
    private ctrEntregas ctrEnt;
    private ProgressDialog wait;
    private Activity act;
    /**
     * select_entrega and posLista are set by onItemClick, and the context menu handler acts on
     * select_entrega.
     */
    private Entregas select_entrega;
    private Integer posLista;
    private ImageView imgAdd,imgSalvar,imgPesq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entregas);

        //---BOTÕES---//
        imgAdd = findViewById(R.id.entregas_imgAdd);

        // imgAdd is hidden here and nothing in this class shows it again.
        imgAdd.setVisibility(View.GONE);
        imgSalvar = findViewById(R.id.entregas_img_salvar);
        txtSalvarEntregas = findViewById(R.id.entregas_SalvarEntregas);
        imgSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The full loaded list is saved at once; on success the screen closes, and on
                // failure it stays open so the user can try again.
                if(ctrEnt.salvarEntrega(listEntregas,cnpj )){

                    Toast.makeText(ctx,"Movimentos inseridos com sucesso!",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(ctx,"Erro ao criar movimentos...",Toast.LENGTH_SHORT).show();
                }
            }
        });
        imgPesq = findViewById(R.id.entregas_img_busca_entrega);
        imgPesq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buscarDados();
            }
        });

        edtCarga = findViewById(R.id.entregas_edt_carga);

        //###---BOTÕES---###//
        txtTitulo = findViewById(R.id.entregas_txtTitulo);
        txtTitulo.setText("Entregas disponíveis");
        //declaração de variaveis
        ctx = this;
        act = this;
        //Captura de variaveis do intent
        intent = getIntent();

        // The click listeners above read ctx, ctrEnt and cnpj only when clicked, which happens
        // after onCreate returns, so assigning them here is early enough.
        ctrEnt = new ctrEntregas();
        cnpj = intent.getStringExtra("cnpj");
        razao = intent.getStringExtra("razao");

        txtRazao = findViewById(R.id.dashboard_txtEmpresa);
        txtRazao.setText(razao+" - "+cnpj);
        lvEntregas = findViewById(R.id.entregas_lvEntregas);
        lvEntregas.setOnItemClickListener(this);
        // An empty list at start makes the visibility check show the search button and hide the
        // save controls.
        listEntregas = new ArrayList<>();
        //deixa o botão de pesquisar movimentos visivel
        testa_botao_pesquisar_gravar_movimentos();
    }

    /**
     * Shows a progress dialog and loads the deliveries for the typed cargo. Validation runs on the
     * UI thread, the server lookup on the new thread, and the list update is posted back to
     * lvEntregas.
     */
    public void buscarDados(){

        // The dialog is shown before validation, so the early return below must dismiss it.
        wait = ProgressDialog.show(ctx, "Aguarde", "Buscando dados ...");
        carga = edtCarga.getText().toString(); //pegando numero da carga ..
        // Upper-casing lets lowercase hex input pass the pattern in validou_carga; the field is
        // rewritten so it shows the code that is searched.
        carga = carga.toUpperCase(); //transformando em maiúsculas caso usuario tenha usado letra minúscula.

        edtCarga.setText(carga); // joga carga com letra maiscula no compo daEditText



        if (!validou_carga()) { //caso usuário tenha esquecido de colocar um numero válido ..
            wait.dismiss();
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // -1 means the server could not be reached. The rows are read into their own
                // list and added to listEntregas on the UI thread, so after a failure the list
                // shows whatever it already held.
                final ArrayList<Entregas> lidas = new ArrayList<>();
                // Runs off the UI thread and blocks until the controller returns.
                final Integer nOk = ctrEnt.buscarEntregasPendentes(lidas,cnpj,carga);
                // Posting to the list view runs the block on the UI thread, which is needed to
                // touch views and dialogs.
                lvEntregas.post(new Runnable() {
                    public void run() {
                        listEntregas.addAll(lidas);

                        if(nOk.equals(-1)){//erro na conexão
                            Diversos.vibrar(500); //vibrara o celular
                            AlertDialog.Builder exibeLocal = new AlertDialog.Builder(ctx);
                            exibeLocal.setTitle("Erro ao conectar o Servidor:");
                            exibeLocal.setMessage("Tente fazer essas ações:"+
                                    "\n1 - Confira se o Wi-Fi é o da loja."+
                                    "\n2 - Saia do aplicativo e tente novamente."+
                                    "\n3 - Verifique se o App ZeroTier está ativo."+
                                    "\n4 - Verifique se o sistema Alfa está funcionando (Computador)."+
                                    "\n5 - Reinicie o celular."+
                                    "\n\nSe nenhum dos métodos acima resolveu, entre em contato com nosso suporte...");

                            exibeLocal.create().show();


                        }
                        //---seta o adapter no listview---//
                        adapterListView = new EntregasAdapterList(ctx,listEntregas);


                        wait.dismiss();
                        // A new adapter is built over the same listEntregas on each search.
                        lvEntregas.setAdapter(adapterListView);
                        // Once any row is loaded this hides the search button, so the list cannot
                        // get a second batch.
                        testa_botao_pesquisar_gravar_movimentos();
                    }
                });
            }

        }).start();

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        posLista = i;
        select_entrega = (Entregas) adapterListView.getItem(i);
        //defineo selecionado
        view.setSelected(true);
        //registra a lista para o menu de contexto
        registerForContextMenu(lvEntregas);
        //abre o menu de opção
        act.openContextMenu(lvEntregas);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        //inflando o menu
        menu.add(0,v.getId(),0,"Associar ao nome");
        menu.add(0,v.getId(),0,"Voltar");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if( item.getTitle().equals("Associar ao nome")){

            // The network call runs on a worker thread, and both outcomes are posted back to
            // dismiss the dialog on the UI thread.
            wait = ProgressDialog.show(ctx, "Aguarde", "Buscando dados ...");
            new Thread(new Runnable() {
                public void run() {
                    if(ctrEnt.realizarEntrega(select_entrega,cnpj)){
                        lvEntregas.post(new Runnable() {
                            public void run() {
                                Toast.makeText(ctx,"Entrega viculada ao nome",Toast.LENGTH_SHORT).show();
                                wait.dismiss();
                                finish();
                            }
                        });

                    }else{
                        lvEntregas.post(new Runnable() {
                            public void run() {
                                Toast.makeText(ctx,"Erro ao realizar operação, verifique",Toast.LENGTH_SHORT).show();
                                wait.dismiss();
                            }
                        });

                    }
                }
            }).start();



        }
        //botão voltar do menu
        if(item.getTitle().equals("Voltar")){
            closeContextMenu();
        }

        // Every item is reported as handled.
        return true;
    }

    public boolean validou_carga() {

        // An empty code fails this pattern, since it needs at least one character, so blank input
        // gets the "incorreto" toast.
        boolean isHex = carga.matches("[0-9A-F]+");
        if(carga.length()>4){
            Toast.makeText(ctx, "Numero de carga deve ter no máximo 4 caracteres...", Toast.LENGTH_LONG).show();
            return false;
        }
        if(isHex==false){ //não é hexa.
            Toast.makeText(ctx, "Numero de carga incorreto! Verifique...", Toast.LENGTH_LONG).show();
            return false;
        }
        // Parses as hex, e.g. "1A" gives 26; with at most four hex digits the value is at most
        // FFFF, 65535.
        int ncarga = Integer.parseInt(carga, 16);
        //---NÃO É PERMITIDO CORGA MENOR QUE 1 E MAIORQUE 65536---//
        if(ncarga < 1){
            Toast.makeText(ctx, "Numero de carga DEVE ser maior que zero!", Toast.LENGTH_LONG).show();
            return false;
        }
        if(ncarga > 65536){
            Toast.makeText(ctx, "Numero de carga incorreto! Verifique...", Toast.LENGTH_LONG).show();
            return false;
        }
        // Pads to four characters, e.g. "1A" becomes "001A", which is the value the lookup
        // receives.
        carga= InserirMovimentoActivity.completeToLeft(carga,'0',4); //acrescenta 0 a esquerda até 4 caracteres de carga ..
        return true;

    }

    //controle visual dos botões.
    private void testa_botao_pesquisar_gravar_movimentos(){
        // The search button shows only while the list is empty.
        if(listEntregas.size() > 0){
            imgPesq.setVisibility(View.GONE);
        }
        else{
            imgPesq.setVisibility(View.VISIBLE);
        }
        // The save icon and its label show only when the list has rows.
        if(listEntregas.size() > 0) {

            if(listEntregas.size() > 0) {
                imgSalvar.setVisibility(View.VISIBLE);
                txtSalvarEntregas.setVisibility(View.VISIBLE);
            }else{
                imgSalvar.setVisibility(View.GONE);
                txtSalvarEntregas.setVisibility(View.GONE);
            }
        }
        else{
            imgSalvar.setVisibility(View.GONE);
            txtSalvarEntregas.setVisibility(View.GONE);
        }
    }

}
