/*
 * Single-method callback that hands a piece of text to its receiver.
 */
package com.weldaria.oyerider.callback;

public interface TextCallback {
    void onText(String text);
}
