/*
 * Robolectric tests for EditarMovimentoActivity, reached the way a user does it. A delivery is
 * saved as a movement, and its row in MovimentoActivity is tapped and given "Fotos". The screen
 * loads its data off the main thread, so abrir waits for the photo grid's adapter before anything
 * is checked. The tests cover taking and removing a photo, and both ways the map button builds its
 * intent: from the address fields when geolocal is empty, and from the geolocal link otherwise.
 */
package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.syvelia.wageentrega.controller.ctrEntregas;
import com.syvelia.wageentrega.modelo.Entregas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EditarMovimentoActivityTest {

    private static final int FOTOS = R.id.edit_movimento_lvFotos;

    /** Saves one delivery as the company's movement, as the deliveries screen does. */
    private static MovimentoActivity movimentoSalvo(String geolocal) {
        // Saves a single delivery for Tela.CNPJ through ctrEntregas and then opens that company's
        // movement list, whose first row is this delivery.
        DashBoardActivity dash = Tela.preparar(Tela.PORTA, false);
        Entregas ent = new Entregas();
        ent.setNumero("10");
        ent.setCarga("001A");
        ent.setCliente("Maria");
        ent.setEndereco("Rua A");
        ent.setBairro("Centro");
        ent.setCidade("Vitoria");
        ent.setGeolocal(geolocal);
        assertTrue(new ctrEntregas().salvarEntrega(new ArrayList<>(Collections.singletonList(ent)), Tela.CNPJ));
        return Tela.movimentos(dash);
    }

    /** The screen loads the movement on a thread of its own. */
    private static EditarMovimentoActivity abrir(Intent it) throws Exception {
        EditarMovimentoActivity ed = Tela.abrir(EditarMovimentoActivity.class, it);
        // A grid with an adapter marks the end of the load. Checks made earlier would see an empty
        // screen.
        Tela.esperarAte(() -> ((GridView) ed.findViewById(FOTOS)).getAdapter() != null);
        return ed;
    }

    private static EditarMovimentoActivity fotos(MovimentoActivity movs) throws Exception {
        Tela.tocar(movs.findViewById(R.id.movimento_lvMovimentos), 0);
        Tela.escolher("Fotos");
        // The intent started by "Fotos" carries the movement id, so reopening with it loads the
        // same movement.
        return abrir(shadowOf(movs).getNextStartedActivity());
    }

    @Test
    public void tiraERemoveFotoEAbreOMapa() throws Exception {
        EditarMovimentoActivity ed = fotos(movimentoSalvo(""));
        assertEquals("10", Tela.texto(ed, R.id.edit_movimento_edtNumero));
        assertEquals("Maria", Tela.texto(ed, R.id.edit_movimento_edtCliente));

        Tela.fotografar(ed, R.id.edit_movimento_imgFoto);
        assertEquals("Foto inserida com sucesso!", Tela.toast());
        assertEquals(1, Tela.linhas(ed, FOTOS));

        Tela.tocar(ed.findViewById(FOTOS), 0);
        // Removal is chosen from the photo's menu. Reopening with the same intent and still
        // finding 0 rows shows the removal was stored, not only dropped from the grid.
        Tela.escolher("Remover");
        assertEquals(0, Tela.linhas(ed, FOTOS));
        ed = abrir(ed.getIntent());
        assertEquals(0, Tela.linhas(ed, FOTOS));

        Tela.clicar(ed, R.id.edt_Maps);
        Intent mapa = shadowOf(ed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        // With no geolocal, the query joins address, district, city and "ES" with " - ", and
        // spaces become "+". "Rua A - Centro - Vitoria - ES" becomes
        // "Rua+A+-+Centro+-+Vitoria+-+ES". The intent is aimed at the Google Maps package.
        assertEquals("geo:0,0?q=Rua+A+-+Centro+-+Vitoria+-+ES", mapa.getDataString());
        assertEquals("com.google.android.apps.maps", mapa.getPackage());
    }

    @Test
    public void mapaAbreOLinkDaEntregaQuandoHa() throws Exception {
        EditarMovimentoActivity ed = fotos(movimentoSalvo("https://mapa.exemplo/rua a"));
        Tela.clicar(ed, R.id.edt_Maps);
        // A geolocal link is opened as given with its spaces taken out, so "rua a" becomes "ruaa".
        assertEquals("https://mapa.exemplo/ruaa", shadowOf(ed).getNextStartedActivity().getDataString());
    }
}
