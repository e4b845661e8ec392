/*
 * Tests the movements screen against the PostgreSQL server that Servidor reaches, covering
 * listing, sending, sending while the server is down, and removal. Each test saves config and
 * company through Tela.preparar and stores movements locally with Tela.movimento. It then opens
 * MovimentoActivity from the dashboard and reads the screen through the list adapter. Servidor
 * checks the server's tables afterwards, while ctrFotos and the file system check what the phone
 * kept.
 */
package com.syvelia.wageentrega;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvelia.wageentrega.controller.ctrFotos;
import com.syvelia.wageentrega.modelo.Fotos;
import com.syvelia.wageentrega.modelo.Movimento;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovimentoActivityTest {

    /**
     * Every list assertion in this class reads this view.
     */
    private static final int LISTA = R.id.movimento_lvMovimentos;

    @Test
    public void listaMovimentosNaoEnviadosDaEmpresaComFotos() throws Exception {
        DashBoardActivity dash = Tela.preparar(Tela.PORTA, false);
        Tela.movimento(Tela.CNPJ, "000001", 2);
        Tela.movimento(Tela.CNPJ, "000002", 0);
        // A movement of another company: the list must show 2 rows, not 3.
        Tela.movimento("99888777000166", "000003", 0);

        MovimentoActivity movs = Tela.movimentos(dash);
        assertEquals("Loja Teste - " + Tela.CNPJ, Tela.texto(movs, R.id.movimento_txtEmpresa));
        assertEquals(2, Tela.linhas(movs, LISTA));
        assertEquals("000001", Tela.linha(movs, LISTA, 0, R.id.adv_movimento_txtCodigo));
        // Row order follows insertion, and the photo count is shown as text.
        assertEquals("2", Tela.linha(movs, LISTA, 0, R.id.adv_movimento_txt_qtdFotos));
        assertEquals("0", Tela.linha(movs, LISTA, 1, R.id.adv_movimento_txt_qtdFotos));

        Tela.clicar(movs, R.id.movimento_clAdicionar);
        Intent it = shadowOf(movs).getNextStartedActivity();
        assertEquals(InserirMovimentoActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(Tela.CNPJ, it.getStringExtra("cnpj"));

        // With remover false the row menu has no "Remover"; compare the test that passes true.
        Tela.tocar(movs.findViewById(LISTA), 0);
        assertEquals(Arrays.asList("Fotos", "Voltar"), Tela.menu());
        Tela.escolher("Fotos");
        it = shadowOf(movs).getNextStartedActivity();
        assertEquals(EditarMovimentoActivity.class.getName(), it.getComponent().getClassName());
        // The intent carries local id 1, the first movement stored in this test.
        assertEquals(1, it.getIntExtra("id", 0));
    }

    @Test
    public void enviaMovimentosComFotosAoServidor() throws Exception {
        // With no fields, entregas only truncates the three tables, so the server starts empty.
        Servidor.entregas();
        DashBoardActivity dash = Tela.preparar(Tela.PORTA, false);
        Movimento comFotos = Tela.movimento(Tela.CNPJ, "000001", 2);
        Tela.movimento(Tela.CNPJ, "000002", 0);
        MovimentoActivity movs = Tela.movimentos(dash);

        // The server clock is read before sending, so conexoesDesde counts only connections the
        // send opened; expecting 0 means the app closed all of them.
        String inicio = Servidor.agora();
        Tela.clicar(movs, R.id.movimento_clEnviar);
        assertEquals("Movimentos enviados com sucesso!", Tela.toast());
        assertEquals(0, Servidor.conexoesDesde(inicio));

        // Only 000001 reaches mov_entrega, so the movement without photos is not sent.
        assertEquals(Arrays.asList(Arrays.asList("000001", "001A")),
                Servidor.consultar("select numero, carga from mov_entrega"));
        List<List<String>> fotos = Servidor.consultar("select numero, latitude, foto from mov_entrega_foto");
        assertEquals(2, fotos.size());
        for (List<String> foto : fotos) {
            assertEquals("000001", foto.get(0));
            assertEquals("-20.3", foto.get(1));
            // The foto column holds Base64; the decoded bytes must begin with the JPEG start
            // marker FF D8.
            byte[] jpeg = Base64.getDecoder().decode(foto.get(2));
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        }

        // The sent movement leaves the list, and 000002 stays.
        assertEquals(1, Tela.linhas(movs, LISTA));
        assertEquals("000002", Tela.linha(movs, LISTA, 0, R.id.adv_movimento_txtCodigo));
        assertEquals(0, new ctrFotos().buscarTotalQtdFotosLocal());
        for (Fotos foto : comFotos.getFotos()) {
            assertFalse(new File(foto.getFoto()).exists());
        }
    }

    @Test
    public void servidorForaDoArNaoPerdeNada() throws Exception {
        // Port 9 has no listener, so every send fails to connect.
        DashBoardActivity dash = Tela.preparar(Tela.PORTA_FECHADA, false);
        Movimento comFotos = Tela.movimento(Tela.CNPJ, "000001", 2);
        MovimentoActivity movs = Tela.movimentos(dash);

        Tela.clicar(movs, R.id.movimento_clEnviar);
        assertEquals("Erro ao enviar movimentos... Verifique!", Tela.toast());
        // On failure the movement, its photo count and its files all stay on the phone.
        assertEquals(1, Tela.linhas(movs, LISTA));
        assertEquals("2", Tela.linha(movs, LISTA, 0, R.id.adv_movimento_txt_qtdFotos));
        assertTrue(new File(comFotos.getFotos().get(0).getFoto()).exists());
    }

    @Test
    public void removerDevolveEntregaAoServidor() throws Exception {
        // One delivery: numero 10, carga 001A, cliente Maria, status A.
        Servidor.entregas("10", "001A", "Maria", "A");
        DashBoardActivity dash = Tela.preparar(Tela.PORTA, true);
        Tela.movimento(Tela.CNPJ, "10", 1);
        MovimentoActivity movs = Tela.movimentos(dash);

        Tela.tocar(movs.findViewById(LISTA), 0);
        assertEquals(Arrays.asList("Fotos", "Remover", "Voltar"), Tela.menu());
        Tela.escolher("Remover");

        // Removal writes back to entregas, leaving status P and an empty nome.
        assertEquals(Arrays.asList(Arrays.asList("P", "")),
                Servidor.consultar("select status, nome from entregas"));
        assertEquals(0, Tela.linhas(movs, LISTA));
        // Removal also clears the movement's local photos.
        assertEquals(0, new ctrFotos().buscarTotalQtdFotosLocal());
    }
}
