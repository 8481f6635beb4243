/*
 * Keyboard helpers over InputMethodManager: hide the keyboard through any view's window token, or
 * show or hide it for one EditText according to a status string.
 */
package com.nordazo.huiyou.Utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputTools {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // "open" shows the keyboard for the field, anything else hides it.
    public static void KeyBoard(EditText editText, String status) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The comparison is exact and case-sensitive, so "Open" hides the keyboard; a null status
        // throws.
        if (status.equals("open")) {
            // Takes focus first, since the keyboard attaches to the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
