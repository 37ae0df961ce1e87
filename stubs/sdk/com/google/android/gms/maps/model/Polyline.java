// Stand-in for Google Maps' Polyline: a line the map keeps until it is removed or the map is cleared.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;

    public Polyline(List<Polyline> owner) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
