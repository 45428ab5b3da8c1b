/*
 * Number entry field that regroups digits with commas as the user types. Construction installs a
 * length filter, reads the decimal flag and then sets a digits-only key listener, in that order,
 * because the listener is built from the flag. Each text change reaches onTextChanged, which hands
 * the text to formatInput. That method rebuilds the string, calls setText and places the cursor,
 * using prevCommaAmount across calls to tell when the comma count has changed. The isFormatting
 * flag stops the setText inside formatInput from starting a second pass.
 */
package com.meltator.autoformatedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import ir.alvivia.common.R;
import ir.alvivia.common.custom_view.CustomFontEditText;

import java.util.StringTokenizer;

/**
 * Extended the android EditText class and able to format the number by
 * splitting the number into Three's group.
 */
public class AutoFormatEditText extends CustomFontEditText {
    private static final int MAX_LENGTH = 19;
    private static final int ACTION_DELETE = 0;
    private static final int ACTION_INSERT = 1;
    /**
     * Comma count seen on the previous formatting pass; it is compared with the new count to move
     * the cursor past a comma that was added or removed.
     */
    private int prevCommaAmount;
    private boolean isFormatting;
    private boolean isDecimal;

    /**
     * Constructor
     *
     * @param context - context
     */
    public AutoFormatEditText(Context context) {
        super(context);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param context - application's context
     * @param attrs   - attribute set
     */
    public AutoFormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    /**
     * Constructor
     *
     * @param context  - context
     * @param attrs    - attributes
     * @param defStyle - default style
     */
    public AutoFormatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize() {
        initialize(null);
    }

    private void initialize(AttributeSet attrs) {
        setInputFilter(attrs);
        obtainAttributes(attrs);
        setSoftInputKeyboard();
    }

    private void setInputFilter(AttributeSet attrs) {
        int maxLength = MAX_LENGTH;
        if (attrs != null) {
            int[] format = {android.R.attr.maxLength};
            TypedArray types = getContext().obtainStyledAttributes(attrs, format);

            try {
                maxLength = types.getInteger(0, MAX_LENGTH);
            } finally {
                types.recycle();
            }
        }

        // The length filter also applies to text set by formatInput, so the inserted commas count
        // toward the limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        setFilters(filters);
    }

    private void obtainAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray types = getContext().obtainStyledAttributes(attrs, R.styleable.AutoFormatEditText);

            try {
                isDecimal = types.getBoolean(R.styleable.AutoFormatEditText_isDecimal, false);
            } finally {
                types.recycle();
            }

        }
    }

    private void setSoftInputKeyboard() {
        // No sign key is accepted, and the decimal point only when isDecimal is true.
        setKeyListener(new DigitsKeyListener(false, isDecimal));
    }

    /**
     * update the input keyboard and layout.
     *
     * @param isDecimal - decimal on of off
     */
    public void updateSoftInputKeyboard(boolean isDecimal) {
        this.isDecimal = isDecimal;
        setSoftInputKeyboard();
        invalidate();
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        // This is re-entered from the setText call inside formatInput; returning here keeps that
        // text from being formatted a second time.
        if (isFormatting) {
            return;
        }

        if (text.length() > 0) {
            isFormatting = true;
            String input = text.toString();
            formatInput(input, start, lengthAfter);
        }

        // Cleared even when the text was empty, so the next user edit is formatted.
        isFormatting = false;
    }

    private void formatInput(String input, int start, int lengthAfter) {
        StringBuilder builder = new StringBuilder();
        try {
            String amount = input.replace(",", "");
            // A lone point becomes 0. with the cursor at the end.
            if (input.startsWith(".") && input.length() == 1) {
                setText("0.");
                setSelection(getText().toString().length());
                return;
            }

            // With a leading point and more after it, the tokenizer skips the leading point and
            // takes the text up to the next one. For example .5 yields the token 5, which goes
            // through extractDigits and is placed after 0., and the cursor goes to index 2, right
            // after the point.
            if (input.startsWith(".") && input.length() > 1) {
                StringTokenizer tokenizer = new StringTokenizer(input);
                String extractedAmount = tokenizer.nextToken(".");
                setText("0." + AutoFormatUtil.extractDigits(extractedAmount));
                setSelection(2);
                return;
            }

            String formattedAmount;
            if (amount.contains(".")) {
                String[] splitAmount = amount.split("\\.");

                // The array is empty when the amount holds only points, for example a comma
                // followed by a point; the text is left unchanged.
                if (splitAmount.length == 0) {
                    return;
                }

                String integerValue = splitAmount[0];
                // No digits come before the first point, as with input ,.5, so the text is left as
                // typed.
                if (integerValue.length() == 0) {
                    return;
                }

                formattedAmount = AutoFormatUtil.formatToStringWithoutDecimal(integerValue);
                builder.append(formattedAmount);
                builder.append(".");

                // Only the part between the first and second point is kept, so with 1.2.3 the 3 is
                // dropped. A trailing point, as in 12., splits into one part and stays as a bare
                // point.
                if (splitAmount.length > 1) {
                    String decimalValue = splitAmount[1];
                    builder.append(decimalValue);
                }

            } else {
                formattedAmount = AutoFormatUtil.formatWithDecimal(amount);
                builder.append(formattedAmount);
            }

            // The cursor starts one past the edit on an insert and at the edit on a delete. A
            // paste of several characters still moves it only one.
            int finalSelectionIndex = start + (lengthAfter == 0 ? 0 : 1);

            // The count comes from the integer part only, because in the decimal branch
            // formattedAmount excludes the decimals.
            int commaAmount = AutoFormatUtil.getCommaOccurrence(formattedAmount);
            // When the count changes, the cursor moves one more on an insert or one back on a
            // delete. For example, an insert at start 3 with the count going from 0 to 1 gives 3 +
            // 1 + 1 = 5.
            if (commaAmount >= 1 && prevCommaAmount != commaAmount) {
                finalSelectionIndex += (lengthAfter == 0 ? -1 : 1);
                prevCommaAmount = commaAmount;
            }

            // Deleting back to no commas also pulls the cursor back one.
            if (commaAmount == 0 && lengthAfter == 0 && prevCommaAmount != commaAmount) {
                finalSelectionIndex -= 1;
                prevCommaAmount = commaAmount;
            }

            if (lengthAfter == 0 && !builder.toString().contains(".") && prevCommaAmount != commaAmount) {
                prevCommaAmount = commaAmount;
                finalSelectionIndex = start;
            }

            int maxCursorIndex = builder.toString().length();

            if (lengthAfter == 1 && commaAmount == 0 && builder.toString().contains(".")) {
                finalSelectionIndex = start + 1;
            }

            setText(builder.toString());

            // The computed index can fall outside the rebuilt text, so it is clamped to between 0
            // and the text's length.
            if (finalSelectionIndex > maxCursorIndex) {
                setSelection(maxCursorIndex);
            } else if (finalSelectionIndex < 0) {
                setSelection(0);
            } else {
                setSelection(finalSelectionIndex);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // On these exceptions the text keeps whatever state it had reached, and nothing is
            // rethrown.
            e.printStackTrace();
        }
    }
}
