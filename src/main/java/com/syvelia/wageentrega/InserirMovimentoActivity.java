/*
 * Records a movement (number, client and cargo) for the company passed in the intent, with photos
 * taken by the camera, and stores it locally through ctrMovimento. mov and the grid adapter share
 * the listFotos instance, so photos added after a capture and photos removed from the context menu
 * reach the record that is saved. Clicking the camera builds a file path, keeps it in
 * ParamSingleton and starts capture with request code 1. onActivityResult then reads that path
 * back, makes a 256x256 thumbnail, Base64-encodes it and adds GPS on API 26+, and appends a Fotos.
 * Saving accepts a digit string from 1 to 1000000, compared with Comparador, and pads it to six
 * characters.
 */
package com.syvelia.wageentrega;

import android.app.Activity;
import android.app.AlertDialog;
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

public class InserirMovimentoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private EditText edtNumero,edtCliente,edtCarga;
    private Intent intent;
    private Context ctx;
    private ImageView imgSalvar,imgFoto;
    private GridView lvFotos;
    private Movimento mov;
    private ctrMovimento ctrMov;
    private ctrFotos ctrFot;
    private FotosAdapterList adapterListView;
    private ArrayList<Fotos> listFotos;
    private Activity act;
    private Integer posLista;
    private Fotos select_foto;
    public GPS gps;
    private String cnpj;
    /**
     * Base64 text of the latest thumbnail; it is empty below API 26.
     */
    String activity_fotoEmString = "";
    /**
     * Path of the photo being taken; onActivityResult reads it from ParamSingleton rather than
     * from this field.
     */
    private File lastTakeFile;
    private String lastTakeFileStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_movimento); //seta o inflater

        //DECLARAR VARIAVEIS
        ctx=this;
        act = this;
        ctrMov = new ctrMovimento();
        ctrFot = new ctrFotos();
        intent = getIntent();
        mov = new Movimento();
        cnpj = intent.getStringExtra("cnpj");
        intent.getStringExtra("razao");


        edtNumero = findViewById(R.id.insert_movimento_edtNumero);
        edtCliente = findViewById(R.id.insert_movimento_edtCliente);
        edtCarga = findViewById(R.id.insert_movimento_edtCarga);

        listFotos = new ArrayList<>();
        // mov holds the grid's list from the start, so a photo taken before saving goes into it.
        mov.setFotos(listFotos);
        //ENCAPSULA GRIDVIEW COM UM ID
        lvFotos = findViewById(R.id.insert_movimento_lvFotos);
        lvFotos.setOnItemClickListener(this);
        //--RECONHECE BOTÃO IMAGEM E SALVAR DADOS DO MOVIMENTO--//
        imgSalvar = findViewById(R.id.insert_movimento_imgSalvar); //RECONHECE VALOR DO CONFIRMAR (✓)
        imgSalvar.setOnClickListener(new View.OnClickListener() { //CAPTURA EVENTO DE CLICK NO CONFIRMAR (✓)
            @Override
            public void onClick(View view) {

                if(!edtNumero.getText().toString().trim().isEmpty()){
                    // Comparador zero-pads both strings and compares the text, e.g. "5" against
                    // "0" gives a positive result and "000" against "0" gives 0, which is rejected
                    // as not greater than zero.
                    int compara_0 = Comparador(edtNumero.getText().toString().trim(),"0");
                    // "1000001" pads against "1000000" and compares greater, so the result is
                    // negative and the number is rejected; "1000000" itself compares equal and is
                    // allowed.
                    int compara_1000000 = Comparador("1000000",edtNumero.getText().toString().trim());

                    Boolean lOK = true;
                    //VALIDANDO CAMPOS SE ESTAO PREENCHIDOS.
                    if(compara_0<1){
                        Toast.makeText(ctx,"Insira um numero maior que zero",Toast.LENGTH_LONG).show();
                        edtNumero.requestFocus(); //seta no campo especificado
                        lOK = false;
                    }
                    else
                    if(compara_1000000 < 0){
                        Toast.makeText(ctx,"Numero de movimento muito grande...",Toast.LENGTH_LONG).show();
                        edtNumero.requestFocus();
                        lOK = false;
                    }

                    if(lOK){

                        // Pads to six characters, e.g. "42" becomes "000042"; longer numbers such
                        // as "1000000" keep their length.
                        mov.setNumero(completeToLeft(edtNumero.getText().toString(),'0',6));
                        mov.setCliente(edtCliente.getText().toString());
                        mov.setCarga(edtCarga.getText().toString());
                        mov.setCnpj_empresa(cnpj);
                        // Keeps mov pointing at the list the grid currently shows.
                        mov.setFotos(listFotos);
                        // On failure the controller's message is shown and the screen stays open
                        // with its data.
                        if(ctrMov.inserirMovimentolocal(mov)){
                            finish(); //fecha activity/voltar para a tela tras.
                        }
                        else{
                            Toast.makeText(ctx, ctrMov.getMsgErro(), Toast.LENGTH_LONG).show();
                        }
                    }

                }
                else{
                    Toast.makeText(ctx,"Insira o numero do movimento",Toast.LENGTH_LONG).show();
                    edtNumero.requestFocus();
                }

            }
        });

        //--RECONHECE BOTÃO FOTO E ACIONA CAMERA--//
        imgFoto = findViewById(R.id.insert_movimento_imgFoto); //RECONHECE VALOR DA CAMERA
        imgFoto.setOnClickListener(new View.OnClickListener() { //CAPTURA EVENTO DE CLICK NA CAMERA
            @Override
            public void onClick(View view) {

                intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String strDate = sdf.format(cal.getTime());
                // The name joins mov's company, cargo and number with a timestamp; mov gets those
                // fields only when it is saved, so they are read as they stand at this moment.
                lastTakeFileStr = getExternalFilesDir(null) + "/" + mov.getCnpj_empresa() + "_" + mov.getCarga().trim() + "_" + mov.getNumero() + "_" + strDate + ".jpg"; //GERA NOME DA FOTO
                lastTakeFile = new File(lastTakeFileStr);

                ParamSingleton sing = ParamSingleton.getInstance();
                sing.setLastTakeFotoStr(lastTakeFileStr);
                // EXTRA_OUTPUT makes the camera write the full image to this file through a
                // FileProvider content URI, so the returned intent data is not used.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ctx, "com.example.myapp.fileprovider", new File(lastTakeFileStr)));
                intent.putExtra("return-data", true);

                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(intent, 1);

            }
        });
        adapterListView = new FotosAdapterList(ctx,listFotos);
        lvFotos.setAdapter(adapterListView);

    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The photo list is saved as parcelables together with the grid's own saved state.
        outState.putParcelableArrayList("list",listFotos);
        outState.putParcelable("pos",lvFotos.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces listFotos with the restored copy, which mov and the adapter then hold.
        listFotos = savedInstanceState.getParcelableArrayList("list");
        mov.setFotos(listFotos);
        adapterListView = new FotosAdapterList(ctx,listFotos);
        lvFotos.setAdapter(adapterListView);
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ParamSingleton sing = ParamSingleton.getInstance();
        lastTakeFileStr = sing.getLastTakeFotoStr();

        // Only a successful capture for request 1 is handled; a cancelled capture changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) { //==-1
            if(lastTakeFileStr != null ){ //caso a foto foi tirada com sucesso..

                Uri uri_file = Uri.fromFile(new File(lastTakeFileStr));
                try {
                    // Its return value is discarded and the thumbnail below is decoded from the
                    // file again; an IOException is rethrown unchecked.
                    Diversos.handleSamplingAndRotationBitmap(ctx,uri_file);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                // Decodes the saved file and scales and crops it to 256 by 256 for the grid and
                // for encoding.
                Bitmap fotoRegistradaSample = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(lastTakeFileStr),256,256);

                ByteArrayOutputStream streamDaFotoEmBytes = new ByteArrayOutputStream(); //INICIANDO A ARRAY DE BYTES DA FOTO.
                // The thumbnail is compressed at quality 100 before encoding.
                fotoRegistradaSample.compress(Bitmap.CompressFormat.JPEG, 100, streamDaFotoEmBytes); //PEGAR DA TELA DA FOTO.. PARA COLOCAR EM MEMORIA.
                byte[] fotoEmBytes = streamDaFotoEmBytes.toByteArray();

                String latitude = "";
                String longitude = "";
                // java.util.Base64 needs API 26, so below it the photo gets no text and no GPS,
                // and latitude and longitude stay empty.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //caso a versão dp sdk for igual ou maior que a setada...
                    activity_fotoEmString = Base64.getEncoder().encodeToString(fotoEmBytes); //converte os bytes da foto em texto Base64


                    // get GPS position
                    gps = new GPS(ctx);
                    // Check if GPS enabled
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();

                    }
                }
                else{
                    activity_fotoEmString = "";
                    Toast.makeText(this,"SDK não é compativel!",Toast.LENGTH_LONG).show();
                }
                Fotos resultFoto = new Fotos();
                resultFoto.setFoto(lastTakeFileStr);
                resultFoto.setLongitudeFoto(longitude);
                resultFoto.setLatitudeFoto(latitude);
                resultFoto.setBitmapSample(fotoRegistradaSample);
                resultFoto.setBitmapSampleStr(activity_fotoEmString);
                resultFoto.setCnpj_empresa(cnpj);
                // Padded to 6 digits like the movement number.
                resultFoto.setNumero(completeToLeft(edtNumero.getText().toString(),'0',6));
                // mov.getFotos() is listFotos, so the photo goes into both the grid and the
                // record.
                mov.getFotos().add(resultFoto);
                // The adapter is rebuilt over the same list so the grid shows the new photo.
                adapterListView = new FotosAdapterList(ctx,mov.getFotos());
                lvFotos.setAdapter(adapterListView);

            }
            else{

                // Reached when ParamSingleton holds no path for the capture.
                Diversos.vibrar(500); //vibrara o celular
                Toast.makeText(ctx, "Erro ao inserir a foto...", Toast.LENGTH_LONG).show();
                dialog_erro(ctx);
            }

        }
    }

    public boolean dialog_erro(Context mContext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Erro");
        builder.setMessage("Erro ao inserir a foto... Tente novamente!");
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        posLista = i;
        // The tapped photo is kept so the context menu can act on it.
        select_foto = (Fotos) adapterListView.getItem(i);
        //defineo selecionado
        view.setSelected(true);
        //registra a lista de fotos para o menu de contexto
        registerForContextMenu(lvFotos);
        //abre o menu de opção
        act.openContextMenu(lvFotos);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        //inflando o menu
        menu.add(0,v.getId(),0,"Remover");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if( item.getTitle().equals("Remover")){
            // The status is set before the local removal, so if removal fails the photo stays in
            // the grid with status "R".
            select_foto.setStatus("R");
            if(ctrFot.removerFotosLocal(select_foto)){

                // The photo is dropped from listFotos, which is also mov's list, so it is not
                // saved with the movement.
                listFotos.remove(select_foto);
                lvFotos.invalidateViews();
                adapterListView.notifyDataSetChanged();
            }
        }
        //botão voltar do menu
        else if(item.getTitle().equals("Voltar")){
            closeContextMenu();
        }

        return true;

    }

    /**
     * Left-pads valueStr with preenchimento until it reaches tamMax characters, and never shortens
     * it. Example: ("7", '0', 4) gives "0007".
     */
    public static String completeToLeft(String valueStr, char preenchimento, int tamMax){
        while (valueStr.length() < tamMax) {
            valueStr = preenchimento + valueStr;
        }
        return valueStr;
    }

    /**
     * Compares non-negative digit strings by value without parsing them, by left-padding the
     * shorter one with zeros and then comparing text, e.g. ("1000000", "999") becomes ("1000000",
     * "0000999") and is positive; callers test only the sign.
     */
    public static int Comparador(String num1, String num2) {
        // completa com zeros a esquerda para comparar numeros como texto
        while (num1.length() < num2.length()) {
            num1 = "0" + num1;

        }

        while (num2.length() < num1.length()) {
            num2 = "0" + num2;

        }

        // compareTo returns the difference of the first unequal characters, not just -1, 0 or 1,
        // and non-digit characters compare by their char codes.
        return num1.compareTo(num2);

    }
}
