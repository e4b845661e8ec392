/*
 * Robolectric tests for EntregasActivity against a test server loaded through Servidor.entregas.
 * The search runs off the main thread behind a ProgressDialog, so buscar waits for that dialog to
 * go away. The tests cover which deliveries a cargo search returns and in what order, that the
 * screen stays live while the server is slow, refusals for bad cargo input, the error dialog when
 * the server is down, saving the results as the company's movements, and linking a delivery to the
 * driver's name.
 */
package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.syvelia.wageentrega.modelo.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class EntregasActivityTest {

    private static final int LISTA = R.id.entregas_lvEntregas;

    /**
     * Opens the screen the way a user does, from the dashboard's pending button, and returns the
     * started activity.
     */
    private static EntregasActivity entregas(DashBoardActivity dash) {
        Tela.clicar(dash, R.id.dashboard_ctlPendentes);
        return Tela.seguir(dash, EntregasActivity.class);
    }

    /** Types a cargo and searches it; the screen searches on a thread of its own. */
    private static void buscar(EntregasActivity ent, String carga) throws Exception {
        Tela.digitar(ent, R.id.entregas_edt_carga, carga);
        Tela.clicar(ent, R.id.entregas_img_busca_entrega);
        // The wait ends once the latest dialog is anything but a showing ProgressDialog. An error
        // AlertDialog or a closed progress dialog both end it.
        Tela.esperarAte(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog && d.isShowing());
        });
    }

    @Test
    public void buscaEntregasPendentesDaCarga() throws Exception {
        // Rows are given in fours: number, cargo, client and a fourth field. Searching "1a"
        // returns 9 and 10. Row 11 differs from them only in its fourth field ("A"), and row 12
        // differs in its cargo ("0002").
        Servidor.entregas("10", "001A", "Joao", "1", "9", "001A", "Maria", "1",
                "11", "001A", "Ana", "A", "12", "0002", "Jose", "1");
        DashBoardActivity dash = Tela.preparar(Tela.PORTA, false);
        EntregasActivity ent = entregas(dash);
        buscar(ent, "1a");

        assertEquals(2, Tela.linhas(ent, LISTA));
        // 9 comes before 10 even though 10 was loaded first. The date column shows the server's
        // current date as text.
        assertEquals("9", Tela.linha(ent, LISTA, 0, R.id.adv_entregas_txtCodigo));
        assertEquals("Maria", Tela.linha(ent, LISTA, 0, R.id.adv_entregas_txtCliente));
        assertEquals(Servidor.consultar("select current_date::text").get(0).get(0),
                Tela.linha(ent, LISTA, 0, R.id.adv_entregas_txtData));
        assertEquals("10", Tela.linha(ent, LISTA, 1, R.id.adv_entregas_txtCodigo));
        // After a search, the search button is hidden and the save button shown, so one screen
        // does a single search and then saves.
        assertEquals(View.GONE, ent.findViewById(R.id.entregas_img_busca_entrega).getVisibility());
        assertEquals(View.VISIBLE, ent.findViewById(R.id.entregas_img_salvar).getVisibility());

        // A second, fresh screen is opened for the next search, since this one has switched to
        // save mode.
        ent = entregas(dash);
        buscar(ent, "FFF");
        assertEquals("Não foi possível encontrar a carga informada...", Tela.toast());
        assertEquals(0, Tela.linhas(ent, LISTA));
    }

    @Test
    public void buscaNoServidorSemPrenderATela() throws Exception {
        Servidor.entregas("10", "001A", "Joao", "1");
        EntregasActivity ent = entregas(Tela.preparar(Tela.PORTA, false));
        // Holds a lock on the deliveries so that the search's query cannot finish until trava is
        // closed.
        Connection trava = Servidor.travarEntregas();
        // Should the search hold the screen's thread, the lock ends after 3 s so that the test ends.
        new Timer().schedule(new TimerTask() {
            public void run() {
                try { trava.close(); } catch (SQLException e) { }
            }
        }, 3000);
        Tela.digitar(ent, R.id.entregas_edt_carga, "1A");
        Tela.clicar(ent, R.id.entregas_img_busca_entrega);
        // The 200 ms pause lets the search thread start and block on the lock. The progress dialog
        // still showing after the main looper runs shows the main thread was not held.
        Thread.sleep(200);
        Tela.esperar();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Releasing the lock lets the query finish. The dialog then closes and the one stored
        // delivery is listed.
        trava.close();
        Tela.esperarAte(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, Tela.linhas(ent, LISTA));
    }

    @Test
    public void recusaCargaInvalida() throws Exception {
        EntregasActivity ent = entregas(Tela.preparar(Tela.PORTA, false));
        // The same screen is reused for every case. Five characters is too long, letters alone are
        // refused, and "0" is refused as not above zero.
        String[][] casos = {
                {"12345", "Numero de carga deve ter no máximo 4 caracteres..."},
                {"XYZ", "Numero de carga incorreto! Verifique..."},
                {"0", "Numero de carga DEVE ser maior que zero!"}};
        for (String[] caso : casos) {
            buscar(ent, caso[0]);
            assertEquals(caso[1], Tela.toast());
        }
    }

    @Test
    public void servidorForaDoArMostraOQueFazer() throws Exception {
        // With the server's port closed, the failure shows as an AlertDialog with this title, not
        // as a toast.
        EntregasActivity ent = entregas(Tela.preparar(Tela.PORTA_FECHADA, false));
        buscar(ent, "1");
        assertEquals("Erro ao conectar o Servidor:",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void salvaListaComoMovimentosDaEmpresa() throws Exception {
        Servidor.entregas("10", "001A", "Joao", "1", "9", "001A", "Maria", "1");
        DashBoardActivity dash = Tela.preparar(Tela.PORTA, false);
        // A movement with 0 photos already exists, and it does not stop the save.
        Tela.movimento(Tela.CNPJ, "000777", 0);
        EntregasActivity ent = entregas(dash);
        buscar(ent, "1A");

        Tela.clicar(ent, R.id.entregas_img_salvar);
        assertEquals("Movimentos inseridos com sucesso!", Tela.toast());
        assertTrue(ent.isFinishing());

        MovimentoActivity movs = Tela.movimentos(dash);
        // Exactly two rows follow the save, 9 then 10. The movement made before the save is not
        // among them.
        assertEquals(2, Tela.linhas(movs, R.id.movimento_lvMovimentos));
        assertEquals("9", Tela.linha(movs, R.id.movimento_lvMovimentos, 0, R.id.adv_movimento_txtCodigo));
        assertEquals("Rua A", Tela.linha(movs, R.id.movimento_lvMovimentos, 0, R.id.adv_entregas_txtEndereco));
        assertEquals("Centro - Vitoria",
                Tela.linha(movs, R.id.movimento_lvMovimentos, 0, R.id.adv_entregas_txtBairroCidade));
        assertEquals("10", Tela.linha(movs, R.id.movimento_lvMovimentos, 1, R.id.adv_movimento_txtCodigo));
    }

    @Test
    public void associaEntregaAoNomeDoMotorista() throws Exception {
        Servidor.entregas("10", "001A", "Joao", "1");
        DashBoardActivity dash = Tela.preparar(Tela.PORTA, false);
        EntregasActivity ent = entregas(dash);
        buscar(ent, "1A");

        Tela.tocar(ent.findViewById(LISTA), 0);
        // The delivery menu holds exactly these two items, in this order.
        assertEquals(Arrays.asList("Associar ao nome", "Voltar"), Tela.menu());
        Tela.escolher("Associar ao nome");
        // Linking runs off the main thread, and the screen closes when it is done, so the wait is
        // on isFinishing.
        Tela.esperarAte(ent::isFinishing);
        assertEquals("Entrega viculada ao nome", Tela.toast());

        // On the server, the row's status becomes "A" and its name becomes the driver name "Carro
        // 2", then " - ", then the device model from Config.getModelo().
        assertEquals(Arrays.asList(Arrays.asList("A", "Carro 2 - " + new Config().getModelo())),
                Servidor.consultar("select status, nome from entregas"));
        MovimentoActivity movs = Tela.movimentos(dash);
        // The linked delivery is also kept locally as a movement of the company.
        assertEquals(1, Tela.linhas(movs, R.id.movimento_lvMovimentos));
        assertEquals("10", Tela.linha(movs, R.id.movimento_lvMovimentos, 0, R.id.adv_movimento_txtCodigo));
    }
}
