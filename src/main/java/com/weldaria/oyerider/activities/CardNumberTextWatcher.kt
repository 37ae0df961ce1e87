/*
 * Formats a card number as groups of four digits separated by spaces while the user types. The
 * shared IntRef holds the text length after the previous edit, so each change can be told apart as
 * typing or deleting.
 */
package com.weldaria.oyerider.activities

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref

class CardNumberTextWatcher(private val cardEditText: TextInputEditText,
        private val previousLength: Ref.IntRef) : TextWatcher {

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun afterTextChanged(p0: Editable?) {
        if (cardEditText.text.toString().length == 4 || cardEditText.text.toString().length == 9 ||
                cardEditText.text.toString().length == 14 ||
                cardEditText.text.toString().length == 19) {
            // Growing to 4 (e.g. "1234") appends a space, giving length 5; shrinking from "1234 "
            // to length 4 drops one more character, leaving "123" with the cursor at the end.
            if (cardEditText.text.toString().length > previousLength.element)
                cardEditText.text?.append(" ")
            else {
                cardEditText.setText(cardEditText.text?.dropLast(1))
                cardEditText.setSelection(cardEditText.text.toString().length)
            }
        }
        previousLength.element = cardEditText.text.toString().length
    }
}
