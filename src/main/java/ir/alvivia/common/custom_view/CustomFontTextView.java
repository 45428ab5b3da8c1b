/*
 * A material-library TextView that applies the typeface from the bundled asset
 * "iransans_mobile.ttf" in every constructor.
 */
package ir.alvivia.common.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.rey.material.widget.TextView;

public class CustomFontTextView extends TextView {
    public CustomFontTextView(Context context) {
        super(context);
        setCustomFont(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context);
    }

    /**
     * Returns false in the layout editor's preview, or if loading the asset throws, keeping the
     * default typeface. Returns true after the font is set.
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
