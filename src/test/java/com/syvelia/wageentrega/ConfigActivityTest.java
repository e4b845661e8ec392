/*
 * Robolectric tests that drive ConfigActivity through the Tela helpers and check its toasts,
 * whether it closes, and the values stored through ctrConfig. One test covers the connection check
 * against an open port and a closed one. One saves, reopens and saves again, so the second save
 * must update the stored config rather than add another. The last one calls mudarDataAtu directly
 * and compares the date it stores with the server's own clock.
 */
package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import com.syvelia.wageentrega.DAO.ConexaoDAO;
import com.syvelia.wageentrega.controller.ctrConfig;
import com.syvelia.wageentrega.modelo.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * Fills server, port and name, replacing whatever the fields held, so each call sets all
     * three.
     */
    private static void preencher(ConfigActivity config, String servidor, String porta, String nome) {
        Tela.digitar(config, R.id.edtServer, servidor);
        Tela.digitar(config, R.id.edtPorta, porta);
        Tela.digitar(config, R.id.edtNome, nome);
    }

    @Test
    public void testarConexaoComOServidor() {
        ConfigActivity config = Tela.seguir(Tela.iniciar(), ConfigActivity.class);
        // A name of a single space counts as missing, so the check stops before any connection is
        // tried.
        preencher(config, Tela.SERVIDOR, Tela.PORTA, " ");
        Tela.clicar(config, R.id.clTestar);
        assertEquals("Insira as configurações!", Tela.toast());

        preencher(config, Tela.SERVIDOR, Tela.PORTA, "Carro 2");
        Tela.clicar(config, R.id.clTestar);
        assertEquals("OK : Conexão realizada com sucesso!", Tela.toast());

        // Same server and name, but PORTA_FECHADA instead of PORTA, turns the result into the
        // connection error.
        preencher(config, Tela.SERVIDOR, Tela.PORTA_FECHADA, "Carro 2");
        Tela.clicar(config, R.id.clTestar);
        assertEquals("ERRO : Conexão não pode ser estabelecida.", Tela.toast());
    }

    @Test
    public void salvaEDepoisAtualizaAConfig() {
        ConfigActivity config = Tela.seguir(Tela.iniciar(), ConfigActivity.class);
        // An empty server blocks the save: the screen stays open and shows the same message as an
        // empty name.
        preencher(config, "", Tela.PORTA, "Carro 2");
        Tela.clicar(config, R.id.insert_config_clSalvar);
        assertFalse(config.isFinishing());
        assertEquals("Insira as configurações!", Tela.toast());

        preencher(config, Tela.SERVIDOR, Tela.PORTA, "Carro 2");
        ((CheckBox) config.findViewById(R.id.chkboxcheckBoxRemover)).setChecked(true);
        Tela.clicar(config, R.id.insert_config_clSalvar);
        assertTrue(config.isFinishing());

        // Opened again, the screen shows what was saved; a second save updates it.
        config = Tela.abrir(ConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class).putExtra("origem", "inicial"));
        assertEquals(Tela.SERVIDOR, Tela.texto(config, R.id.edtServer));
        assertTrue(((CheckBox) config.findViewById(R.id.chkboxcheckBoxRemover)).isChecked());
        Tela.digitar(config, R.id.edtNome, "Carro 3");
        Tela.clicar(config, R.id.insert_config_clSalvar);
        assertTrue(config.isFinishing());

        // Only the name was changed on the second save. The port and the "S" flag from the first
        // save must still be in the single stored config.
        Config conf = new ctrConfig().buscarConfig();
        assertEquals("Carro 3", conf.getNome());
        assertEquals(Tela.PORTA, conf.getPorta());
        assertEquals("S", conf.getRemover());
    }

    @Test
    public void guardaADataDoServidorEFechaAConexao() throws Exception {
        Tela.preparar(Tela.PORTA, false);
        // The mark is taken before the call, so conexoesDesde counts only connections tied to
        // mudarDataAtu. Zero is expected once it returns.
        String inicio = Servidor.agora();
        new ctrConfig().mudarDataAtu();
        assertEquals(0, Servidor.conexoesDesde(inicio));
        try (SQLiteDatabase db = new ConexaoDAO().abrirBanco();
             Cursor c = db.rawQuery("select data_atu from config", null)) {
            c.moveToFirst();
            // data_atu must be the text the server gives for now() in dd/mm/yyyy form, with the
            // day first and zero-padded.
            assertEquals(Servidor.consultar("select to_char(now(), 'dd/mm/yyyy')").get(0).get(0), c.getString(0));
        }
    }
}
