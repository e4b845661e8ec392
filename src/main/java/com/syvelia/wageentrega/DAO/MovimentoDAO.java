/*
 * Stores delivery movements in a local SQLite table `movimentos` and uploads them to the remote
 * `mov_entrega` table. The insert and edit methods each run one local transaction and pass that
 * open handle to `FotosDAO.gerenciarFotos`. As a result, a movement row and its photo changes
 * commit or roll back together. A null `data_sinc` marks a movement as not yet sent. The list
 * query selects either those pending rows or sent rows within a date range, and counts photos per
 * row through `ctrFotos`. The remote upload inserts the movement and then its photos in one
 * PostgreSQL transaction. Only after the commit are the local photos deleted.
 */
package com.syvelia.wageentrega.DAO;

import android.database.Cursor;

import com.syvelia.wageentrega.controller.ctrFotos;
import com.syvelia.wageentrega.modelo.Fotos;
import com.syvelia.wageentrega.modelo.Movimento;
import com.syvelia.wageentrega.util.Progresso_Foto;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class MovimentoDAO extends ConexaoDAO {
    /**
     * Company CNPJ of the last listing or upload; it is passed to `PostgreSqlConectar` before
     * sending.
     */
    private String cnpj;
    public String getCnpj() {
        return cnpj;
    }
    public void setCnpj(String cnpj) {this.cnpj = cnpj;}


    /**
     * Same probe-and-rebuild as FotosDAO.verificaTabela, keyed on the telefone column. A rebuild
     * discards all stored movements. Returns false when the drop or create statement fails.
     */
    public boolean verificaTabela(){
        boolean erro = false;

        ConexaoDAO conexao = new ConexaoDAO();

        try {
            db = conexao.abrirBanco();
            // Probing `telefone` means a table without that column is also dropped and rebuilt.
            sql = "select telefone from movimentos limit 1";
            db.rawQuery(sql, null).close();
        } catch (Exception e) {
            conexao.fecharBanco(db);
            db = conexao.abrirBanco();
            sql = "drop table if exists movimentos";
            try {
                db.execSQL(sql);
                conexao.fecharBanco(db);
            } catch (Exception ex) {
                conexao.fecharBanco(db);
                return false;
            }

            db = conexao.abrirBanco();

            // `data_sinc` starts null and is filled by the "S" edit; the list query uses it to
            // tell pending rows from sent ones.
            sql = " create table movimentos(    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "  numero VARCHAR (100),      " +
                    "status CHAR (1),           " +
                    "data_sinc date,            " +
                    "data_insert date,          " +
                    "cnpj_empresa VARCHAR (14), " +
                    "status_alfa CHAR (1),      " +
                    "nome VARCHAR(30),          " +
                    "cliente VARCHAR(40),       " +
                    "telefone VARCHAR(30),       " +
                    "endereco VARCHAR(70),      " +
                    "bairro VARCHAR(30),        " +
                    "cidade VARCHAR(30),        " +
                    "geolocal VARCHAR(100),     " +
                    "carga VARCHAR(10)          )";
            try {
                db.execSQL(sql);
                conexao.fecharBanco(db);
            } catch (Exception ex) {
                conexao.fecharBanco(db);
                erro = true;
            }

        }

        conexao.fecharBanco(db);
        return !erro;
    }


    // INSERIR
    protected boolean insereMovimentoLocalDAO(Movimento pMovim){
        boolean erro = false;

        try {

            db = abrirBanco();

            db.beginTransaction();

            // Status is fixed to 'A', `data_insert` takes the current date and `data_sinc` is
            // null, so a new movement lists as pending.
            sql = " insert into movimentos(  numero, nome, carga, status, cnpj_empresa, data_insert, " +
                    "cliente, telefone, endereco, bairro, cidade, geolocal, " +
                    "data_sinc" +
                    ") values (" +
                    " ?," +
                    " ?," +
                    " ?," +
                    " 'A'," +
                    " ?," +
                    "   date()," +
                    " ?," +
                    " ?," +
                    " ?," +
                    " ?," +
                    " ?," +
                    " ?," +
                    "   null)";
            db.execSQL(sql, new Object[]{
                    String.valueOf(pMovim.getNumero()),
                    String.valueOf(pMovim.getNome()),
                    String.valueOf(pMovim.getCarga()),
                    String.valueOf(pMovim.getCnpj_empresa()),
                    String.valueOf(pMovim.getCliente()),
                    String.valueOf(pMovim.getTelefone()),
                    String.valueOf(pMovim.getEndereco()),
                    String.valueOf(pMovim.getBairro()),
                    String.valueOf(pMovim.getCidade()),
                    String.valueOf(pMovim.getGeolocal())});
            // A null or empty photo list commits at once. `gerenciarFotos` would return false on
            // an empty list and roll the movement back.
            if ((pMovim.getFotos()!=null)&&(!pMovim.getFotos().isEmpty())){
                FotosDAO fotosDAO = new FotosDAO();
                // The handle is open and inside this transaction, so `gerenciarFotos` uses it as
                // is. A failed photo insert ends the transaction without success, which also
                // discards the movement row.
                if (fotosDAO.gerenciarFotos(pMovim, db)){
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } else{
                    db.endTransaction();
                    erro = true;
                }
            }else{
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception ex) {
            // Any exception ends the transaction without marking it successful, so nothing from
            // this call is kept.
            db.endTransaction();
            erro = true;
        }

        fecharBanco(db);

        return !erro;
    }

    protected boolean editarMovimentoLocalDAO(Movimento pMovim) {
        boolean erro;
        try {
            erro = false;
            db = abrirBanco();
            db.beginTransaction();

            // "R" deletes the row, "E" rewrites `nome` and `carga`, and "S" sets the sync date.
            // Any other status changes no movement row, but photo changes still apply. A null
            // status throws inside the try and ends as a rollback that returns false.
            switch (pMovim.getStatus()) {
                case "R":
                    sql = "delete from movimentos where numero = ? and cnpj_empresa = ?";
                    db.execSQL(sql, new Object[]{String.valueOf(pMovim.getNumero()),
                            String.valueOf(pMovim.getCnpj_empresa())});
                    break;
                case "E":
                    sql = " update movimentos set" +
                            "  nome = ?," +
                            "  carga = ?" +
                            " where numero = ? and cnpj_empresa = ?";
                    db.execSQL(sql, new Object[]{String.valueOf(pMovim.getNome()),
                            String.valueOf(pMovim.getCarga()), String.valueOf(pMovim.getNumero()),
                            String.valueOf(pMovim.getCnpj_empresa())});
                    break;
                case "S":
                    // An empty date skips the update. Otherwise the day/month/year text is split
                    // on "/" and joined as year-month-day, with no zero-padding added here.
                    if (!pMovim.getData_sincronizado().equals("")) {
                        String[] aDataSinc = pMovim.getData_sincronizado().split("/");
                        String strDataSinc = aDataSinc[2] + "-" + aDataSinc[1] + "-" + aDataSinc[0];

                        sql = "update movimentos set data_sinc = ? where numero = ? and cnpj_empresa = ?";

                        db.execSQL(sql, new Object[]{strDataSinc, String.valueOf(pMovim.getNumero()),
                                String.valueOf(pMovim.getCnpj_empresa())});
                    }
                    break;
            }

            // SE STATUS R, ATUALIZAR setStatus("R") FOTOS
            if ("R".equals(pMovim.getStatus())) {
                FotosDAO fotosRemov = new FotosDAO();
                fotosRemov.buscarFotosLocalDAO(pMovim);
                ArrayList<Fotos> tmpList = new ArrayList<>();
                // MARCAR AS FOTOS PARA REMOCAO
                Iterator<Fotos> iterator = pMovim.getFotos().iterator();
                while (iterator.hasNext()) {
                    Fotos foto = iterator.next();
                    foto.setStatus("R");
                    tmpList.add(foto);
                }
                pMovim.setFotos(tmpList);
            }

            // A movement with no photos, including a removed one with none stored, commits
            // directly.
            if ((pMovim.getFotos() != null) && (!pMovim.getFotos().isEmpty())) {
                FotosDAO fotosDAO = new FotosDAO();

                // APOS POPULAR AS FOTOS O metodo gerenciarFotos/DB SERIA REALIZADO NA TABELA FOTOS
                if (fotosDAO.gerenciarFotos(pMovim, db)) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } else {
                    db.endTransaction();
                    erro = true;
                }

            } else {
                db.setTransactionSuccessful();
                db.endTransaction();
            }

        } catch (Exception e) {
            db.endTransaction();
            erro = true;
        }

        fecharBanco(db);
        return !erro;
    }


    /**
     * Clears and refills `pListMovim`. With `pEnviados` the rows are filtered by `data_sinc`
     * between the two dates; otherwise only rows with a null `data_sinc` are kept. Rows are always
     * limited to `pCnpj` and ordered by id.
     */
    protected boolean buscarListMovimentoLocalDAO(ArrayList<Movimento> pListMovim, Boolean pEnviados, String pCnpj, String pDataIni, String pDataFim){

        setCnpj(pCnpj);
        db = abrirBanco();

        String vpWhere = " where 1 = 1 ";
        String strDataIni = "";
        String strDataFim = "";

        if (!pDataIni.equals("")){
            String[] arrDataIni = pDataIni.split("/");
            String[] arrDataFim = pDataFim.split("/");
            // Each part is zero-padded to two digits, so day 5 becomes "05". A four-digit year
            // keeps all its digits. The padded parts are joined year-month-day to match the stored
            // `data_sinc` text.
            String strDia = String.format("%02d", Integer.parseInt(arrDataIni[0]));
            String strMes = String.format("%02d", Integer.parseInt(arrDataIni[1]));
            String strAno = String.format("%02d", Integer.parseInt(arrDataIni[2]));

            // The dates are inlined as quoted literals, and only the CNPJ is bound as a parameter.
            strDataIni = "'"+strAno+"-"+strMes+"-"+strDia+"'";

            strDia = String.format("%02d", Integer.parseInt(arrDataFim[0]));
            strMes = String.format("%02d", Integer.parseInt(arrDataFim[1]));
            strAno = String.format("%02d", Integer.parseInt(arrDataFim[2]));

            strDataFim = "'"+strAno+"-"+strMes+"-"+strDia+"'";

        }

        if (pEnviados){
            vpWhere = vpWhere + " and data_sinc between "+strDataIni+" and "+strDataFim;
        }else {
            vpWhere = vpWhere + " and data_sinc is null";
        }

        vpWhere = vpWhere +
                " and cnpj_empresa = ?";


        sql = " select *, strftime('%d/%m/%Y', data_insert) as xx_date, strftime('%d/%m/%Y', data_sinc) as xx_data_sinc  from movimentos "+vpWhere+" order by id";
        Cursor c = null;
        try {
            pListMovim.clear();

            c = db.rawQuery(sql, new String[]{String.valueOf(pCnpj)});
            c.moveToFirst();
            while(!c.isAfterLast()){
                Movimento mov = new Movimento();
                mov.setId(c.getInt(c.getColumnIndex("id")));
                mov.setNumero(c.getString(c.getColumnIndex("numero")));
                mov.setNome(c.getString(c.getColumnIndex("nome")));
                mov.setCarga(c.getString(c.getColumnIndex("carga")));
                mov.setCliente(c.getString(c.getColumnIndex("cliente")));
                mov.setGeolocal(c.getString(c.getColumnIndex("geolocal")));
                mov.setEndereco(c.getString(c.getColumnIndex("endereco")));
                // Neighbourhood and city are trimmed here but not in `buscarMovimentoLocalDAO`.
                mov.setBairro(c.getString(c.getColumnIndex("bairro")).trim());
                mov.setCidade(c.getString(c.getColumnIndex("cidade")).trim());
                mov.setCnpj_empresa(c.getString(c.getColumnIndex("cnpj_empresa")));
                mov.setDataInsert(c.getString(c.getColumnIndex("xx_date")));
                // Takes the raw `data_sinc` column as stored, not the formatted `xx_data_sinc`
                // alias.
                mov.setData_sincronizado(c.getString(c.getColumnIndex("data_sinc")));
                ctrFotos ctfoto = new ctrFotos();
                // Each row triggers a separate photo count through `ctrFotos`; a failed count
                // yields -1.
                mov.setQtdfotos(ctfoto.buscarQtdFotosLocal(mov));

                pListMovim.add(mov);
                c.moveToNext();
            }
            c.close();
            fecharBanco(db);
            return true;
        } catch (Exception ex) {
            if (c != null) { c.close(); }
            fecharBanco(db);
            return false;
        }

    }

    /**
     * Looks a movement up by id when the id is positive, and otherwise by number and company,
     * which must both be non-blank. The movement's fields are filled only when exactly one row
     * matches. Its photos are then loaded, and the result is whether an id was set.
     */
    protected boolean buscarMovimentoLocalDAO(Movimento pMov){
        db = abrirBanco();

        String vpWhere = " where 1 = 1 ";
        String[] args = null;

        if (pMov.getId() > 0){
            vpWhere = vpWhere + " and id = "+String.valueOf(pMov.getId());
        }else{
            if ((pMov.getNumero().trim().equals(""))||(pMov.getCnpj_empresa().trim().equals(""))){
                fecharBanco(db);
                return false;
            }else{
                vpWhere = vpWhere + " and numero = ? "+
                        " and cnpj_empresa = ?";
                args = new String[]{pMov.getNumero(), pMov.getCnpj_empresa()};
            }
        }

        sql = " select *, strftime('%d/%m/%Y', data_insert) as xx_date,  strftime('%d/%m/%Y', data_sinc) as xx_data_sinc  from movimentos "+vpWhere+" order by id";
        try {

            Cursor c = db.rawQuery(sql, args);

            // No match or several matches return false and leave `pMov` unchanged.
            if(c.getCount() == 1){
                c.moveToFirst();
                while(!c.isAfterLast()){
                    pMov.setId(c.getInt(c.getColumnIndex("id")));
                    pMov.setNumero(c.getString(c.getColumnIndex("numero")));
                    pMov.setNome(c.getString(c.getColumnIndex("nome")));
                    pMov.setCliente(c.getString(c.getColumnIndex("cliente")));
                    pMov.setEndereco(c.getString(c.getColumnIndex("endereco")));
                    pMov.setBairro(c.getString(c.getColumnIndex("bairro")));
                    pMov.setCidade(c.getString(c.getColumnIndex("cidade")));
                    pMov.setGeolocal(c.getString(c.getColumnIndex("geolocal")));
                    pMov.setCarga(c.getString(c.getColumnIndex("carga")));
                    pMov.setCnpj_empresa(c.getString(c.getColumnIndex("cnpj_empresa")));
                    pMov.setDataInsert(c.getString(c.getColumnIndex("xx_date")));
                    pMov.setData_sincronizado(c.getString(c.getColumnIndex("data_sinc")));
                    c.moveToNext();
                }

                c.close();
                fecharBanco(db);

                // Photos are loaded after the movement's handle is closed. Their load result is
                // ignored, so a failed photo read still returns true.
                FotosDAO fotosDAO = new FotosDAO();
                fotosDAO.buscarFotosLocalDAO(pMov);

                return (pMov.getId()>0);
            }else{
                c.close();
                fecharBanco(db);
                return false;
            }

        } catch (Exception ex) {
            // This path does not close the cursor or the handle.
            return false;
        }
    }


    // GERENCIAR REDE
    public boolean inserirMovimentoRedeDAO(Movimento pMovim, Progresso_Foto prg_Foto){
        // Sends the movement and its photos in one PostgreSQL transaction. It commits only after
        // the photo upload returns true, and then deletes the local photos.
        Statement st;

        setCnpj(pMovim.getCnpj_empresa());

        if (PostgreSqlConectar(null, getCnpj())){
            st = getStatement();
            // The transaction starts before the movement insert, so the movement and every photo
            // are committed or rolled back as one unit.
            PostgreSqlBeginTransaction();
            try {
                // `status_alfa` comes from the movement; the remote insert time is the server's
                // `now()`.
                sql = " insert into mov_entrega(numero, status_alfa, nome, carga, data_insert) " +
                        " values( " +
                        "?," +
                        "?," +
                        "?, " +
                        "?, " +
                        "now() " +
                        ")";
                try (PreparedStatement ps = st.getConnection().prepareStatement(sql)) {
                    ps.setString(1, String.valueOf(pMovim.getNumero()));
                    ps.setString(2, String.valueOf(pMovim.getStatus_alfa()));
                    ps.setString(3, String.valueOf(pMovim.getNome()));
                    ps.setString(4, String.valueOf(pMovim.getCarga()));
                    ps.execute();
                }

                // INSERIR A FOTO
                FotosDAO fotosDAO = new FotosDAO();

                // `st` is shared so the photo inserts use this connection and its open
                // transaction.
                if(fotosDAO.inserirFotoRedeDAO(st, pMovim, prg_Foto)){
                    // Local photo rows and files are deleted only after the remote commit, so a
                    // failed commit keeps them.
                    PostgreSqlCommit();

                    // A fresh local handle is opened only for the cleanup. The removal results are
                    // ignored, so a failed local delete still returns true.
                    db = abrirBanco();

                    fotosDAO.removerFotoLocalDAO(pMovim, db);
                    fecharBanco(db);

                    return true;
                }else{
                    // Any false result from the photo upload also discards the remote movement
                    // row.
                    PostgreSqlRollBack();
                    return false;
                }

            } catch (Exception ex) {
                PostgreSqlRollBack();
                return false;
            } finally {
                // Runs after both commit and rollback, and after the early returns, so this DAO's
                // connection never stays open.
                PostgreSqlDesconectar();
            }
        }else{
            return false;
        }

    }

}
