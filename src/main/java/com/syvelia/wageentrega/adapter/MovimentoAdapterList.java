/*
 * Shows local Movimento records in adapter_movimento rows. Each row has the number, client,
 * address, "bairro - cidade", the count of photos taken, and a colored flag for whether any photos
 * exist. It uses the recycle-and-ViewHolder pattern: a row is inflated and its views are cached in
 * the tag only when no old row is passed in.
 */
package com.syvelia.wageentrega.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvelia.wageentrega.R;
import com.syvelia.wageentrega.modelo.Movimento;

import java.util.List;

public class MovimentoAdapterList extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Movimento> lista;
    private String origem;

    public MovimentoAdapterList(Context contexto, List<Movimento> lancamentos) {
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
        Movimento mov = lista.get(posicao);

        // The inflater is fetched from the context only on this path, so the field stays null
        // until the first row is inflated.
        if (view == null) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.adapter_movimento, null);
            ViewHolder holderView = new ViewHolder();

            holderView.clMovimento = v.findViewById(R.id.adv_movimentos_clMovimentos);
            holderView.txtNumero = v.findViewById(R.id.adv_movimento_txtCodigo);
            holderView.txtQtdFotos = v.findViewById(R.id.adv_movimento_txt_qtdFotos);
            holderView.txtCliente = v.findViewById(R.id.adv_entregas_txt_Nome_Cliente);
            holderView.txtEndereco = v.findViewById(R.id.adv_entregas_txtEndereco);
            holderView.txtBairroCidade = v.findViewById(R.id.adv_entregas_txtBairroCidade);
            holderView.clMaps = v.findViewById(R.id.edt_Maps);
            holderView.clFlagFotos = v.findViewById(R.id.adv_movimentos_flag_fotos);

            v.setTag(holderView);
        }

        ViewHolder holder = (ViewHolder) v.getTag();

        // The count is turned into a String because TextView.setText with an int argument would
        // look up a string resource with that id.
        holder.txtQtdFotos.setText(String.valueOf(mov.getQtdfotos()));

        // verde quando o movimento já tem fotos, vermelho quando não tem
        if (mov.getQtdfotos() > 0) {
            holder.clFlagFotos.setBackgroundColor(Color.GREEN);
        } else {
            holder.clFlagFotos.setBackgroundColor(Color.RED);
        }

        // All the text fields are rebound for the same reason, overwriting whatever the recycled
        // row showed before.
        holder.txtNumero.setText(mov.getNumero());
        holder.txtCliente.setText(mov.getCliente());
        holder.txtEndereco.setText(mov.getEndereco());
        // Shown as "bairro - cidade", e.g. "Centro" and "Sede" give "Centro - Sede".
        holder.txtBairroCidade.setText(mov.getBairro() + " - " + mov.getCidade());

        return v;
    }

    /*
     * Guarda as referências das views para evitar buscá-las a cada chamada de getView
     * */
    static class ViewHolder {

        ConstraintLayout clMovimento;
        ConstraintLayout clMaps;
        ConstraintLayout clFlagFotos;

        TextView txtQtdFotos;
        TextView txtNumero;
        TextView txtCliente;
        TextView txtEndereco;
        TextView txtBairroCidade;
    }
}
