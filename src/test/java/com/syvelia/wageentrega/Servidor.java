package com.syvelia.wageentrega;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: plain JDBC on the shop's server that build/test.sh starts, in the schema of the
 * tests' company.
 */
class Servidor {

    /** The password written in ConexaoDAO. */
    private static final String SENHA = "YOUR_POSTGRESQL_PASSWORD";

    private static Connection conectar() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://" + Tela.SERVIDOR + ":" + Tela.PORTA
                + "/Wage?currentSchema=wg_" + Tela.CNPJ, "postgres", SENHA);
    }

    private static PreparedStatement preparar(Connection con, String sql, Object... valores) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) {
            ps.setObject(i + 1, valores[i]);
        }
        return ps;
    }

    static void executar(String sql, Object... valores) throws SQLException {
        try (Connection con = conectar(); PreparedStatement ps = preparar(con, sql, valores)) {
            ps.execute();
        }
    }

    /** A connection that keeps entregas locked, as a busy server does, until it is closed. */
    static Connection travarEntregas() throws SQLException {
        Connection con = conectar();
        con.setAutoCommit(false);
        con.createStatement().execute("lock table entregas");
        return con;
    }

    /** The server's clock, from which conexoesDesde counts. */
    static String agora() throws SQLException {
        return consultar("select clock_timestamp()::text").get(0).get(0);
    }

    /** Connections opened since inicio that are still open, this helper's own left out. */
    static int conexoesDesde(String inicio) throws SQLException {
        return Integer.parseInt(consultar("select count(*) from pg_stat_activity"
                + " where backend_start >= ?::timestamptz and pid <> pg_backend_pid()", inicio).get(0).get(0));
    }

    /** Each row as its columns' text. */
    static List<List<String>> consultar(String sql, Object... valores) throws SQLException {
        try (Connection con = conectar(); PreparedStatement ps = preparar(con, sql, valores)) {
            List<List<String>> linhas = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    List<String> linha = new ArrayList<>();
                    for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                        linha.add(rs.getString(c));
                    }
                    linhas.add(linha);
                }
            }
            return linhas;
        }
    }

    /** Empties the tables and offers deliveries: numero, carga, cliente and status each. */
    static void entregas(String... campos) throws SQLException {
        executar("truncate entregas, mov_entrega, mov_entrega_foto");
        for (int i = 0; i < campos.length; i += 4) {
            executar("insert into entregas(numero, carga, cliente, status, endereco, bairro, cidade, geolocal)"
                            + " values (?, ?, ?, ?, 'Rua A', 'Centro', 'Vitoria', '')",
                    campos[i], campos[i + 1], campos[i + 2], campos[i + 3]);
        }
    }
}
