package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.syvelia.wageentrega.util.Diversos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void primeiraExecucaoPedeConfigEDepoisListaEmpresas() {
        MainActivity main = Tela.iniciar();
        assertTrue(new File(Diversos.getDiretorio(), "wage_entrega/dados.db").exists());

        ConfigActivity config = Tela.seguir(main, ConfigActivity.class);
        assertEquals("inicial", config.getIntent().getStringExtra("origem"));
    }
}
