/*
 * Form for registering a company: the save area reads name and CNPJ, requires both to be non-blank
 * after trimming, and passes them to ctrEmpresa.inserirEmpresa. On success the activity closes;
 * otherwise the controller's error message is shown and the form stays open.
 */
package com.syvelia.wageentrega;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvelia.wageentrega.controller.ctrEmpresa;
import com.syvelia.wageentrega.modelo.Empresa;

public class EmpresaActivity extends AppCompatActivity {

    private Context ctx;
    private Intent intent;

    private EditText  edtRazao, edtCnpj;
    private ConstraintLayout clSalvar;

    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        setContentView(R.layout.insert_empresa);

        this.ctx = this;
        intent = getIntent();

        edtRazao = findViewById(R.id.insert_empresa_txtRazao);
        edtCnpj  = findViewById(R.id.insert_empresa_txtCnpj);

        clSalvar = findViewById(R.id.insert_empresa_clSalvar);
        clSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Empresa emp = new Empresa();
                emp.setRazao(edtRazao.getText().toString());
                emp.setCnpj(edtCnpj.getText().toString());

                // Whitespace-only input counts as empty, but the untrimmed text is what gets
                // stored.
                if ((!emp.getCnpj().trim().equals("")) && (!emp.getRazao().trim().equals(""))) {
                    ctrEmpresa ctrEmp = new ctrEmpresa();
                    if (ctrEmp.inserirEmpresa(emp)) { finish(); } else {
                        Toast.makeText(ctx, ctrEmp.getMsgErro(), Toast.LENGTH_LONG).show();
                    }
                } else {Toast.makeText(ctx, "Insira os dados da empresa!", Toast.LENGTH_LONG).show();}
            }
        });
    }

}
