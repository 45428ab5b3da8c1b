/*
 * Inserts slashes into a date typed as yyyy/mm/dd and reports out-of-range parts through the
 * field's error. Each constructor registers the same TextWatcher, and only its onTextChanged does
 * work. While characters are being added, it checks the year and appends "/" at length 4, checks
 * the month and appends "/" at length 7, and validates the whole date at length 10. Deleting below
 * ten characters sets a format hint instead.
 */
package ir.alvivia.common.custom_view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class AutoDateFormatEditText extends CustomFontEditText {

    public AutoDateFormatEditText(Context context) {
        super(context);
        init();
    }

    public AutoDateFormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoDateFormatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        addTextChangedListener(mDateEntryWatcher);
    }

    private TextWatcher mDateEntryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String working = s.toString();
            if(working.length()==4 && before==0){
                // The check for digits comes first, so parseInt only sees digits. On failure no
                // slash is added and the text stays four characters long.
                if(!TextUtils.isDigitsOnly(working) || Integer.parseInt(working)>1400){
                    setError("مقدار ماه بیش از 1400 نباشد");
                }else {
                    working = working + "/";
                    setText(working);
                    // setText re-enters this watcher with the whole text replaced, so "1390/"
                    // arrives with before 4 and count 5, and the last branch stays silent because
                    // count is greater than before.
                    setSelection(working.length());
                }
            }
            if((working.length()==7) && before == 0){
                // This assumes the slash sits at index 4, so "1390/12" yields "12".
                String month = working.substring(5, 7);
                if (!TextUtils.isDigitsOnly(month) || Integer.parseInt(month)>12){
                    setError("مقدار ماه بیش از 12 نباشد");
                } else {
                    String withSlash = working + "/";
                    setText(withSlash);
                    setSelection(withSlash.length());
                }
            } else if (working.length() == 10 && before == 0){
                String regEx = "\\d{4}/\\d{2}/\\d{2}";
                boolean isValid = working.matches(regEx);
                // The error is cleared before the three part checks run again on the finished
                // date.
                setError(null);
                if (isValid) {
                    // For example, "1390/01/31" splits into "1390", "01" and "31", which are
                    // checked in that order; the first failing part sets its error.
                    String[] dateMembers = working.split("/");
                    if (Integer.parseInt(dateMembers[0])>1400){
                        setError("مقدار ماه بیش از 1400 نباشد");
                    } else if (Integer.parseInt(dateMembers[1])>12){
                        setError("مقدار ماه بیش از 12 نباشد");
                    } else if (Integer.parseInt(dateMembers[2])>31){
                        setError("مقدار روز بیش از 31 نباشد");
                    }
                }
            } else if (working.length()<10 && before!=0 && count<=before){
                setError("به شکل مناسب واردی کنید. مثلا: 1390/01/01");
            }
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };
}
