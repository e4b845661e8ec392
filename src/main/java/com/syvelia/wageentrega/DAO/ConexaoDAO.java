/*
 * Gives the app's DAOs two ways to reach data: a local SQLite file and remote JDBC connections to
 * PostgreSQL and MySQL. Subclasses use the protected db and sql fields, opening the SQLite file
 * with abrirBanco and closing it with fecharBanco around each operation. For PostgreSQL, a caller
 * connects with PostgreSqlConectar, which sets POSTGRESQL_CONN and the per-company schema. It then
 * uses getStatement or the connection directly, optionally inside PostgreSqlBeginTransaction and
 * PostgreSqlCommit or PostgreSqlRollBack, and ends with PostgreSqlDesconectar. The connection is a
 * per-instance field, so every step of one sequence must go through the same ConexaoDAO object.
 */
package com.syvelia.wageentrega.DAO;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syvelia.wageentrega.controller.ctrConfig;
import com.syvelia.wageentrega.modelo.Config;
import com.syvelia.wageentrega.util.Diversos;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class ConexaoDAO {

    /**
     * Subclass methods reassign this from abrirBanco each time, so it holds only the most recently
     * opened handle.
     */
    protected SQLiteDatabase db;
    protected String         sql;

    /**
     * Null until a connect call succeeds; the transaction and statement helpers below all act on
     * POSTGRESQL_CONN.
     */
    public Connection POSTGRESQL_CONN,MySQL_CONN;
    private String POSTGRESQL_DRIVER   = "org.postgresql.Driver";
    private String POSTGRESQL_URL      = "";
    private String POSTGRESQL_USERNAME = "postgres";
    private String POSTGRESQL_PASSWORD = "YOUR_POSTGRESQL_PASSWORD";
    /**
     * Reset to "wg_" plus the CNPJ on each PostgreSQL connect, selecting that company's schema.
     */
    public String POSTGRESQL_SCHEMA   = "";
    //MySql
    private String MySQL_DRIVER   = "com.mysql.jdbc.Driver";
    private String MySQL_URL      = "jdbc:mysql://mysql.example:3306/appdb";
    private String MySQL_USERNAME = "db_user";
    private String MySQL_PASSWORD = "YOUR_MYSQL_PASSWORD";

    private static final String TAG = "Conexao";

    private File dbfile;

    public ConexaoDAO(){
    	try {
            // The database file sits in a wage_entrega folder under the directory from
            // Diversos.getDiretorio; a failure while resolving it becomes an unchecked exception,
            // so the object cannot be built without a file path.
            this.dbfile = new File(Diversos.getDiretorio(), "/wage_entrega/dados.db");
        }
    	catch (Exception ex) {
    		throw new RuntimeException(ex);
    	}
    }

    static {
        try {
            // Loads the MySQL driver once, when the class loads; if it is absent only a debug line
            // is logged.
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            Log.d(TAG,"static initializer: ");
        }
    }
    //##########################################################################
    //########## FUNCTIONS SQLite ##############################################
    //##########################################################################

    public boolean apagarbanco(){
        try {
            // Drops only the movimentos table; any failure, including a table that does not exist,
            // closes the handle and returns false.
            db = abrirBanco();
            this.sql = "drop table movimentos";
            db.execSQL(this.sql);

            fecharBanco(db);

            return true;
        }catch(Exception e){
            fecharBanco(db);
            return false;
        }
    }

    public SQLiteDatabase abrirBanco() {
        SQLiteDatabase BANCO_DE_DADOS = null;
        try{
            // Creates the file if needed; when opening fails the method returns null, and callers
            // that use the handle straight away fail inside their own catch blocks.
            BANCO_DE_DADOS = SQLiteDatabase.openOrCreateDatabase(this.dbfile, null);
            // WAL mode is requested on every open; SQLite keeps this mode in the file, so
            // repeating it leaves the same mode.
            BANCO_DE_DADOS.execSQL("PRAGMA journal_mode=WAL;");
        }catch (Exception e){
            Log.i(TAG, "Erro ao abrir o banco: " + e);
        }
        return BANCO_DE_DADOS;
    }
    public void fecharBanco(SQLiteDatabase BANCO_DE_DADOS) {
        // Closing is skipped when the file no longer exists; a null handle raises an exception
        // that is caught and logged.
        if(this.dbfile.exists()) {
            try {
                BANCO_DE_DADOS.close();
            } catch (Exception e) {
                Log.i(TAG, "Erro ao fechar o banco: " + e);
            }
        }
    }

    //##########################################################################
    //########## FUNCTIONS Postgre##############################################
    //##########################################################################

    public boolean PostgreSqlConectar(){
        // Uses the stored configuration and an empty CNPJ, so the schema becomes just "wg_".
        return PostgreSqlConectar(null, "");
    }

    public boolean PostgreSqlConectar(Config pConf, String pCnpj){
        // With no Config passed in, the server and port come from the local configuration through
        // ctrConfig.
        Config conf = new Config();
        if(pConf == null){
            ctrConfig cConf = new ctrConfig();
            conf= cConf.buscarConfig();
        }
        else{
            conf = pConf;
        }
        POSTGRESQL_SCHEMA = "wg_" + pCnpj;
        POSTGRESQL_URL      = "jdbc:postgresql://" + conf.getServidor() + ":" + conf.getPorta() + "/Wage?currentSchema=" + POSTGRESQL_SCHEMA;
        try {
            Properties props = new Properties();
            props.setProperty("user", POSTGRESQL_USERNAME);
            props.setProperty("password", POSTGRESQL_PASSWORD);
            props.setProperty("currentSchema", POSTGRESQL_SCHEMA);
            props.setProperty("search_path", POSTGRESQL_SCHEMA);
            // The login timeout, in seconds, limits how long a connect attempt waits for the
            // server.
            props.setProperty("loginTimeout","5");

            Class.forName(POSTGRESQL_DRIVER);

            // Success replaces any earlier connection held by this instance; both kinds of failure
            // return false and leave POSTGRESQL_CONN unchanged.
            POSTGRESQL_CONN = DriverManager.getConnection(POSTGRESQL_URL,props);

            return true;
        }catch (ClassNotFoundException e) {
            return false;
        }
        catch (SQLException e){
            return false;
        }
    }

    public void PostgreSqlDesconectar() {
        try{
            // Precondition: a connect call on this instance has set POSTGRESQL_CONN.
            POSTGRESQL_CONN.close();
        }catch (SQLException e){
            System.out.println("Erro ao fechar conexao");
        }
    }

    public void PostgreSqlBeginTransaction(){
        try{
            // Turning auto-commit off starts the transaction; later statements stay pending until
            // PostgreSqlCommit or PostgreSqlRollBack.
            POSTGRESQL_CONN.setAutoCommit(false);
        }catch(SQLException e){
            System.out.println("Erro ao Begin Transaction");
        }
    }

    public void PostgreSqlCommit(){
        try{
            // A failed commit is rolled back, auto-commit is restored and the error is rethrown
            // unchecked, so the caller's catch reports the failure.
            POSTGRESQL_CONN.commit();
        }catch(SQLException e){

            try{
                POSTGRESQL_CONN.rollback();
                POSTGRESQL_CONN.setAutoCommit(true);
            }catch (SQLException ie){
                System.out.println("Erro ao rollback dentro de commit");
            }
            System.out.println("Erro ao commit");
            throw new RuntimeException(e);
        }
    }

    public void PostgreSqlRollBack(){
        try{
            POSTGRESQL_CONN.rollback();
            // Auto-commit is turned back on, so later statements on this connection commit one at
            // a time again.
            POSTGRESQL_CONN.setAutoCommit(true);
        }catch(SQLException e){
            System.out.println("Erro ao rollback");
        }
    }

    public Statement getStatement(){
        try{
            // Returns null on any failure, including when no connection exists.
            return POSTGRESQL_CONN.createStatement();
        }catch(SQLException e){
            return null;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Opens its own connection with the stored configuration and the bare "wg_" schema, reads the
     * server's current date as dd/mm/yyyy, and disconnects in the finally block.
     */
    public static String buscarHoraServidor(){
        ConexaoDAO con = new ConexaoDAO();
        if(con.PostgreSqlConectar()){
            Statement st;
            ResultSet rs;
            try {
                st = con.getStatement();
                String sql = "select to_char(now(), 'dd/mm/yyyy') as data_atu";
                rs = st.executeQuery(sql);
                String data_atu = "";
                if(rs != null){
                    // Moves to the first row; the loop keeps the value of the last row, which for
                    // this one-row query is the only row.
                    rs.next();
                    while(!rs.isAfterLast()){
                        data_atu = rs.getString("data_atu");
                        rs.next();
                    }
                }
                return data_atu;

            } catch (SQLException e) {
                e.printStackTrace();
                // A query failure and a failed connection both yield an empty string.
                return "";
            } finally {
                con.PostgreSqlDesconectar();
            }
        }
        else{
            return "";
        }
    }

    /**
     * Connects to the given CNPJ's schema and probes for the geolocal and latitude columns; a
     * missing column makes a query throw and the method return false.
     */
    public boolean verificaTabelasRedeDAO(String pCnpj){
        if(PostgreSqlConectar(null, pCnpj)){
            Statement st = getStatement();
            try {
                sql = "select geolocal from mov_entrega limit 1";
                st.executeQuery(sql);
                sql = "select latitude from mov_entrega_foto limit 1";
                st.executeQuery(sql);

            }catch (Exception e){
                PostgreSqlDesconectar();
                return false;
            }
        }
        else{
            return false;
        }

        return true;
    }

    public boolean MySQLConectar(){
        try {
            // Uses the fixed URL and account in the fields; no stored configuration is read.
            MySQL_CONN = DriverManager.getConnection(MySQL_URL, MySQL_USERNAME, MySQL_PASSWORD);
            return true;
        }catch (SQLException e){
            return false;
        }
    }

}
