/*
 * Stand-in for the TourGuide library's tooltip, which no registry serves: the title and
 * description shown next to the target view.
 */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;

public class ToolTip {

    private String title = "";
    private String description = "";
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.DKGRAY;
    private boolean shadow;
    private int gravity = Gravity.BOTTOM;
    private Animation enterAnimation;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    int getTextColor() {
        return textColor;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    boolean hasShadow() {
        return shadow;
    }

    int getGravity() {
        return gravity;
    }

    Animation getEnterAnimation() {
        return enterAnimation;
    }
}
