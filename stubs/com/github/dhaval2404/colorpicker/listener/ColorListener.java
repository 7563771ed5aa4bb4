// Stand-in for the dhaval2404 colorpicker library's colour listener.
package com.github.dhaval2404.colorpicker.listener;

/**
 * Called with the picked colour as an ARGB int and as "#RRGGBB".
 */
public interface ColorListener {
    void onColorSelected(int color, String colorHex);
}
