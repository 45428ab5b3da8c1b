/*
 * Lazily created holder for one typeface loaded from an asset file. The first newInstance call
 * builds it and fills the public static fields; later calls return the same object and ignore
 * their context.
 */
package ir.alvivia.common.utility;

import android.content.Context;
import android.graphics.Typeface;

public class Font {
    public static Typeface typeface1;
    public static String font_path1;

    public static Font mFont = null;

    private Font(Context context) {
        font_path1 = "iransans_mobile.ttf";
        typeface1 = Typeface.createFromAsset(context.getAssets(), font_path1);
    }

    public static Font newInstance(Context context) {
        if (null == mFont) {
            mFont = new Font(context);
        }

        return mFont;
    }
}
