/*
 * Keeps the app's server configuration in the local SQLite config table. The constructor first
 * runs verificaTabelaConfig, which brings the table up to the current column set, so every later
 * read or write assumes those columns exist. Each method opens its own handle through a new
 * ConexaoDAO and closes it before returning. buscarConfig reads the last row into a Config, while
 * both update methods change every row in the table.
 */
package com.syvelia.wageentrega.DAO;

import android.database.Cursor;

import com.syvelia.wageentrega.modelo.Config;
import com.syvelia.wageentrega.util.Diversos;

public class ConfigDAO extends ConexaoDAO {

    /**
     * Hides the inherited sql field; the methods here write to this one.
     */
    private String sql;

    public ConfigDAO(){

        verificaTabelaConfig();

    }

    /**
     * Three outcomes. If remover is readable, only a missing data_atu column is added. If the
     * table has nome but not remover, remover and data_atu are added. Otherwise the table is
     * dropped and recreated with all five columns. Returns false when the DROP, ALTER or CREATE
     * fails.
     */
    public boolean verificaTabelaConfig() {

        boolean erro = false;
        ConexaoDAO conexao = new ConexaoDAO();

        try {
            db = conexao.abrirBanco();
            sql = "select remover from config";
            // This probe throws when the table or the remover column is missing, which sends
            // control to the catch path; the cursor is closed at once because only the error
            // matters.
            db.rawQuery(sql, null).close();
            // editarDataAtu writes data_atu, which older tables lack.
            Cursor colunas = db.rawQuery("select * from config limit 0", null);
            // A limit 0 query returns no rows but still lists the column names, so getColumnIndex
            // gives -1 when data_atu is absent.
            if (colunas.getColumnIndex("data_atu") < 0) {
                db.execSQL(" alter table config add column data_atu VARCHAR (10)");
            }
            colunas.close();
        } catch (Exception e) {
            // The handle from the failed probe is closed before a new one is opened.
            conexao.fecharBanco(db);
            try {
                db = conexao.abrirBanco();
                sql = "select nome from config";
                // Reaching the next line means the table has nome but no remover, an older layout
                // that is upgraded in place.
                db.rawQuery(sql, null).close();

                conexao.fecharBanco(db);

                db = conexao.abrirBanco();

                sql = " alter table config add column remover VARCHAR (1)";
                try {
                    db.execSQL(sql);
                    // If remover is added but this ALTER fails, the error flag is set while the
                    // new remover column stays.
                    db.execSQL(" alter table config add column data_atu VARCHAR (10)");
                    conexao.fecharBanco(db);
                } catch (Exception e1) {
                    conexao.fecharBanco(db);
                    erro = true;
                }

            } catch (Exception e1) {
                conexao.fecharBanco(db);

                db = conexao.abrirBanco();

                // Reached when even nome cannot be read, which includes a table that does not
                // exist.
                sql = "drop table if exists config";
                try {
                    db.execSQL(sql);
                    conexao.fecharBanco(db);
                } catch (Exception e2) {
                    conexao.fecharBanco(db);
                    // A failed drop leaves no usable table, so it is reported as a failure.
                    return false;
                }

                conexao.fecharBanco(db);
                db = conexao.abrirBanco();

                sql = " create table if not exists config(      " +
                        "  server VARCHAR(50),       " +
                        "  porta VARCHAR (10),       " +
                        "  remover VARCHAR (1),       " +
                        "  nome VARCHAR (30),    " +
                        "  data_atu VARCHAR (10)    " +
                        ")";

                try {
                    db.execSQL(sql);
                    conexao.fecharBanco(db);
                } catch (Exception e2) {
                    conexao.fecharBanco(db);
                    erro = true;
                }
            }

        }
        // Final close, which matters for the first path, where the handle is still open.
        conexao.fecharBanco(db);

        return !erro;

    }

    public Config buscarConfig(){
        ConexaoDAO conexao = new ConexaoDAO();
        Config conf = new Config();

        try {
            Cursor c;
            db = conexao.abrirBanco();

            sql = "select * from config";

            c = db.rawQuery(sql, null);

            // Only the last row the query returns is read; with an empty table the blank Config
            // made above is returned.
            c.moveToLast();

            if (c != null && c.getCount() > 0) {
                conf = new Config();
                conf.setServidor(c.getString(c.getColumnIndex("server")));
                conf.setPorta(c.getString(c.getColumnIndex("porta")));
                conf.setRemover(c.getString(c.getColumnIndex("remover")));
                conf.setNome(c.getString(c.getColumnIndex("nome")));


            }
            c.close();

        } catch (Exception e) {
            // Any failure, such as a missing column, returns null instead of a blank Config, so
            // callers must handle both.
            conf = null;
        }
        conexao.fecharBanco(db);

        return conf;
    }


    public boolean inserirConfig(Config conf) {
        ConexaoDAO conexao = new ConexaoDAO();
        db = conexao.abrirBanco();

        // Adds a new row without data_atu, which stays null until editarDataAtu runs; existing
        // rows are not replaced.
        sql = " insert into config(server, porta, remover, nome)  values(?, ?, ?, ?)";
        try {
           db.execSQL(sql, new Object[]{ conf.getServidor(), conf.getPorta(), conf.getRemover(), conf.getNome() });
           conexao.fecharBanco(db);
            return true;
        } catch (Exception e) {
            Diversos.log("Metodo: inserirConfig - Erro:" + e.getMessage());
            conexao.fecharBanco(db);
            return false;
        }

    }

    public boolean editarConfig(Config conf) {
        ConexaoDAO conexao = new ConexaoDAO();
        db = conexao.abrirBanco();
        // There is no where clause, so every row in config is updated.
        sql = " update config set " +
              " server       = ?," +
              " porta        = ?," +
              " remover      = ?," +
              " nome = ?";
        try {
            db.execSQL(sql, new Object[]{ conf.getServidor(), conf.getPorta(), conf.getRemover(), conf.getNome() });
            conexao.fecharBanco(db);

        } catch (Exception e) {
            conexao.fecharBanco(db);
            return false;
        }

        return true;
    }

    public boolean editarDataAtu(String pDataAtu) {
        ConexaoDAO conexao = new ConexaoDAO();
        db = conexao.abrirBanco();
        // Sets data_atu on every row; with an empty table nothing changes and true is still
        // returned.
        sql = " update config set " +
                " data_atu  = ?";
        try {
            db.execSQL(sql, new Object[]{ pDataAtu });
            conexao.fecharBanco(db);

        } catch (Exception e) {
            conexao.fecharBanco(db);
            return false;
        }

        return true;
    }

    public boolean SqliteWalMode() {
        ConexaoDAO conexao = new ConexaoDAO();
        db = conexao.abrirBanco();
        sql = "PRAGMA journal_mode=WAL;";
        try {
            db.execSQL(sql);
            conexao.fecharBanco(db);

        } catch (Exception e) {
            conexao.fecharBanco(db);
            return false;
        }

        return true;
    }
}
