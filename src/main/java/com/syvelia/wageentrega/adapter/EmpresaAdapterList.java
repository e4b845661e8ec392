/*
 * Binds a list of Empresa objects to rows of an Android list view, with one adapter_empresa row
 * per item. getView reuses a recycled row when one is passed in, and it caches the row's child
 * views in a ViewHolder stored as the row's tag. It then fills in the texts and sets a click
 * handler. Tapping a row opens DashBoardActivity with the company's CNPJ and razão in the "cnpj"
 * and "razao" extras.
 */
package com.syvelia.wageentrega.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvelia.wageentrega.DashBoardActivity;
import com.syvelia.wageentrega.R;
import com.syvelia.wageentrega.modelo.Empresa;

import java.util.List;

public class EmpresaAdapterList extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Empresa> lista;
    private String origem;

    public EmpresaAdapterList(Context contexto, List<Empresa> lancamentos) {
        this.context = contexto;
        this.lista = lancamentos;
    }

    @Override
    public int getCount() {
        return this.lista.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position is used as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int posicao, View view, ViewGroup parent) {

        View v = view;
        final Empresa emp = lista.get(posicao);

        // A new row is inflated only when no recycled view is given. Otherwise the holder saved in
        // that view's tag is reused.
        if (view == null) {

            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.adapter_empresa, null);

            ViewHolder holderView = new ViewHolder();

            holderView.clEmpresa = v.findViewById(R.id.adv_empresa_clEmpresa);
            holderView.txtRazao = v.findViewById(R.id.adv_empresa_txtRazao);
            holderView.txtCnpj = v.findViewById(R.id.adv_empresa_txtCnpj);

            v.setTag(holderView);
        }
        ViewHolder holder = (ViewHolder) v.getTag();

        // The listener is replaced on every bind because a recycled row may now show a different
        // company. emp is final so the anonymous class can capture it.
        holder.clEmpresa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, DashBoardActivity.class);
                it.putExtra("cnpj", emp.getCnpj());
                it.putExtra("razao", emp.getRazao());
                context.startActivity(it);
            }
        });

        // Razão and CNPJ must be non-null because toUpperCase is called on both. For example, id 3
        // with razão "loja" shows "3 - LOJA".
        holder.txtRazao.setText((String.valueOf(emp.getId()) + " - " + emp.getRazao().toUpperCase()));
        holder.txtCnpj.setText(emp.getCnpj().toUpperCase());

        return v;
    }

    /*
     * Guarda as referências das views para evitar buscá-las a cada chamada de getView
     * */
    static class ViewHolder {

        ConstraintLayout clEmpresa;
        TextView txtRazao;
        TextView txtCnpj;

    }
}
