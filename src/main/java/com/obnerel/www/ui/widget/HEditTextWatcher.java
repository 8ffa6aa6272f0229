/*
 * After each edit, asks the owner whether to post a page change, then writes the new text into the
 * owner's Element.
 */
package com.obnerel.www.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

class HEditTextWatcher implements TextWatcher {
    HEditText owner;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.logger.d("s.toString():" + s.toString());
        owner.notifyPageChange(s.toString());
        // An empty field stores the hint as the element's text, so a cleared field keeps the hint
        // rather than an empty string.
        owner.element.setText(s.toString().length() == 0 ? owner.element.getHint() : s.toString());
        owner.logger.d("mText:" + owner.element.getText().toString());
    }
}
