/*
 * An EditText whose constructors apply a typeface loaded from the bundled asset
 * "iransans_mobile.ttf".
 */
package ir.alvivia.common.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomFontEditText extends EditText {
    public CustomFontEditText(Context context) {
        super(context);
        setCustomFont(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context);
    }

    /**
     * Returns false without loading anything in the layout editor's preview, or when the asset
     * can't be loaded, so the default typeface stays. Each call creates a new Typeface from the
     * asset.
     */
    public boolean setCustomFont(Context context) {
        if (isInEditMode()) {
            return false;
        }
        try {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "iransans_mobile.ttf");
            setTypeface(typeFace);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
