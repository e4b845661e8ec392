/*
 * Robolectric tests for DashBoardActivity. The first fakes the location service and the Geocoder
 * to check the location dialog in three states: no provider on, a position with a known address,
 * and a position whose lookup fails. Each click builds the dialog from the providers' current
 * state, so changing the fakes between clicks changes the message. The second checks that the
 * pending button opens EntregasActivity with the company's cnpj, and that a movement with pending
 * photos blocks it with a toast.
 */
package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    /**
     * Robolectric's Geocoder shadow answers per instance and GPS makes its own Geocoder: this one
     * answers every instance with the address of the coordinates it was given.
     */
    @Implements(Geocoder.class)
    public static class GeocoderDeTeste {
        /**
         * Keys use Java's default text for a double, so -20.25 and -40.5 give "-20.25,-40.5". A
         * key written another way, such as "-20.250", never matches.
         */
        static final Map<String, String> ENDERECOS = new HashMap<>();

        /** A position without an address fails as a lookup with no network does. */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
            if (!ENDERECOS.containsKey(latitude + "," + longitude)) {
                throw new IOException("sem rede");
            }
            // Returns one Address whose first line is the stored text, which is the line
            // GPS.getEnderecoGPS reads.
            Address endereco = new Address(new Locale("pt", "BR"));
            endereco.setAddressLine(0, ENDERECOS.get(latitude + "," + longitude));
            return Collections.singletonList(endereco);
        }
    }

    @Test
    @Config(shadows = GeocoderDeTeste.class)
    public void mostraLocalizacaoAtualOuAvisaGpsDesligado() {
        DashBoardActivity dash = Tela.preparar(Tela.PORTA, false);
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant, getLastKnownLocation would throw SecurityException, which GPS
        // swallows, and the position would stay unknown even with a provider on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, GPS finds no position and the dashboard shows the "GPS off"
        // message instead of coordinates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        Tela.clicar(dash, R.id.dashboard_ctlLocal);
        assertEquals("Não é possível obter a localização atual... \nVerifique se o GPS está ligado...",
                Tela.mensagemDialogo());

        // Only GPS is turned back on, and it gets a last known location, so GPS takes its position
        // without reaching the network provider.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(-20.25);
        local.setLongitude(-40.5);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
        GeocoderDeTeste.ENDERECOS.put("-20.25,-40.5", "Rua A, 10 - Centro, Vitória - ES");

        Tela.clicar(dash, R.id.dashboard_ctlLocal);
        // The message is "Latitude:", a line break, "Longitude:", a blank line, then the address
        // line from the Geocoder.
        assertEquals("Latitude:-20.25\nLongitude:-40.5\n\nRua A, 10 - Centro, Vitória - ES", Tela.mensagemDialogo());

        // -21.5 with -40.5 has no entry in ENDERECOS, so the shadow throws IOException and the
        // dialog falls back to "Endereço não encontrado..." after the coordinates.
        local.setLatitude(-21.5);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
        Tela.clicar(dash, R.id.dashboard_ctlLocal);
        assertEquals("Latitude:-21.5\nLongitude:-40.5\n\nEndereço não encontrado...", Tela.mensagemDialogo());
    }

    @Test
    public void abreEntregasSoSemFotosPendentes() throws Exception {
        DashBoardActivity dash = Tela.preparar(Tela.PORTA, false);
        Tela.clicar(dash, R.id.dashboard_ctlPendentes);
        // getNextStartedActivity removes the intent it returns, so the assertNull below sees only
        // what the second click started.
        Intent it = shadowOf(dash).getNextStartedActivity();
        assertEquals(EntregasActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(Tela.CNPJ, it.getStringExtra("cnpj"));

        // One movement with 1 photo for the same company is enough to block the pending button.
        Tela.movimento(Tela.CNPJ, "000001", 1);
        Tela.clicar(dash, R.id.dashboard_ctlPendentes);
        assertEquals("Existem fotos pendentes... Verifique!", Tela.toast());
        assertNull(shadowOf(dash).getNextStartedActivity());
    }
}
