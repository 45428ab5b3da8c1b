/*
 * Stand-in for the TourGuide library, which no registry serves: lays an overlay on the activity,
 * marks the target view with the pointer and shows the tooltip's title and description next to it;
 * a click anywhere removes the overlay.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {

    public enum Technique {
        CLICK
    }

    private final Activity activity;
    private Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay;
    private FrameLayout frame;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * The technique argument is ignored in this stub, unlike the TourGuide library, which keeps it
     * to choose how the pointer is animated; here every technique behaves the same.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /**
     * Shows the tour over the target, or over the middle of the screen when there is no target.
     */
    public TourGuide playOn(View target) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        int[] at = new int[2];
        int width = 0, height = 0;
        if (target != null) {
            target.getLocationOnScreen(at);
            width = target.getWidth();
            height = target.getHeight();
        }
        int left = at[0] - origin[0], top = at[1] - origin[1];

        frame = new FrameLayout(activity);
        // This stub tints the whole frame with no cut-out around the target, unlike the library,
        // whose overlay leaves a hole so the target stays visible through it.
        frame.setBackgroundColor(overlay == null ? 0 : overlay.getBackgroundColor());
        frame.setClickable(true);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanUp();
            }
        });

        if (pointer != null) {
            int size = dp(24);
            View dot = new View(activity);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(pointer.getColor());
            dot.setBackground(circle);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            // Gravity.LEFT: the margin counts from the left edge in either layout direction.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = left + (width - size) / 2;
            params.topMargin = top + (height - size) / 2;
            frame.addView(dot, params);
        }

        if (toolTip != null) {
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(dp(16), dp(12), dp(16), dp(12));
            box.setBackgroundColor(toolTip.getBackgroundColor());
            if (toolTip.hasShadow() && Build.VERSION.SDK_INT >= 21)
                box.setElevation(dp(6));
            box.addView(text(toolTip.getTitle(), 18));
            box.addView(text(toolTip.getDescription(), 14));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = dp(16);
            if (toolTip.getGravity() == Gravity.TOP) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = Math.max(0, decor.getHeight() - top);
            } else {
                params.topMargin = top + height;
            }
            frame.addView(box, params);
            if (toolTip.getEnterAnimation() != null)
                box.startAnimation(toolTip.getEnterAnimation());
        }

        decor.addView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * Removes the overlay, if it is shown.
     */
    public void cleanUp() {
        if (frame != null && frame.getParent() != null)
            ((ViewGroup) frame.getParent()).removeView(frame);
        frame = null;
    }

    private TextView text(String value, int size) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(toolTip.getTextColor());
        return view;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
