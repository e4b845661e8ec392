package com.syvelia.wageentrega.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

/**
 * Posição atual do aparelho: a última conhecida do GPS ou, com ele desligado, da rede.
 */
public class GPS {

    private Context ctx;
    private Location local;

    public GPS(Context pCtx) {
        ctx = pCtx;
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        for (String provedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (local == null && lm.isProviderEnabled(provedor)) {
                    local = lm.getLastKnownLocation(provedor);
                }
            } catch (SecurityException e) {
                // Sem permissão de localização a posição fica desconhecida.
            }
        }
    }

    /**
     * True only when a provider is on and it already knows a position.
     */
    public boolean canGetLocation() {
        return local != null;
    }

    public String getLatitude() {
        return String.valueOf(local.getLatitude());
    }

    public String getLongitude() {
        return String.valueOf(local.getLongitude());
    }

    /**
     * The first address line the Geocoder gives for the position, or "" when it gives none.
     */
    public String getEnderecoGPS() throws IOException {
        List<Address> enderecos = new Geocoder(ctx).getFromLocation(local.getLatitude(), local.getLongitude(), 1);
        if (enderecos == null || enderecos.isEmpty()) {
            return "";
        }
        return enderecos.get(0).getAddressLine(0);
    }
}
