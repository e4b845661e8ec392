package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: drives the app's screens the way a user does, following each intent that a screen
 * starts to the activity it names.
 */
class Tela {

    static final String CNPJ = "11222333000181";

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

    static void clicar(Activity act, int id) {
        act.findViewById(id).performClick();
        esperar();
    }

    static void digitar(Activity act, int id, String texto) {
        ((EditText) act.findViewById(id)).setText(texto);
    }

    static String texto(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what the main thread has been handed. */
    static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
