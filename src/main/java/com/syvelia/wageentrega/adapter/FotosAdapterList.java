/*
 * Feeds a list view from a list of Fotos, showing each entry as its sampled bitmap in an
 * adapter_fotos row.
 */
package com.syvelia.wageentrega.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvelia.wageentrega.R;
import com.syvelia.wageentrega.modelo.Fotos;

import java.util.List;

/**
 * Lists a movement's photos as their thumbnails.
 */
public class FotosAdapterList extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as the caller's list itself, not a copy, so additions by the caller show the next time
     * the view asks for rows.
     */
    private List<Fotos> lista;

    public FotosAdapterList(Context contexto, List<Fotos> lancamentos) {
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
        // The id is the row position, so it changes when earlier entries are removed.
        return position;
    }

    @Override
    public View getView(int posicao, View view, ViewGroup parent) {

        View v = view;
        Fotos foto = lista.get(posicao);

        // A layout is inflated only when there is no recycled row. A recycled row keeps its layout
        // and only gets the new bitmap below.
        if (view == null) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.adapter_fotos, null);
        }

        ((ImageView) v.findViewById(R.id.adv_fotos_imgFoto)).setImageBitmap(foto.getBitmapSample());

        return v;
    }
}
