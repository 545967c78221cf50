/*
 * Subclasses CheckBox without overriding anything. The three constructors forward their arguments
 * unchanged, so the view can be made in code, inflated from XML, or given a default style
 * attribute.
 */
package com.fenvelor.tesla.custom_views.roboto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Roboto is the platform's default face, so this is a plain CheckBox.
 */
public class RoboCheckBox extends CheckBox {

    public RoboCheckBox(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, passing the attributes from the XML tag.
     */
    public RoboCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoboCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
