/*
 * Keeps delivery photos in a local SQLite table `fotos` and uploads them to the remote
 * `mov_entrega_foto` table. Rows are linked to a movement by its `numero` and `cnpj_empresa`.
 * `gerenciarFotos` applies photo changes on a handle the caller opened, usually inside the
 * caller's transaction: it inserts new photos and deletes photos marked "R". `buscarFotosLocalDAO`
 * rebuilds a movement's photo list from the table, decoding each stored Base64 thumbnail.
 * `inserirFotoRedeDAO` reloads that list, reads each image file again, encodes it as JPEG and
 * Base64, and inserts it over the given statement's connection. Most methods reuse the inherited
 * `db` and `sql` fields between calls.
 */
package com.syvelia.wageentrega.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.syvelia.wageentrega.modelo.Fotos;
import com.syvelia.wageentrega.modelo.Movimento;
import com.syvelia.wageentrega.util.Diversos;
import com.syvelia.wageentrega.util.ParamSingleton;
import com.syvelia.wageentrega.util.Progresso_Foto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;

public class FotosDAO  extends ConexaoDAO {

    /**
     * Company CNPJ copied from the movement being uploaded; `inserirFotoRedeDAO` passes it to
     * `PostgreSqlConectar`.
     */
    private String cnpj;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }


    // CONSTRUTOR
    public FotosDAO(){ }


    /**
     * Stores the given JDBC connection in the inherited `POSTGRESQL_CONN` field.
     */
    public FotosDAO(Connection pPOSTGRESQL_CONN){
        POSTGRESQL_CONN = pPOSTGRESQL_CONN;
    }


    /**
     * Probes the table and, if the probe throws, drops and recreates it with the layout below,
     * which discards every stored photo row. Returns false when the drop or create statement fails.
     */
    public boolean verificaTabela(){
        boolean erro = false;

        ConexaoDAO conexao = new ConexaoDAO();

        try {
            db = conexao.abrirBanco();
            // The probe names the `md5` column, so a table that exists but lacks that column also
            // throws and is rebuilt.
            sql = "select md5 from fotos limit 1";
            // The cursor is closed at once; only whether the query throws matters.
            db.rawQuery(sql, null).close();
        } catch (Exception e) {
            conexao.fecharBanco(db);
            db = conexao.abrirBanco();
            sql = "drop table if exists fotos";
            try {
                db.execSQL(sql);
                conexao.fecharBanco(db);
            } catch (Exception ex) {
                conexao.fecharBanco(db);
                return false;
            }

            db = conexao.abrirBanco();

            sql = " create table fotos(    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "  numero VARCHAR (100)," +
                    "      cnpj_empresa VARCHAR (14), " +
                    "data_foto date," +
                    "            geolocal VARCHAR (100),    " +
                    "latitude VARCHAR (15),    " +
                    "longitude VARCHAR (15),   " +
                    "foto varchar (100),        " +
                    "foto_sample_str text,      " +
                    "md5 varchar (32))";
            try {
                db.execSQL(sql);
                conexao.fecharBanco(db);
            } catch (Exception ex) {
                conexao.fecharBanco(db);
                erro = true;
            }

        }

        conexao.fecharBanco(db);
        // True when the probe succeeded or the rebuilt table was created.
        return !erro;
    }


    // GERENCIAR
    protected boolean gerenciarFotos(Movimento pMov, SQLiteDatabase pDB){
        // An empty list returns false, so callers test for emptiness before calling;
        // `MovimentoDAO` commits directly in that case.
        if (pMov.getFotos().size()>0){
            boolean erro = false;

            // If the caller's handle is closed, a new one is opened here and a transaction begun
            // on it, which is committed or rolled back and closed below. The caller keeps its own
            // reference, and its own transaction is left for it to end.
            boolean abertoAqui = !pDB.isOpen();
            if (abertoAqui){
                pDB = abrirBanco();
                if (!pDB.inTransaction()){
                    pDB.beginTransaction();
                }
            }

            // INSERIR A FOTO NO BANCO LOCAL
            Iterator<Fotos> iterator = pMov.getFotos().iterator();
            Fotos foto;
            while (iterator.hasNext()) {
                foto = iterator.next();
                // Every photo is stamped with the movement's number and company, so the inserted
                // rows match the keys used by `buscarFotosLocalDAO`.
                foto.setNumero(pMov.getNumero());
                foto.setCnpj_empresa(pMov.getCnpj_empresa());

                // An id of 0 means the photo has no row yet. A stored photo is deleted only when
                // its status is "R"; any other stored photo is left as is.
                if (foto.getId()==0){
                    if (!insereFotoLocalDAO(foto, pDB)){
                        // One failed insert makes the whole result false, but the loop still goes
                        // on with the remaining photos.
                        erro = true;
                    }
                }else{
                    if ("R".equals(foto.getStatus())){
                        // REMOVER A FOTO NO BANCO LOCAL
                        removerFotoLocalDAO(foto, pDB);
                    }
                }
            }

            if (abertoAqui){
                if (!erro){
                    pDB.setTransactionSuccessful();
                }
                pDB.endTransaction();
                fecharBanco(pDB);
            }

            return !erro;
        }else{
            return false;
        }
    }

    protected boolean insereFotoLocalDAO(Fotos pFoto, SQLiteDatabase pDB){
        try {
            // `data_foto` takes SQLite's current date and `md5` is written as an empty string. The
            // six placeholders bind, in order, number, company, file path, thumbnail string,
            // latitude and longitude.
            sql = " insert into fotos(numero, cnpj_empresa, data_foto, foto, md5, foto_sample_str, latitude, longitude) " +
                    "values (?," +
                    "?,  " +
                    "date(), " +
                    "?," +
                    "'',?,?,?)";

            // `String.valueOf` turns a null field into the text "null", so no parameter is bound
            // as SQL NULL.
            pDB.execSQL(sql, new Object[]{
                    String.valueOf(pFoto.getNumero()),
                    String.valueOf(pFoto.getCnpj_empresa()),
                    String.valueOf(pFoto.getFoto()),
                    String.valueOf(pFoto.getBitmapSampleStr()),
                    String.valueOf(pFoto.getLatitudeFoto()),
                    String.valueOf(pFoto.getLongitudeFoto())});
            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Reads the file in 1 KB chunks and returns the digest as lowercase hex. `%02x` on a byte
     * formats -1 as "ff" and 10 as "0a", so the result is always 32 characters. It throws if the
     * file cannot be opened.
     */
    public static String generateMD5(String filePath) throws NoSuchAlgorithmException, IOException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (FileInputStream fis = new FileInputStream(filePath)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                md.update(buffer, 0, bytesRead);
            }
        }
        byte[] md5Bytes = md.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : md5Bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }


    /**
     * Applies the single-photo removal to each photo of the movement using the caller's handle,
     * and ignores every individual result.
     */
    protected void removerFotoLocalDAO(Movimento pMovim, SQLiteDatabase pDB){
        Iterator<Fotos> iterator = pMovim.getFotos().iterator();
        Fotos foto;
        while (iterator.hasNext()) {
            foto = iterator.next();
            removerFotoLocalDAO(foto, pDB);
        }
    }

    /**
     * Deletes the row first and then the file. With a null handle it opens its own and closes it.
     */
    protected boolean removerFotoLocalDAO(Fotos pFoto, SQLiteDatabase pDB){
        // Recorded before `pDB` is reassigned, so only a handle opened here is closed here.
        boolean abertoAqui = (pDB == null);
        try {
            if (pDB==null){
                ConexaoDAO conexao = new ConexaoDAO();
                try {
                    pDB = conexao.abrirBanco();
                } catch (Exception ex) {
                    conexao.fecharBanco(pDB);
                    return false;
                }
            }

            // The id is the photo's stored row id. If the delete throws, the file is left on disk
            // and false is returned. If removing the file throws, false is returned even though
            // the row is already gone.
            sql = " delete from fotos where id = "+String.valueOf(pFoto.getId());
            pDB.execSQL(sql);
            Diversos.removerFile(pFoto.getFoto());
            if (abertoAqui) { fecharBanco(pDB); }
            return true;
        } catch (Exception ex) {
            if (abertoAqui) { fecharBanco(pDB); }
            return false;
        }

    }


    /**
     * Counts the photos of one movement by `numero` only, not by company. It returns -1 when the
     * query fails.
     */
    protected int buscarQtdFotosLocalDAO(Movimento pMovi){
        db = abrirBanco();

        sql = " select count(id) as resultado from fotos where numero = ?";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(pMovi.getNumero())});
            c.moveToFirst();
            int resultado = 0;
            while(!c.isAfterLast()){
                // A `count` query yields exactly one row, so the loop sets `resultado` once; a
                // movement with no photos gives 0.
                resultado = c.getInt(c.getColumnIndex("resultado"));
                c.moveToNext();
            }
            c.close();
            fecharBanco(db);
            return resultado;
        } catch (Exception ex) {
            if (c != null) { c.close(); }
            fecharBanco(db);
            return -1;
        }

    }

    /**
     * Counts every photo of the company held in `ParamSingleton`, across all movements; it returns
     * -1 on error.
     */
    protected int buscarTotalQtdFotosLocalDAO(){
        db = abrirBanco();

        ParamSingleton sing = ParamSingleton.getInstance();

        sql = " select count(id) as resultado from fotos where cnpj_empresa = ?";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(sing.getCnpj_empresa())});
            c.moveToFirst();
            int resultado = 0;
            while(!c.isAfterLast()){
                resultado = c.getInt(c.getColumnIndex("resultado"));
                c.moveToNext();
            }
            c.close();
            fecharBanco(db);
            return resultado;
        } catch (Exception ex) {
            if (c != null) { c.close(); }
            fecharBanco(db);
            return -1;
        }

    }

    /**
     * Replaces the movement's photo list with its stored rows in id order. A blank number or
     * company returns false and leaves the list untouched.
     */
    protected boolean buscarFotosLocalDAO(Movimento pMovi){
        db = abrirBanco();

        String vpWhere = " where 1 = 1 ";
        String[] args;
        if ((pMovi.getNumero().trim().equals(""))||(pMovi.getCnpj_empresa().trim().equals(""))){
            fecharBanco(db);
            return false;
        }else{
            vpWhere = vpWhere + " and numero = ?"+
                    " and cnpj_empresa = ?";
            args = new String[]{pMovi.getNumero(), pMovi.getCnpj_empresa()};
        }

        sql = " select * from fotos "+vpWhere+" order by id";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            c.moveToFirst();
            // The list is replaced only after the query has run. An exception part way through the
            // rows leaves the rows read so far and returns false.
            pMovi.setFotos(new ArrayList<Fotos>());
            while(!c.isAfterLast()){
                Fotos foto = new Fotos();
                foto.setId(c.getInt(c.getColumnIndex("id")));
                foto.setNumero(c.getString(c.getColumnIndex("numero")));
                foto.setCnpj_empresa(c.getString(c.getColumnIndex("cnpj_empresa")));
                foto.setLongitudeFoto(c.getString(c.getColumnIndex("longitude")));
                foto.setLatitudeFoto(c.getString(c.getColumnIndex("latitude")));
                foto.setFoto(c.getString(c.getColumnIndex("foto")));
                foto.setBitmapSampleStr(c.getString(c.getColumnIndex("foto_sample_str")));

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outWidth = 50;
                options.outHeight = 50;
                options.inScaled = true;
                options.inJustDecodeBounds = false;
                options.inSampleSize = 20;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // `java.util.Base64` needs API 26 or later; on older devices the thumbnail bitmap
                // stays null. A value that is not valid Base64 throws and ends the whole read with
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    byte[] fotoEmBytes = Base64.getDecoder().decode(foto.getBitmapSampleStr());
                    Bitmap takenImage = BitmapFactory.decodeByteArray(fotoEmBytes, 0, fotoEmBytes.length);
                    foto.setBitmapSample(takenImage);
                }else{
                    foto.setBitmapSample(null);
                }

                pMovi.getFotos().add(foto);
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

    // GERENCIAR REDE
    public boolean inserirFotoRedeDAO(Statement pSt, Movimento pMovim, Progresso_Foto prg_Foto){
        Statement st;

        setCnpj(pMovim.getCnpj_empresa());

        // If the remote connection cannot be opened, nothing is sent and false is returned.
        if (PostgreSqlConectar(null, getCnpj())){
            // With no statement from a caller, this DAO's own statement is used.
            if (pSt==null){
                st = getStatement();
            }else{
                st = pSt;
            }

            try {
                // The size test uses the in-memory list before the reload. A movement that arrives
                // with no photos returns false, and `inserirMovimentoRedeDAO` then rolls back.
                if (pMovim.getFotos().size()>0){
                    // Reloads from the local table to get file paths and coordinates; this
                    // replaces the caller's list.
                    if (!buscarFotosLocalDAO(pMovim)) {
                        return false;
                    }

                    // INSERIR A FOTO NA REDE
                    Iterator<Fotos> iterator = pMovim.getFotos().iterator();
                    while (iterator.hasNext()) {

                        // The counter rises before each upload. With a total of 3, the messages
                        // read "Enviando 1 de 3 Fotos", then 2, then 3.
                        prg_Foto.setFoto_atual(prg_Foto.getFoto_atual()+1);
                        prg_Foto.getWait().setMessage("Enviando "+prg_Foto.getFoto_atual()+" de "+prg_Foto.getQtd_foto()+" Fotos");


                        // `sql` is reset on each pass because the placeholder part is appended to
                        // it below.
                        sql = " insert into mov_entrega_foto(carga, numero, nome, latitude, longitude, data_insert, data_foto, foto) values ";
                        Fotos foto = iterator.next();

                        String strArq = foto.getFoto();
                        ParamSingleton sing = ParamSingleton.getInstance();

                        // CARREGAR A FOTO DO ARQUIVO COMO BITMAP
                        Bitmap foto_arq = Diversos.handleSamplingAndRotationBitmap(sing.getContext(), Uri.fromFile(
                                new File(strArq)));

                        // INSTANCIAR A VARIAVEL fotoEmBytes
                        ByteArrayOutputStream streamDaFotoEmBytes = new ByteArrayOutputStream();
                        foto_arq.compress(Bitmap.CompressFormat.JPEG, 100, streamDaFotoEmBytes);
                        byte[] fotoEmBytes = streamDaFotoEmBytes.toByteArray();

                        String fotoEmString = "";
                        // Below API 26 the string stays empty, so an empty `foto` value is sent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            fotoEmString = Base64.getEncoder().encodeToString(fotoEmBytes);
                        }
                        sql   = sql + "( ?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                " now() ," +
                                " now() ," +
                                "?)";

                        // The insert runs on `st`'s connection. When `MovimentoDAO` passes its
                        // statement, each photo joins the transaction that it opened.
                        try (PreparedStatement ps = st.getConnection().prepareStatement(sql)) {
                            // `carga` and `nome` come from the movement, while `numero` and the
                            // coordinates come from the reloaded photo row.
                            ps.setString(1, String.valueOf(pMovim.getCarga()));
                            ps.setString(2, String.valueOf(foto.getNumero()));
                            ps.setString(3, String.valueOf(pMovim.getNome()));
                            ps.setString(4, String.valueOf(foto.getLatitudeFoto()));
                            ps.setString(5, String.valueOf(foto.getLongitudeFoto()));
                            ps.setString(6, fotoEmString);
                            ps.execute();
                        }

                    }
                }else{
                    return false;
                }

                return true;
            } catch (Exception ex) {
                // A cause message containing "open failed" is still reported as true, so the
                // caller goes on to commit.
                Throwable causa = ex.getCause();
                if ((causa != null) && causa.getMessage().contains("open failed")){
                    return true;
                }else{
                    return false;
                }
            } finally {
                // This DAO's own connection is closed on every path, errors included; pSt's stays
                // with its owner.
                PostgreSqlDesconectar();
            }
        }else{
            return false;
        }

    }


}
