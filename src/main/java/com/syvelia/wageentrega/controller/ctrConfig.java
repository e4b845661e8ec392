package com.syvelia.wageentrega.controller;

import com.syvelia.wageentrega.DAO.ConexaoDAO;
import com.syvelia.wageentrega.DAO.ConfigDAO;
import com.syvelia.wageentrega.modelo.Config;

public class ctrConfig {

    /**
     * Returns null whenever no usable configuration is stored, so callers treat null as never
     * connected.
     */
    public Config buscarConfig() {
        ConfigDAO confDAO = new ConfigDAO();

        Config conf = confDAO.buscarConfig();

        //se conf = null, quer dizer que nunca foi feito uma conexao.
        //se servidor = '', quer dizer que nunca foi feito uma conexao.
        if (conf == null || conf.getServidor().trim().equals("")) {
            conf = null;
        }
        return conf;
    }

    public boolean inserirConfig(Config conf) {
        return upInsertConfig(conf);
    }

    public boolean editarConfig(Config conf) {
        return upInsertConfig(conf);
    }

    /**
     * Insert and edit share this path; whether it inserts or updates depends only on whether a
     * config with a non-blank server is already saved.
     */
    private boolean upInsertConfig(Config conf) {

        //se algum campo necessario esta em branco, return false.
        if (conf.getPorta().trim().equals("") || conf.getServidor().trim().equals("")
                || conf.getNome().trim().equals("")) {
            return false;
        }
        ConfigDAO confDAO = new ConfigDAO();
        Config confAtual = buscarConfig();

        if (confAtual == null) {
            return confDAO.inserirConfig(conf);
        } else {
            return confDAO.editarConfig(conf);
        }
    }

    public static boolean testarConexaoPostgresql(Config conf) {
        ConexaoDAO con = new ConexaoDAO();

        // Only reports whether the connection attempt with conf succeeded.
        if (con.PostgreSqlConectar(conf,"")) {
            return true;
        } else {
            return false;
        }
    }

    public void mudarDataAtu() {
        ConfigDAO confDAO = new ConfigDAO();
        // The update date is the value from ConexaoDAO.buscarHoraServidor, not the device clock.
        confDAO.editarDataAtu(ConexaoDAO.buscarHoraServidor());
    }

    public boolean SqliteWalMode() {
        ConfigDAO confDAO = new ConfigDAO();
        return confDAO.SqliteWalMode();
    }
}
