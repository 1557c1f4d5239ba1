/*
 * Shows a Google map with a marker at the "latitud" and "longitud" extras.
 */
package com.peltador.view.details;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltador.R;

/**
 * Shows one fixed point: the marker and the camera both use the coordinates read at creation, and
 * nothing moves them later.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set in onCreate before getMapAsync is called, so it is already filled when onMapReady runs.
     */
    private LatLng posicion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // A missing extra reads as 0, so without both extras the marker lands at latitude 0,
        // longitude 0.
        posicion = new LatLng(getIntent().getDoubleExtra("latitud", 0), getIntent().getDoubleExtra("longitud", 0));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(posicion));
        // Jumps to zoom level 15 centred on the marker, with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(posicion, 15));
    }
}
