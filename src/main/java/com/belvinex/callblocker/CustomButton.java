/*
 * A Button that applies the asset font fonts/description.ttf from both constructors, so it keeps
 * the font whether it is inflated from XML or created in code. The typeface is loaded again for
 * every instance, and a missing asset makes createFromAsset throw.
 */
package com.belvinex.callblocker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

    private Context context;
    private String fileName;

    public CustomButton(Context context) {
        super(context);
        this.context = context;
        fileName = "description.ttf";
        applyFont();
    }

    public CustomButton(Context context, AttributeSet attrs) {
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
