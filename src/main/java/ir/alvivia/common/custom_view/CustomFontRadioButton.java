/*
 * An AppCompat radio button that applies the typeface from the bundled asset "iransans_mobile.ttf"
 * in every constructor.
 */
package ir.alvivia.common.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class CustomFontRadioButton extends AppCompatRadioButton {
    public CustomFontRadioButton(Context context) {
        super(context);
        setCustomFont(context);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context);
    }

    /**
     * Skipped in the layout editor's preview. Any exception while loading the asset is caught and
     * reported as false, leaving the default typeface. Returns true once the font is applied.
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
