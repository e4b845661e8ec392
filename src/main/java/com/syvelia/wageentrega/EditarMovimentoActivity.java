/*
 * Shows one delivery movement chosen by the integer "id" extra, with its number, client and load
 * read-only, and lists its photos in a grid. A background thread fills the movement through
 * ctrMovimento, then posts back to the UI thread to set the fields and the grid adapter. Tapping
 * the image opens the camera on a timestamped file whose path is kept in ParamSingleton.
 * onActivityResult reads that path back, adds a thumbnail, Base64 text and GPS position as a new
 * Fotos record, marks the movement "E" and saves it. Tapping a grid item opens a context menu
 * whose "Remover" entry asks ctrFotos to remove that photo and rebuilds the grid.
 */
package com.syvelia.wageentrega;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.syvelia.wageentrega.adapter.FotosAdapterList;
import com.syvelia.wageentrega.controller.ctrFotos;
import com.syvelia.wageentrega.controller.ctrMovimento;
import com.syvelia.wageentrega.modelo.Fotos;
import com.syvelia.wageentrega.modelo.Movimento;
import com.syvelia.wageentrega.util.Diversos;
import com.syvelia.wageentrega.util.GPS;
import com.syvelia.wageentrega.util.ParamSingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;

public class EditarMovimentoActivity  extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private Context ctx;
    private Activity act;
    private Intent intent;
    private File lastTakeFile;

    public GPS gps;
    private String edtGeolocal, endereco_gps;
    private String lastTakeFileStr;
    /**
     * Base64 text of the latest thumbnail; set to empty below API 26, where java.util.Base64 is
     * unavailable.
     */
    String activity_fotoEmString="";

    private ImageView imgFoto;
    private Integer posLista;

    private Movimento mov;
    /**
     * Photo picked in the grid and the target of "Remover"; onCreate sets it to an empty Fotos so
     * it is not null before the first tap.
     */
    private Fotos select_foto;
    private ArrayList<Fotos> listFotos;

    private ctrMovimento ctrMov;
    private ctrFotos ctrFot;

    private FotosAdapterList adapterListView;
    private GridView lvFotos;
    private EditText edtNumero, edtCliente, edtCarga;
    private ConstraintLayout clSalvar;
    private ConstraintLayout edtMaps;

    private ProgressDialog wait;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_movimento);

        this.ctx = this;
        this.act = this;

        ctrMov = new ctrMovimento();
        ctrFot = new ctrFotos();

        intent = getIntent();
        // A missing "id" extra yields 0.
        int  id = intent.getIntExtra("id", 0);

        edtNumero  = findViewById(R.id.edit_movimento_edtNumero);
        edtCliente = findViewById(R.id.edit_movimento_edtCliente);
        edtCarga = findViewById(R.id.edit_movimento_edtCarga);
        edtMaps = findViewById(R.id.edt_Maps);
        edtMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored geolocation, builds a Google Maps search from address,
                // neighborhood, city and a fixed " - ES" suffix, with spaces turned into '+'. For
                // example "Rua A", "Centro", "Vitoria" gives
                // "geo:0,0?q=Rua+A+-+Centro+-+Vitoria+-+ES".
                if(mov.getGeolocal().trim().isEmpty()) {
                    Uri gmmIntentUri  = Uri.parse(("geo:0,0?q=" + mov.getEndereco().trim() + " - "+ mov.getBairro().trim() + " - "+mov.getCidade().trim()+" - ES"
                    ).replaceAll(" ", "+"));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);}
                else
                if(mov.getGeolocal().contains("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mov.getGeolocal().replaceAll(" ","")));
                    startActivity(intent);
                }else{Toast.makeText(getApplicationContext(), "Os dados do endereço do Movimento são insuficientes...", Toast.LENGTH_LONG).show();}
            }
        });
        select_foto = new Fotos();
        lvFotos = findViewById(R.id.edit_movimento_lvFotos);
        lvFotos.setOnItemClickListener(this);

        imgFoto = findViewById(R.id.edit_movimento_imgFoto);
        imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reuses the intent field, so the launching intent is no longer held after this.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Nome da foto: empresa, carga, número e data e hora da captura...
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String strDate = sdf.format(cal.getTime());

                // Name is company CNPJ, trimmed load, number and capture time, inside the app's
                // external files directory.
                lastTakeFileStr = getExternalFilesDir(null) + "/" + mov.getCnpj_empresa() + "_" +  mov.getCarga().trim()+ "_" + mov.getNumero()+ "_" + strDate + ".jpg";
                lastTakeFile = new File(lastTakeFileStr);

                ParamSingleton sing = ParamSingleton.getInstance();
                // The path also goes to the singleton because the activity may be recreated while
                // the camera is open, and its fields would then be lost.
                sing.setLastTakeFotoStr(lastTakeFileStr);

                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException; the camera writes the full-size image to this
                // file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ctx, "com.example.myapp.fileprovider", new File(lastTakeFileStr)));

                intent.putExtra("return-data", true);

                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        });

        // The listeners above only read mov when clicked, so creating it here is enough for them.
        mov = new Movimento();
        mov.setId(id);

        // The dialog is dismissed from the worker thread once the movement is loaded.
        wait = ProgressDialog.show(ctx, "Aguarde", "Buscando dados ...");
        new Thread(new Runnable()
                {
            public void run()  {
                // Fills mov in place, including the photo list handed to the adapter below.
                ctrMov.buscarMovimentoLocal(mov);

                adapterListView = new FotosAdapterList(ctx, mov.getFotos());
                wait.dismiss();

                // View changes must run on the UI thread, so they are queued through the grid's
                // post.
                lvFotos.post(new Runnable() {
                    @Override
                    public void run() {
                edtNumero.setText(mov.getNumero());
                edtCliente.setText(mov.getCliente());
                edtCarga.setText(mov.getCarga());
                String endereco = mov.getEndereco();
                String bairro = mov.getBairro();
                String cidade = mov.getCidade();
                String geolocal = mov.getGeolocal();
                // Hides the maps button when address or neighborhood is empty, or when city is
                // empty but a geolocation exists; each string must be non-null here.
                if ((endereco.isEmpty()) ||
                    (bairro.isEmpty()) ||
                   ((cidade.isEmpty()) && (!geolocal.isEmpty()))) {edtMaps.setVisibility(View.GONE);}

                // The fields are display only; none of them is read back for saving except the
                // number.
                edtNumero.setEnabled(false);
                edtCliente.setEnabled(false);  edtCliente.setFocusable(false);
                edtCarga.setEnabled(false);    edtCarga.setFocusable(false);

                lvFotos.setAdapter(adapterListView);
               }
              });
             }
            }
        ).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the photo list and the grid's scroll state across recreation.
        outState.putParcelableArrayList("list",mov.getFotos());
        outState.putParcelable("pos", lvFotos.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the photo list with the saved one and rebuilds the grid on it.
        mov.setFotos(savedInstanceState.getParcelableArrayList("list"));
        adapterListView = new FotosAdapterList(ctx, mov.getFotos());
        lvFotos.setAdapter(adapterListView);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Read from the singleton rather than the field, which is lost if the activity was
        // recreated.
        ParamSingleton sing = ParamSingleton.getInstance();
        lastTakeFileStr = sing.getLastTakeFotoStr();

        // Cancelled captures and any other request codes are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (lastTakeFileStr != null) {
                Uri uri_file = Uri.fromFile(new File(lastTakeFileStr));

                // Any IOException is rethrown unchecked and ends the activity with a crash.
                try { Diversos.handleSamplingAndRotationBitmap(ctx, uri_file); }
                catch (IOException e) { throw new RuntimeException(e); }

                // Decodes the saved file and center-crops it to a 256x256 thumbnail, compressed as
                // JPEG at quality 100.
                Bitmap fotoRegistradaSample = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(lastTakeFileStr), 256, 256);
                ByteArrayOutputStream streamDaFotoEmBytes = new ByteArrayOutputStream();
                fotoRegistradaSample.compress(Bitmap.CompressFormat.JPEG, 100, streamDaFotoEmBytes);
                byte[] fotoEmBytes = streamDaFotoEmBytes.toByteArray();

                String latitude = ""; String longitude = "";
                // Below API 26 the Base64 text stays empty and no location is read, so latitude
                // and longitude stay empty strings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity_fotoEmString = Base64.getEncoder().encodeToString(fotoEmBytes);
                    gps = new GPS(ctx);
                    if (gps.canGetLocation()) { latitude = gps.getLatitude(); longitude = gps.getLongitude(); }
                } else {activity_fotoEmString = ""; Toast.makeText(ctx, "SDK não é compativel!", Toast.LENGTH_LONG).show(); }

                Fotos resultFoto = new Fotos();
                resultFoto.setFoto(lastTakeFileStr);
                resultFoto.setLongitudeFoto(longitude);
                resultFoto.setLatitudeFoto(latitude);
                resultFoto.setBitmapSample(fotoRegistradaSample);
                resultFoto.setBitmapSampleStr(activity_fotoEmString);
                resultFoto.setCnpj_empresa(mov.getCnpj_empresa());
                resultFoto.setNumero(edtNumero.getText().toString());

                ctrFotos ctFoto = new ctrFotos();
                // Reloads the stored photos into mov first so the save below sees the current list
                // plus the new photo.
                ctFoto.buscarFotosLocal(mov);

                mov.getFotos().add(resultFoto);

                // On a failed save the new photo is taken back out of the list, so the grid shows
                // only stored photos.
                mov.setStatus("E");
                if(ctrMov.editarMovimentolocal(mov)) {
                    // Reloaded so the grid holds the stored photos with their ids, and removing
                    // the new photo deletes its row as well as its file.
                    ctFoto.buscarFotosLocal(mov);
                    Toast.makeText(ctx, "Foto inserida com sucesso!", Toast.LENGTH_LONG).show();
                } else { mov.getFotos().remove(resultFoto);
                    Toast.makeText(ctx, ctrMov.getMsgErro(), Toast.LENGTH_LONG).show();
                    Diversos.vibrar(500);
                    dialog_erro(ctx);}

                // The grid is rebuilt on both success and failure.
                adapterListView = new FotosAdapterList(ctx, mov.getFotos());
                lvFotos.setAdapter(adapterListView);
            } else {Diversos.vibrar(500);
                Toast.makeText(ctx, "Erro ao inserir a foto...", Toast.LENGTH_LONG).show();
                dialog_erro(ctx);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        posLista = position;

        // The item comes from the current adapter, which is replaced after each capture, restore
        // or removal.
        select_foto = (Fotos) adapterListView.getItem(position);
        view.setSelected(true);
        registerForContextMenu (lvFotos);
        act.openContextMenu(lvFotos);
    }

    @Override
    public void onCreateContextMenu (ContextMenu menu , View v , ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Both entries share the grid's id, so onContextItemSelected tells them apart by title.
        menu.add(0, v.getId(), 0, "Remover");
        menu.add(0, v.getId(), 0, "Voltar");
    }

    /**
     * Always returns true; the dialog is built on the activity context.
     */
    public boolean dialog_erro(Context mContext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Erro");
        builder.setMessage("Erro ao inserir a foto... Tente novamente!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        return true;
    }

    public boolean onContextItemSelected (MenuItem item){

        // Matching is by exact title text, so renaming a menu entry here needs the same change
        // above.
        if (item.getTitle().equals("Remover")){

            // Status "R" is set on the photo before it is passed to the controller.
            select_foto.setStatus("R");

            // Remover local...
            if(ctrFot.removerFotosLocal(select_foto)) {
                // The list and grid change only when the controller reports the removal succeeded.
                mov.getFotos().remove(select_foto);

                lvFotos.invalidateViews();
                adapterListView.notifyDataSetChanged();
                adapterListView = new FotosAdapterList(ctx, mov.getFotos());
                lvFotos.setAdapter(adapterListView);
                closeContextMenu();
            }
        } else {
            if (item.getTitle().equals("Voltar")) { closeContextMenu(); } }

        // Every item counts as handled, so no further menu processing takes place.
        return true;
    }

    }
