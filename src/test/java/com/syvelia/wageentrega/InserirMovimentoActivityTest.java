/*
 * Robolectric tests for InserirMovimentoActivity, opened from MovimentoActivity's add button. They
 * cover saving a movement with its photos and refusing a number already stored, keeping a photo
 * taken before the form is recreated, and the rules for the movement number. After saving, the
 * list is reopened from a fresh MainActivity, so the checks read what storage holds rather than
 * the form's own state.
 */
package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InserirMovimentoActivityTest {

    /**
     * Taps the add button and returns the form it starts, carrying this screen's cnpj and razão.
     */
    private InserirMovimentoActivity novo(MovimentoActivity movs) {
        Tela.clicar(movs, R.id.movimento_clAdicionar);
        return Tela.seguir(movs, InserirMovimentoActivity.class);
    }

    @Test
    public void salvaMovimentoComFotoERecusaNumeroRepetido() throws Exception {
        MovimentoActivity movs = Tela.movimentos(Tela.preparar(Tela.PORTA, false));
        InserirMovimentoActivity ins = novo(movs);
        Tela.digitar(ins, R.id.insert_movimento_edtNumero, "42");
        Tela.digitar(ins, R.id.insert_movimento_edtCliente, "Maria");
        Tela.digitar(ins, R.id.insert_movimento_edtCarga, "001A");
        // The photo is listed in the form before any save.
        Tela.fotografar(ins, R.id.insert_movimento_imgFoto);
        assertEquals(1, Tela.linhas(ins, R.id.insert_movimento_lvFotos));
        Tela.clicar(ins, R.id.insert_movimento_imgSalvar);
        assertTrue(ins.isFinishing());

        movs = Tela.movimentos(Tela.abrirEmpresa(Tela.iniciar()));
        assertEquals(1, Tela.linhas(movs, R.id.movimento_lvMovimentos));
        // "42" is stored padded to six digits as "000042", with a photo count of 1.
        assertEquals("000042", Tela.linha(movs, R.id.movimento_lvMovimentos, 0, R.id.adv_movimento_txtCodigo));
        assertEquals("1", Tela.linha(movs, R.id.movimento_lvMovimentos, 0, R.id.adv_movimento_txt_qtdFotos));

        ins = novo(movs);
        // "000042" typed directly matches the padded "42", so it is refused and the form stays
        // open.
        Tela.digitar(ins, R.id.insert_movimento_edtNumero, "000042");
        Tela.clicar(ins, R.id.insert_movimento_imgSalvar);
        assertFalse(ins.isFinishing());
        assertEquals("Movimento já cadastrado", Tela.toast());
    }

    @Test
    public void fotoTiradaDepoisDeRecriarOFormularioFicaNoMovimento() throws Exception {
        MovimentoActivity movs = Tela.movimentos(Tela.preparar(Tela.PORTA, false));
        Tela.clicar(movs, R.id.movimento_clAdicionar);
        // Built through an ActivityController instead of Tela.seguir, so that the same form can be
        // recreated partway through.
        ActivityController<InserirMovimentoActivity> form = Robolectric.buildActivity(
                InserirMovimentoActivity.class, shadowOf(movs).getNextStartedActivity()).setup();
        Tela.digitar(form.get(), R.id.insert_movimento_edtNumero, "91");
        Tela.fotografar(form.get(), R.id.insert_movimento_imgFoto);
        // Recreated between the two photos. Both the form's list and the stored count show 2, so
        // the photo taken before recreation survives it.
        form.recreate();
        Tela.fotografar(form.get(), R.id.insert_movimento_imgFoto);
        assertEquals(2, Tela.linhas(form.get(), R.id.insert_movimento_lvFotos));
        Tela.clicar(form.get(), R.id.insert_movimento_imgSalvar);
        assertTrue(form.get().isFinishing());

        movs = Tela.movimentos(Tela.abrirEmpresa(Tela.iniciar()));
        assertEquals("000091", Tela.linha(movs, R.id.movimento_lvMovimentos, 0, R.id.adv_movimento_txtCodigo));
        assertEquals("2", Tela.linha(movs, R.id.movimento_lvMovimentos, 0, R.id.adv_movimento_txt_qtdFotos));
    }

    @Test
    public void regrasDoNumeroDoMovimento() {
        InserirMovimentoActivity ins = novo(Tela.movimentos(Tela.preparar(Tela.PORTA, false)));
        // Each refused case leaves the form open. A single space counts as empty, "000" as zero,
        // and 1000001 as too big.
        String[][] casos = {
                {" ", "Insira o numero do movimento"},
                {"000", "Insira um numero maior que zero"},
                {"1000001", "Numero de movimento muito grande..."}};
        for (String[] caso : casos) {
            Tela.digitar(ins, R.id.insert_movimento_edtNumero, caso[0]);
            Tela.clicar(ins, R.id.insert_movimento_imgSalvar);
            assertFalse(ins.isFinishing());
            assertEquals(caso[1], Tela.toast());
        }
        // 1000000 is accepted, so the upper limit includes 1000000 itself.
        Tela.digitar(ins, R.id.insert_movimento_edtNumero, "1000000");
        Tela.clicar(ins, R.id.insert_movimento_imgSalvar);
        assertTrue(ins.isFinishing());
    }
}
