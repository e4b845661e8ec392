/*
 * Binds a list of Entregas to adapter_entregas rows, showing the number, movement date and client
 * of each delivery. Rows are recycled. A fresh row is inflated, and its text views are cached in a
 * ViewHolder tag, only when the list view passes no old row. This adapter sets no click handling
 * on its rows.
 */
package com.syvelia.wageentrega.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvelia.wageentrega.R;
import com.syvelia.wageentrega.modelo.Entregas;

import java.util.List;

public class EntregasAdapterList extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Entregas> lista;

    public EntregasAdapterList(Context contexto, List<Entregas> lancamentos) {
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
        return position;
    }

    @Override
    public View getView(int posicao, View view, ViewGroup parent) {

        View v = view;
        Entregas entrega = lista.get(posicao);

        // Without a recycled view, the layout is inflated with no parent and its views are looked
        // up once. Later binds read them back from the tag.
        if (view == null) {

            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.adapter_entregas, null);

            ViewHolder holderView = new ViewHolder();

            holderView.clEntregas = v.findViewById(R.id.adv_entregas_clEntregas);
            holderView.txtNumero = v.findViewById(R.id.adv_entregas_txtCodigo);
            holderView.txtData = v.findViewById(R.id.adv_entregas_txtData);
            holderView.txtCliente = v.findViewById(R.id.adv_entregas_txtCliente);

            v.setTag(holderView);
        }

        ViewHolder holder = (ViewHolder) v.getTag();

        // Every field is set on each bind because a recycled row still holds the texts of the
        // delivery it showed before.
        holder.txtNumero.setText(entrega.getNumero());
        holder.txtData.setText(entrega.getData_mov());
        holder.txtCliente.setText(entrega.getCliente());

        return v;
    }

    /*
     * Guarda as referências das views para evitar buscá-las a cada chamada de getView
     * */
    static class ViewHolder {

        ConstraintLayout clEntregas;

        TextView txtNumero;
        TextView txtData;
        TextView txtCliente;
    }
}
