// Part of the stand-in for TextViewRichDrawable (com.tolstykh.textviewrichdrawable), which no registry here serves (see README).
package com.tolstykh.textviewrichdrawable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for TextViewRichDrawable (com.tolstykh.textviewrichdrawable), which no registry here
 * serves: a plain AppCompatTextView; its compound drawables keep their own sizes.
 */
public class TextViewRichDrawable extends AppCompatTextView {

    public TextViewRichDrawable(Context context) {
        super(context);
    }

    public TextViewRichDrawable(Context context, AttributeSet attrs) {
        // The library's compound-drawable size attributes in attrs are ignored; only
        // AppCompatTextView reads attrs.
        super(context, attrs);
    }

    public TextViewRichDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
