/*
 * Draws a URLSpan link underlined or not per the constructor flag, set after URLSpan's default
 * styling so it wins, and supplies its own Parcelable CREATOR.
 */
package com.qualetro.lib.span;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class UnderlineUrlSpan extends URLSpan implements Parcelable {
    private boolean underline = true;

    public UnderlineUrlSpan(String url, boolean underline) {
        super(url);
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * super(parcel) restores URLSpan's state from the parcel; underline is not read, so it keeps
     * its initial value true.
     */
    private UnderlineUrlSpan(Parcel parcel) {
        super(parcel);
    }

    public static final Creator<UnderlineUrlSpan> CREATOR = new Creator<UnderlineUrlSpan>() {

        @Override
        public UnderlineUrlSpan createFromParcel(Parcel source) {
            return new UnderlineUrlSpan(source);
        }

        @Override
        public UnderlineUrlSpan[] newArray(int size) {
            return new UnderlineUrlSpan[size];
        }
    };
}
