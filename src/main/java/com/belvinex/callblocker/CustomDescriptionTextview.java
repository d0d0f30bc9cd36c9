/*
 * A TextView that applies the asset font fonts/description.ttf in its XML-inflation constructor.
 * The font is loaded from assets for each new view, and a missing file makes createFromAsset throw
 * a RuntimeException.
 */
package com.belvinex.callblocker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomDescriptionTextview extends TextView {

    private String fileName;
    private Context context;

    public CustomDescriptionTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        fileName = "description.ttf";
        applyFont();
    }

    private void applyFont() {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
        this.setTypeface(typeface);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }

}
