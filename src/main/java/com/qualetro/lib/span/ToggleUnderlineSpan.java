/*
 * Keeps ClickableSpan's link styling but sets underlining to the constructor's flag, applied after
 * super so it overrides the default.
 */
package com.qualetro.lib.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ToggleUnderlineSpan extends ClickableSpan {
    private boolean underline = true;

    public ToggleUnderlineSpan(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
    }
}
