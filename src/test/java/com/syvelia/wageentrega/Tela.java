package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.syvelia.wageentrega.controller.ctrMovimento;
import com.syvelia.wageentrega.modelo.Fotos;
import com.syvelia.wageentrega.modelo.Movimento;
import com.syvelia.wageentrega.util.ParamSingleton;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helper: drives the app's screens the way a user does, following each intent that a screen
 * starts to the activity it names.
 */
class Tela {

    static final String CNPJ = "11222333000181";
    static final String RAZAO = "Loja Teste";
    static final String SERVIDOR = "127.0.0.1";
    static final String PORTA = "5432";
    /** A port where nothing listens: the server is down. */
    static final String PORTA_FECHADA = "9";

    /** Starts the app as Android does, through its launcher activity. */
    static MainActivity iniciar() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Activity> T abrir(Class<T> classe, Intent intent) {
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Opens the activity that act started last, which must be of the given class. */
    static <T extends Activity> T seguir(Activity act, Class<T> classe) {
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(classe.getName(), it.getComponent().getClassName());
        return abrir(classe, it);
    }

    /**
     * First run: the app asks for its config, which is saved with the given values, then the
     * company is registered from the company list. Returns the dashboard of that company.
     */
    static DashBoardActivity preparar(String porta, boolean remover) {
        ConfigActivity config = seguir(iniciar(), ConfigActivity.class);
        digitar(config, R.id.edtServer, SERVIDOR);
        digitar(config, R.id.edtPorta, porta);
        digitar(config, R.id.edtNome, "Carro 2");
        ((android.widget.CheckBox) config.findViewById(R.id.chkboxcheckBoxRemover)).setChecked(remover);
        clicar(config, R.id.insert_config_clSalvar);
        assertTrue(config.isFinishing());

        MainActivity main = iniciar();
        clicar(main, R.id.main_clEmpresa);
        EmpresaActivity empresa = seguir(main, EmpresaActivity.class);
        digitar(empresa, R.id.insert_empresa_txtRazao, RAZAO);
        digitar(empresa, R.id.insert_empresa_txtCnpj, CNPJ);
        clicar(empresa, R.id.insert_empresa_clSalvar);
        assertTrue(empresa.isFinishing());
        return abrirEmpresa(iniciar());
    }

    /** Taps the first company of the list. */
    static DashBoardActivity abrirEmpresa(MainActivity main) {
        ListView lv = main.findViewById(R.id.main_lvEmpresas);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.adv_empresa_clEmpresa).performClick();
        return seguir(main, DashBoardActivity.class);
    }

    /** The dashboard's "Entregar": the company's movements. */
    static MovimentoActivity movimentos(DashBoardActivity dash) {
        clicar(dash, R.id.dashboard_ctlEntregar);
        return seguir(dash, MovimentoActivity.class);
    }

    static void clicar(Activity act, int id) {
        act.findViewById(id).performClick();
        esperar();
    }

    static void digitar(Activity act, int id, String texto) {
        ((EditText) act.findViewById(id)).setText(texto);
    }

    static String texto(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Text of view id in row pos of a list, as its adapter shows it. */
    static String linha(Activity act, int idLista, int pos, int id) {
        AdapterView<?> lista = act.findViewById(idLista);
        View v = ((ListAdapter) lista.getAdapter()).getView(pos, null, lista);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int linhas(Activity act, int idLista) {
        return ((AdapterView<?>) act.findViewById(idLista)).getAdapter().getCount();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String mensagemDialogo() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** Taps row pos of a list, as a user does. */
    static void tocar(AdapterView<?> lista, int pos) {
        ListAdapter adapter = (ListAdapter) lista.getAdapter();
        lista.performItemClick(adapter.getView(pos, null, lista), pos, pos);
        esperar();
    }

    /** The titles of the context menu that the app opened last. */
    static List<String> menu() {
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            titulos.add(((MenuItem) itens.getAdapter().getItem(i)).getTitle().toString());
        }
        return titulos;
    }

    /** Picks an item of the context menu that the app opened last. */
    static void escolher(String titulo) {
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        tocar(itens, menu().indexOf(titulo));
    }

    /**
     * Plays the camera: writes a JPEG where the app asked for the photo and hands RESULT_OK back.
     */
    static void fotografar(Activity act, int idBotao) throws Exception {
        // FileProvider keeps the roots it found in a static cache, which outlives a test, while
        // each test has a files folder of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        clicar(act, idBotao);
        Intent pedido = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
        gravarJpeg(ParamSingleton.getInstance().getLastTakeFotoStr());
        shadowOf(act).receiveResult(pedido, Activity.RESULT_OK, null);
        esperar();
    }

    /** Stores a movement of the company with fotos photos, each a JPEG file. */
    static Movimento movimento(String cnpj, String numero, int fotos) throws Exception {
        Movimento mov = new Movimento();
        mov.setNumero(numero);
        mov.setCnpj_empresa(cnpj);
        mov.setCarga("001A");
        mov.setCliente("Cliente " + numero);
        ArrayList<Fotos> lista = new ArrayList<>();
        for (int i = 0; i < fotos; i++) {
            Fotos foto = new Fotos();
            String arquivo = ParamSingleton.getInstance().getContext().getExternalFilesDir(null)
                    + "/" + cnpj + "_" + numero + "_" + i + ".jpg";
            gravarJpeg(arquivo);
            foto.setFoto(arquivo);
            foto.setBitmapSampleStr(Base64.getEncoder().encodeToString(
                    Files.readAllBytes(new File(arquivo).toPath())));
            foto.setLatitudeFoto("-20.3");
            foto.setLongitudeFoto("-40.3");
            lista.add(foto);
        }
        mov.setFotos(lista);
        assertTrue(new ctrMovimento().inserirMovimentolocal(mov));
        return mov;
    }

    static void gravarJpeg(String arquivo) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Runs what the main thread has been handed. */
    static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** For screens that work on a thread of their own: runs the main thread until ok holds. */
    static void esperarAte(Callable<Boolean> ok) throws Exception {
        long fim = System.currentTimeMillis() + 10000;
        esperar();
        while (!ok.call()) {
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            Thread.sleep(20);
            esperar();
        }
    }
}
