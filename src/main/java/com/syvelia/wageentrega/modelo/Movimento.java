/*
 * Holds one movement (delivery) record as stored locally: client and address data, status texts,
 * sync and insert dates, load, a photo count and an optional list of Fotos. String getters return
 * "" in place of null, while the ints and the photo list are returned as stored. Nothing here ties
 * the count to the list, so callers must set both when they change together.
 */
package com.syvelia.wageentrega.modelo;

import com.syvelia.wageentrega.util.Diversos;

import java.util.ArrayList;

public class Movimento extends Diversos {

    private int id;
    private String numero;
    private String cliente;
    private String telefone;
    private String endereco;
    private String bairro;
    private String cidade;
    private String geolocal;
    /**
     * Kept next to status_alfa; the two are set and read independently.
     */
    private String status;
    private String cnpj_empresa;
    /**
     * Text date of the last sync; "" from the getter means none was stored.
     */
    private String data_sincronizado;
    private String dataInsert;
    private String status_alfa;
    private String carga;
    /**
     * Set on its own by setQtdfotos; it is not derived from the size of fotos.
     */
    private int qtdfotos;
    private String nome;
    /**
     * May be null until setFotos is called, and getFotos passes it through without a null check.
     */
    private ArrayList<Fotos> fotos;

    public String getGeolocal() {
        return convertNullToString(geolocal);
    }

    public int getQtdfotos() {
        return qtdfotos;
    }

    public void setQtdfotos(int qtdfotos) {
        this.qtdfotos = qtdfotos;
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

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getCliente() {
        return convertNullToString(cliente);
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getTelefone() {
        return convertNullToString(telefone);
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getEndereco() {
        return convertNullToString(endereco);
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return convertNullToString(bairro);
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return convertNullToString(cidade);
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setGeolocal(String geolocal) {
        this.geolocal = geolocal;
    }

    public String getStatus() {
        return convertNullToString(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Fotos> getFotos() {
        return fotos;
    }

    public void setFotos(ArrayList<Fotos> fotos) {
        this.fotos = fotos;
    }

    public String getData_sincronizado() {
        return convertNullToString(data_sincronizado);
    }

    public void setData_sincronizado(String data_sincronizado) {
        this.data_sincronizado = data_sincronizado;
    }

    public String getDataInsert() {
        return convertNullToString(dataInsert);
    }

    public void setDataInsert(String dataInsert) {
        this.dataInsert = dataInsert;
    }

    public String getCnpj_empresa() {
        return convertNullToString(cnpj_empresa);
    }

    public void setCnpj_empresa(String cnpj_empresa) {
        this.cnpj_empresa = cnpj_empresa;
    }

    public String getStatus_alfa() {
        return convertNullToString(status_alfa);
    }

    public void setStatus_alfa(String status_alfa) {
        this.status_alfa = status_alfa;
    }

    public String getCarga() {
        return convertNullToString(carga);
    }

    public void setCarga(String carga) { this.carga = carga;
    }

    public String getNome() {  return convertNullToString(nome);
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

}
