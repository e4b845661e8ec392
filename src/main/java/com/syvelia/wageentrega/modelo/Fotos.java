/*
 * Holds one photo record: its number, company cnpj, photo text, date, location texts, name, status
 * and an in-memory Bitmap. Null handling is split: some fields are normalised to "" on write
 * (data, geolocal, latitude, longitude, nome, bitmapSampleStr) and others on read, so a raw getter
 * on a never-set field still returns null. It implements Parcelable, with describeContents
 * reporting no special contents.
 */
package com.syvelia.wageentrega.modelo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.syvelia.wageentrega.util.Diversos;

public class Fotos extends Diversos implements Parcelable {

    private int id;
    private String cnpj_empresa;
    private String numero;
    private String foto;
    private String data;
    private String geolocal;
    private String latitude;
    private String longitude;
    private String bitmapSampleStr;
    private String nome;
    private String status;
    /**
     * Holds the decoded image itself, alongside bitmapSampleStr which is a separate text field.
     */
    private Bitmap bitmapSample;


    /**
     * Returns the field raw; it is null only if setData was never called, because the setter
     * stores "" for null.
     */
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = convertNullToString(data);
    }
    /**
     * Also writes the normalised value back, so after the first call the field holds "" instead of
     * null.
     */
    public String getGeolocal() {
        return  geolocal = convertNullToString(geolocal);
    }
    public void setGeolocal(String geolocal) {
        this.geolocal = convertNullToString(geolocal);
    }
    /**
     * Raw field, so null until setLatitudeFoto runs; the setter stores "" for a null argument.
     */
    public String getLatitudeFoto() {
        return latitude;
    }
    public void setLatitudeFoto(String latitude) {
        this.latitude = convertNullToString(latitude);
    }
    public String getLongitudeFoto() {
        return longitude;
    }
    public void setLongitudeFoto(String longitude) {
        this.longitude = convertNullToString(longitude);
    }
    public void setNome(String nome) {
        this.nome = convertNullToString(nome);
    }
    public String getBitmapSampleStr() {
        return bitmapSampleStr;
    }
    public void setBitmapSampleStr(String bitmapSampleStr) {
        this.bitmapSampleStr = convertNullToString(bitmapSampleStr);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumero() {
        return convertNullToString(numero);
    }

    public String getNome() {
        return convertNullToString(nome);
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getCnpj_empresa() {
        return convertNullToString(cnpj_empresa);
    }

    public void setCnpj_empresa(String cnpj_empresa) {
        this.cnpj_empresa = cnpj_empresa;
    }

    public String getFoto() {
        return convertNullToString(foto);
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getDataFoto() {
        return convertNullToString(data);
    }

    /**
     * Takes no argument and changes nothing; it returns the same value as getDataFoto.
     */
    public String setDataFoto() {
        return convertNullToString(data);
    }

    public String getGeolocal_foto() {
        return convertNullToString(geolocal);
    }

    /**
     * Takes no argument and changes nothing; it returns the same value as getGeolocal_foto.
     */
    public String setGeolocal_foto() {
        return convertNullToString(geolocal);
    }

    public String getStatus() {
        return convertNullToString(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public Bitmap getBitmapSample() {
        return bitmapSample;
    }

    public void setBitmapSample(Bitmap bitmapSample) {
        this.bitmapSample = bitmapSample;
    }
    @Override
    public int describeContents() {
        // Zero tells the Parcelable contract that no file descriptors are among the contents.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
