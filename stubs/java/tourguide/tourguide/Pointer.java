/*
 * Stand-in for the TourGuide library's pointer, which no registry serves: the dot that marks the
 * target view.
 */
package tourguide.tourguide;

import android.graphics.Color;

public class Pointer {

    private int color = Color.WHITE;

    public Pointer setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * The dot is always drawn on the target's centre.
     */
    public Pointer setGravity(int gravity) {
        return this;
    }

    int getColor() {
        return color;
    }
}
