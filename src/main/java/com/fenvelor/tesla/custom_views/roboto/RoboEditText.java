/*
 * Subclasses EditText without overriding anything. The three constructors forward their arguments
 * unchanged, so the view can be made in code, inflated from XML, or given a default style
 * attribute.
 */
package com.fenvelor.tesla.custom_views.roboto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Roboto is the platform's default face, so this is a plain EditText.
 */
public class RoboEditText extends EditText {

    public RoboEditText(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, passing the attributes from the XML tag.
     */
    public RoboEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoboEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
