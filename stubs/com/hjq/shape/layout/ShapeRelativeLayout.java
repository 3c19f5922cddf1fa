// Stand-in for com.hjq:shapeview's ShapeRelativeLayout (not served by any registry here): a plain
// RelativeLayout; the background drawable in the layout gives its shape.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ShapeRelativeLayout extends RelativeLayout {

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
