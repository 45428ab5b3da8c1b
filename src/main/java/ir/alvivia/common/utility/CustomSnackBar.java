/*
 * Builds a short-duration design-library Snackbar and restyles it. The message and action text get
 * the shared Font typeface and text sizes from integer resources; the message is white, the action
 * has its own color, and the bar is stretched to full parent width on a blue background. The three
 * styling constructors repeat the same steps, and the five-argument one also attaches the action.
 * The setAction methods return this, so a caller can chain them before show; they and show all
 * work on the snackbar built in a constructor.
 */
package ir.alvivia.common.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.R;

public class CustomSnackBar {

    Typeface typeface;
    Snackbar snackbar;
    /**
     * String resource id for the action label. The four- and five-argument constructors set it and
     * setAction(listener) reads it; it stays 0 otherwise.
     */
    private int actionStrId;

    /**
     * Leaves snackbar null; setAction and show dereference it, so they need an instance from a
     * constructor that takes a view.
     */
    public CustomSnackBar(){
    }

    void CustomSnackBar(Context context){
        Font.newInstance(context);
        typeface = Font.typeface1;
    }

    public CustomSnackBar(Context context, View view, int id) {
        // Loads the typeface before the next line reads it; Font.typeface1 is null until the first
        // newInstance call.
        Font.newInstance(context);
        typeface = Font.typeface1;

        // id is a string resource id for the message; Snackbar.make chooses the parent to attach
        // to, starting from view.
        snackbar = Snackbar.make(view, id, Snackbar.LENGTH_SHORT);

        // Looks up the text views inside the Snackbar's own layout by the design library ids; the
        // cast assumes those views are TextViews.
        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTypeface(typeface);
        // The resource integer goes to setTextSize(float), which treats it as scaled pixels.
        textView.setTextSize(context.getResources().getInteger(R.integer.snackbar_main_size));
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        TextView textActionView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_action);
        textActionView.setTypeface(typeface);
        textActionView.setTextColor(ContextCompat.getColor(context, R.color.common_list_bg_color));
        textActionView.setTextSize(context.getResources().getInteger(R.integer.snackbar_action_size));

        // Edits the existing layout params and sets them back so the width change takes effect;
        // MATCH_PARENT makes the bar span its parent.
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.getView().setLayoutParams(params);

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.theme_blue_color));

    }

    public CustomSnackBar(Context context, View view, int id, int action) {
        Font.newInstance(context);
        typeface = Font.typeface1;
        this.actionStrId = action;

        snackbar = Snackbar.make(view, id, Snackbar.LENGTH_SHORT);

        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTypeface(typeface);
        textView.setTextSize(context.getResources().getInteger(R.integer.snackbar_main_size));
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        TextView textActionView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_action);
        textActionView.setTypeface(typeface);
        textActionView.setTextColor(ContextCompat.getColor(context, R.color.common_list_bg_color));
        textActionView.setTextSize(context.getResources().getInteger(R.integer.snackbar_action_size));

        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.getView().setLayoutParams(params);

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.theme_blue_color));

    }

    public CustomSnackBar(Context context, View view, int id, int action, View.OnClickListener listener) {
        Font.newInstance(context);
        typeface = Font.typeface1;
        this.actionStrId = action;

        snackbar = Snackbar.make(view, id, Snackbar.LENGTH_SHORT);

        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTypeface(typeface);
        textView.setTextSize(context.getResources().getInteger(R.integer.snackbar_main_size));
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        TextView textActionView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_action);
        textActionView.setTypeface(typeface);
        textActionView.setTextColor(ContextCompat.getColor(context, R.color.common_list_bg_color));
        textActionView.setTextSize(context.getResources().getInteger(R.integer.snackbar_action_size));

        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        snackbar.getView().setLayoutParams(params);

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context,R.color.theme_blue_color));
        // Unlike the other constructors, this one attaches the action label and listener here, so
        // show can be called directly.
        snackbar.setAction(action, listener);

    }

    /**
     * Reuses the action label id stored by a constructor.
     */
    public CustomSnackBar setAction(View.OnClickListener onClickListener){

        this.snackbar.setAction(actionStrId, onClickListener);

        return this;
    }

    /**
     * Uses id as the label for this call only; actionStrId is left unchanged.
     */
    public CustomSnackBar setAction(int id, View.OnClickListener onClickListener){

        this.snackbar.setAction(id, onClickListener);

        return this;
    }

    public void show() {
        snackbar.show();

    }
}
