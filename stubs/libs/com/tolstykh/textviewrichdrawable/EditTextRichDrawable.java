// Part of the stand-in for TextViewRichDrawable (com.tolstykh.textviewrichdrawable), which no registry here serves (see README).
package com.tolstykh.textviewrichdrawable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for TextViewRichDrawable (com.tolstykh.textviewrichdrawable), which no registry here
 * serves: a plain AppCompatEditText; its compound drawables keep their own sizes.
 */
public class EditTextRichDrawable extends AppCompatEditText {

    public EditTextRichDrawable(Context context) {
        super(context);
    }

    public EditTextRichDrawable(Context context, AttributeSet attrs) {
        // The library's compound-drawable size attributes in attrs are ignored; only
        // AppCompatEditText reads attrs.
        super(context, attrs);
    }

    public EditTextRichDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
