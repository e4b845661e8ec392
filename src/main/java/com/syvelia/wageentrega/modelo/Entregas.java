/*
 * Holds one delivery row: number, client, address parts, phone, load, status and movement and
 * delivery dates, plus a geolocation text. Every string getter passes through convertNullToString,
 * so readers get "" rather than null, while the id stays a nullable Integer.
 */
package com.syvelia.wageentrega.modelo;

import com.syvelia.wageentrega.util.Diversos;

public class Entregas extends Diversos {

    /**
     * Boxed, unlike the int ids of the other models, so getId returns null until setId is called.
     */
    private Integer id;
    private String numero;
    private String geolocal;
    private String cliente;
    private String endereco;
    private String bairro;
    private String cidade;
    private String nome;
    private String carga;
    /**
     * Capitalised name; setStatus assigns it without this because the parameter is lower case and
     * does not shadow it.
     */
    private String Status;
    private String data_mov;
    /**
     * Kept as text, not parsed here; the format is whatever the caller stores.
     */
    private String data_entrega;
    private String telefone;

    public String getEndereco() {
        return convertNullToString(endereco);
    }
    public String getTelefone() {
        return convertNullToString(telefone);
    }
    public void setTelefone(String telefone) {
        this.telefone = telefone;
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
    public String getCarga() {
        return convertNullToString(carga);
    }
    public void setCarga(String carga) {
        this.carga = carga;
    }
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public String getNumero() {
        return convertNullToString(numero);
    }
    public void setNumero(String numero) {
        this.numero = numero;
    }
    public String getGeolocal() {
        return convertNullToString(geolocal);
    }
    public void setGeolocal(String geolocal) {
        this.geolocal = geolocal;
    }
    public String getCidade() {
        return convertNullToString(cidade);
    }
    public void setCidade(String cidade) {
        this.cidade = cidade;
    }
    public String getCliente() {
        return convertNullToString(cliente);
    }
    public void setCliente(String cliente) {
        this.cliente = cliente;
    }
    /**
     * Null becomes "", so a missing status cannot be told apart from an empty one.
     */
    public String getStatus() { return convertNullToString(Status);
    }
    public void setStatus(String status) {
        Status = status;
    }
    public String getNome() {
        return convertNullToString(nome);
    }
    public void setNome(String nome) {
        this.nome = nome;
    }
    public String getData_mov() { return convertNullToString(data_mov);
    }
    public void setData_mov(String data_mov) {
        this.data_mov = data_mov;
    }

    public String getData_entrega() {
        return convertNullToString(data_entrega);
    }

    public void setData_entrega(String data_entrega) {
        this.data_entrega = data_entrega;
    }
}
