// Stand-in for Google Maps' PatternItem: one step of a dashed line (Dash and Gap beside this file).
package com.google.android.gms.maps.model;

public class PatternItem {
    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
