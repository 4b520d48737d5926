/*
 * Shows R.string.logo_mapping in a font loaded from the app assets, and every constructor chains
 * into the one that applies it.
 */
package com.brilatra.onemoment.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.brilatra.onemoment.R;

/**
 * Logo文字custom
 */
public class LogoText extends AppCompatTextView {

    public LogoText(Context context) {
        this(context, null);
    }

    public LogoText(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LogoText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The typeface is read from assets on each construction, and its load time is logged.
        // Because setText runs after super, it replaces any text set through layout attributes.
        applyFont(context);
    }

    private void applyFont(Context context) {
        long timeStart = System.currentTimeMillis();
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext_fot_OneMoment.ttf"));
        setText(R.string.logo_mapping);

        Log.d("ONE_MOMENT", "Font Cost: " + (System.currentTimeMillis() - timeStart));
    }
}
