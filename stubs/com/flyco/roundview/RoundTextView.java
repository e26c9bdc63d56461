// Stands in for FlycoRoundView's RoundTextView: a TextView with a rounded background set through its
// delegate.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class RoundTextView extends TextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this);
        // The layout attributes are ignored and the corner radius starts at 4dp, whereas the
        // library's RoundTextView reads its background and radius from the view's attributes.
        delegate.setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
