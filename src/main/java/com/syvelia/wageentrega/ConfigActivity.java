/*
 * Lets the user enter a server, a port, a name and a remove flag, and either test a connection
 * with them or save them through ctrConfig. Both buttons build a new Config from the four fields
 * in the same way. Both refuse to go on if any of the three text fields is blank after trimming.
 * The caller's "origem" extra decides what follows: with "editar", a successful save ends the
 * process so the new settings apply on restart, and on back any value other than "inicial" ends
 * the process too.
 */
package com.syvelia.wageentrega;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvelia.wageentrega.controller.ctrConfig;
import com.syvelia.wageentrega.modelo.Config;
import com.syvelia.wageentrega.util.Diversos;

public class ConfigActivity extends AppCompatActivity {

    private Context ctx;
    private Intent intent;
    /**
     * Caller's "origem" extra, read once in onCreate and checked again in the save handler and in
     * onBackPressed.
     */
    private String origem;

    private EditText edtServer;

    private EditText edtPorta;

    private EditText edtNome;

    private CheckBox chkboxRemover;

    private ConstraintLayout clTestar;
    private ConstraintLayout clSalvar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);

        ctx = this;
        intent = getIntent();
        origem = intent.getStringExtra("origem");

        edtServer = findViewById(R.id.edtServer);
        edtPorta = findViewById(R.id.edtPorta);
        chkboxRemover = findViewById(R.id.chkboxcheckBoxRemover);
        edtNome = findViewById(R.id.edtNome);

        // Prefills the form with any stored configuration; when buscarConfig returns null the
        // fields stay empty.
        ctrConfig ctrconfig = new ctrConfig();
        Config conf = ctrconfig.buscarConfig();
        if(conf != null) {
            edtServer.setText(conf.getServidor());
            edtPorta.setText(conf.getPorta());
            // The remove option is stored as a text flag: "S" checks the box and any other value
            // leaves it unchecked, matching the "S"/"N" the buttons write back.
            if(conf.getRemover().equals("S")) {
                chkboxRemover.setChecked(true);
            } else {
                chkboxRemover.setChecked(false);
            }
            edtNome.setText(conf.getNome());
        }

        clTestar = findViewById(R.id.clTestar);
        clTestar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Config is built from the screen on every click, so the test uses what is
                // typed now, even if it was never saved.
                Config conf = new Config();
                conf.setServidor(edtServer.getText().toString());
                conf.setPorta(edtPorta.getText().toString());
                if(chkboxRemover.isChecked()) {
                    conf.setRemover("S");
                } else {
                    conf.setRemover("N");
                }
                conf.setNome(edtNome.getText().toString());

                // Trimming means a field holding only spaces, for example a port of "  ", counts
                // as empty and stops the test before any connection attempt.
                if (conf.getPorta().trim().equals("") || conf.getServidor().trim().equals("")
                        || conf.getNome().trim().equals("")) {
                    Toast.makeText(ctx, "Insira as configurações!", Toast.LENGTH_LONG).show();
                } else {
                    // The result text starts with "OK :" or "ERRO :", and the vibration below is
                    // chosen by that prefix.
                    String msg;

                    // Pode testar a conexao
                    if(ctrConfig.testarConexaoPostgresql(conf)) {
                        msg = "OK : Conexão realizada com sucesso!";
                    } else {
                        msg = "ERRO : Conexão não pode ser estabelecida.";
                    }

                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                    //Vibrar se houver erros...
                    if (msg.contains("ERRO :")) {
                        // Vibration happens only on the failure message, so a successful test
                        // gives just the toast.
                        Diversos.vibrar(500);
                    }

                }
            }
        });


        clSalvar = findViewById(R.id.insert_config_clSalvar);
        clSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same field mapping and blank check as the test button; nothing is saved unless
                // all three text fields have content.
                Config conf = new Config();
                conf.setServidor(edtServer.getText().toString());
                conf.setPorta(edtPorta.getText().toString());
                if(chkboxRemover.isChecked()) {
                    conf.setRemover("S");
                } else {
                    conf.setRemover("N");
                }
                conf.setNome(edtNome.getText().toString());

                if (conf.getPorta().trim().equals("") || conf.getServidor().trim().equals("")
                    || conf.getNome().trim().equals("")) {
                    Toast.makeText(ctx, "Insira as configurações!", Toast.LENGTH_LONG).show();
                } else {
                    String msg;
                    ctrConfig ctrconfig = new ctrConfig();
                    // Pode salvar
                    if (ctrconfig.inserirConfig(conf)) {
                        // Finaliza activity
                        finish();
                        // After a successful save the screen is finished; only the "editar" origin
                        // also ends the app, while other origins just close this screen.
                        Diversos div = new Diversos();
                        String tipo = div.convertNullToString(origem);

                        // Se não for a primeira execução, sairá da aplicação para que as novas
                        // configurações sejam aplicadas...

                        if(tipo.equals("editar")) {
                            msg = "OK : Reinicie a aplicação!";
                            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                            //exit app
                            moveTaskToBack(true);
                            // The task is moved to the back first, then the process is killed, so
                            // the next launch starts fresh and reads the saved settings.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }

                    } else {
                        // Shown when inserirConfig returns false; the screen stays open with the
                        // typed values so the user can try again.
                        msg = "ERRO : Configurações não inseridas.";
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back from any origin except "inicial" ends the whole process instead of returning; for
        // example, opened with "editar" the app exits, while with "inicial" normal back navigation
        // applies.
        if(!origem.equals("inicial")) {
            //exit app
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            super.onBackPressed();
        }
    }

}
