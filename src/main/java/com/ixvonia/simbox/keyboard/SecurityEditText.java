/*
 * Edit text widget with no behaviour of its own: each of its three constructors forwards its
 * arguments unchanged to the matching AppCompatEditText constructor.
 */
package com.ixvonia.simbox.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class SecurityEditText extends AppCompatEditText {
    public SecurityEditText(Context context) {
        super(context);
    }

    public SecurityEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
