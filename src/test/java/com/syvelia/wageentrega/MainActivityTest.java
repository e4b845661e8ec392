/*
 * Tests the app's first run and company list under Robolectric. The first launch of MainActivity
 * forwards to ConfigActivity with origem "inicial", and by then the local SQLite database already
 * holds both the movements and photos tables, and the photo folder exists. After Tela.preparar
 * saves the config and registers the company, a fresh launch stays on the company list and
 * forwards nothing. Its config button opens ConfigActivity with origem "editar". The test ends by
 * deleting the local database.
 */
package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvelia.wageentrega.DAO.ConexaoDAO;
import com.syvelia.wageentrega.util.Diversos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** How many of the movements and photos tables the phone's database holds. */
    private static int tabelas() {
        // Try-with-resources closes the cursor and then the database, so each call opens its own
        // connection. The count is 0, 1 or 2, depending on which of the two names sqlite_master
        // lists.
        try (SQLiteDatabase db = new ConexaoDAO().abrirBanco();
             Cursor c = db.rawQuery("select name from sqlite_master where name in ('movimentos', 'fotos')", null)) {
            return c.getCount();
        }
    }

    @Test
    public void primeiraExecucaoPedeConfigEDepoisListaEAbreEmpresas() {
        MainActivity main = Tela.iniciar();
        ConfigActivity config = Tela.seguir(main, ConfigActivity.class);
        assertEquals("inicial", config.getIntent().getStringExtra("origem"));
        assertEquals(2, tabelas());
        assertTrue(new File(Diversos.getPathFotos()).isDirectory());

        DashBoardActivity dash = Tela.preparar(Tela.PORTA, false);
        assertEquals(Tela.CNPJ, dash.getIntent().getStringExtra("cnpj"));
        assertEquals("Loja Teste - " + Tela.CNPJ, Tela.texto(dash, R.id.dashboard_txtEmpresa));

        main = Tela.iniciar();
        // Null means the launch started no activity, because a saved config now exists.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, Tela.linhas(main, R.id.main_lvEmpresas));
        assertEquals("1 - LOJA TESTE", Tela.linha(main, R.id.main_lvEmpresas, 0, R.id.adv_empresa_txtRazao));
        Tela.clicar(main, R.id.main_clConfig);
        assertEquals("editar", Tela.seguir(main, ConfigActivity.class).getIntent().getStringExtra("origem"));

        assertTrue(new ConexaoDAO().apagarbanco());
        // After apagarbanco, sqlite_master still lists exactly one of the two names.
        assertEquals(1, tabelas());
    }
}
