/*
 * Stores companies, each with an id, razao and CNPJ, in the local SQLite empresa table. The
 * constructor creates the table when a probe query fails, and the protected insert, edit and
 * lookup methods then assume it exists. Each method opens a handle and runs one statement. Lookups
 * fill objects supplied by the caller and report only success or failure.
 */
package com.syvelia.wageentrega.DAO;

import android.database.Cursor;

import com.syvelia.wageentrega.modelo.Empresa;

import java.util.ArrayList;

public class EmpresaDAO extends ConexaoDAO {

    public EmpresaDAO(){
        verificaTabela();
    }

    public boolean verificaTabela(){

        boolean erro = false;
        ConexaoDAO conexao = new ConexaoDAO();
        try{
            db = conexao.abrirBanco();
            // Any failure of this probe, such as a missing table, leads to creating the table.
            sql = "select id from empresa limit 1";
            db.rawQuery(sql, null).close();
        }catch (Exception e){
            conexao.fecharBanco(db);
            db = conexao.abrirBanco();

            // SQLite assigns id on insert, which is why insereEmpresaDAO does not pass one.
            sql = " create table empresa(" +
                  "    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                  "  razao VARCHAR (100)," +
                  "    cnpj VARCHAR (14)" +
                  "    )";
            try{
               db.execSQL(sql);
               conexao.fecharBanco(db);
            }catch (Exception e1) {
                conexao.fecharBanco(db);
                erro = true;
            }
        }
        conexao.fecharBanco(db);

        return !erro;
    }

    protected boolean insereEmpresaDAO(Empresa pEmp ){
        boolean erro = false;
        ConexaoDAO conexao = new ConexaoDAO();

        try{
            db = conexao.abrirBanco();
            sql = " insert into empresa( cnpj, razao) " +
                    "values ( ?, ?)";
            // A failed insert is not logged; it is reported only through the return value.
            db.execSQL(sql, new Object[]{ pEmp.getCnpj(), pEmp.getRazao() });

        }catch (Exception e){
            erro = true;

        }
        conexao.fecharBanco(db);
        return !erro;
    }

    protected boolean editEmpresaDAO(Empresa pEmp ){
        boolean erro = false;
        ConexaoDAO conexao = new ConexaoDAO();

        try{
            db = conexao.abrirBanco();
            sql = " update empresa set " +
                    " cnpj  = ?, " +
                    " razao = ?" +
                    " where id = " + String.valueOf(pEmp.getId());

            db.execSQL(sql, new Object[]{ pEmp.getCnpj(), pEmp.getRazao() });
        }catch (Exception e){
            erro = true;
        }
        conexao.fecharBanco(db);
        return !erro;
    }

    /**
     * Appends every row to the caller's list without clearing it first; if an exception occurs,
     * rows added so far stay in the list.
     */
    protected boolean buscarListEmpresaDAO(ArrayList<Empresa> pListEmp){

        db = abrirBanco();
        sql = "select * from empresa";

        try{
            Cursor c = db.rawQuery(this.sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Empresa emp = new Empresa();
                emp.setId(c.getInt(c.getColumnIndex("id")));
                emp.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                emp.setRazao(c.getString(c.getColumnIndex("razao")));
                pListEmp.add(emp);
                c.moveToNext();
            }
            c.close();
            fecharBanco(db);
        }catch (Exception e){
            return false;
        }
        return true;
    }

    protected boolean buscarEmpresaDAO(Empresa pEmp){

        db = abrirBanco();
        String vpWhere = " where 1 = 1";
        String[] args = null;

        // The key is chosen in order: a positive id wins, otherwise a non-blank CNPJ is bound as a
        // parameter, and with neither nothing is queried and false is returned. Example: id 0 and
        // CNPJ "123" give where 1 = 1 and cnpj = ?.
        if(pEmp.getId() > 0){
            vpWhere += " and id = " + String.valueOf(pEmp.getId());
        }
        else if(!pEmp.getCnpj().trim().equals("")){
            vpWhere += " and cnpj = ?";
            args = new String[]{ pEmp.getCnpj() };
        }
        else{
            fecharBanco(db);
            return false;
        }

        sql = "select * from empresa " + vpWhere;

        try{
            Cursor c = db.rawQuery(this.sql, args);
            // Zero rows and duplicate matches both count as not found.
            if(c.getCount() != 1){
                c.close();
                fecharBanco(db);
                return false;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // The found row fills the caller's object.
                pEmp.setId(c.getInt(c.getColumnIndex("id")));
                pEmp.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                pEmp.setRazao(c.getString(c.getColumnIndex("razao")));
                c.moveToNext();
            }
            c.close();
            fecharBanco(db);
        }catch (Exception e){
            return false;
        }
        return true;
    }

}
