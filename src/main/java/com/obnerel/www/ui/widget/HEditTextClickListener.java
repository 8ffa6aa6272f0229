/*
 * On tap, opens the soft keyboard for the owner's field and moves the cursor to the end of its
 * text.
 */
package com.obnerel.www.ui.widget;

import android.view.View;

import com.galvafen.library.util.AndroidUtils;

class HEditTextClickListener implements View.OnClickListener {
    HEditText owner;
    @Override
    public void onClick(View v) {
        AndroidUtils.showSoftKeyBoardForView(owner.getContext(), owner.editText);
        // An empty field has no position to move to, so the selection is set only when there is
        // text.
        if (owner.editText.length() > 0) {
            owner.editText.setSelection(owner.editText.length());
        }
    }
}
