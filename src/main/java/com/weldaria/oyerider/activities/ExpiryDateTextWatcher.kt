/*
 * Checks and formats a card expiry entry as MM/YY while typing, judging each edit by its length
 * and removing the last character when it cannot form a valid date. A slash is appended after two
 * month digits. The shared IntRef holds the previous length to tell typing from deleting, and any
 * parse failure is only logged.
 */
package com.weldaria.oyerider.activities

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import com.weldaria.oyerider.utils.ToastUtils
import kotlin.jvm.internal.Ref

class ExpiryDateTextWatcher(private val expiryEditText: TextInputEditText,
        private val previousLength: Ref.IntRef) : TextWatcher {

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun afterTextChanged(validity: Editable?) {
        try {
            when (validity?.length) {
                // A first digit above 1 (e.g. "3") cannot begin a month, so it is removed.
                1 -> if (Integer.parseInt(validity.toString()) > 1) {
                    expiryEditText.setText(expiryEditText.text?.dropLast(1))
                    return
                }

                2 -> {
                    val value = Integer.parseInt(validity.toString())
                    // Months outside 1 to 12 are rejected, so "00" or "13" loses its last digit.
                    if (1 > value || 12 < value) {
                        expiryEditText.setText(expiryEditText.text?.dropLast(1))
                        expiryEditText.setSelection(expiryEditText.text.toString().length)
                        return
                    }
                }

                // At length 4 (e.g. "12/1") the first year digit must be at least 2, otherwise it
                // is removed.
                4 -> if (Integer.parseInt(validity.toString().last().toString()) < 2) {
                    expiryEditText.setText(expiryEditText.text?.dropLast(1))
                    expiryEditText.setSelection(expiryEditText.text.toString().length)
                    return
                }
            }

            // Typing the second month digit appends the slash; deleting the slash from "12/"
            // leaves length 2 below the previous 3, so the second digit is also dropped, leaving
            // "1".
            if (expiryEditText.text.toString().length > previousLength.element
                    && expiryEditText.text?.length == 2) expiryEditText.text?.append("/")
            else if (expiryEditText.text.toString().length < previousLength.element &&
                    expiryEditText.text?.length == 2) {
                expiryEditText.setText(expiryEditText.text?.dropLast(1))
                expiryEditText.setSelection(expiryEditText.text.toString().length)
            }
            previousLength.element = expiryEditText.text.toString().length
        } catch (e: Exception) {
            ToastUtils.log("validity card - payment options", "$e")
        }
    }
}
