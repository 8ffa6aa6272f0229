package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView placed from XML by XTextViewFragment; it behaves as a plain TextView.
 */
public class XTextView extends TextView {

    /**
     * Layout inflation calls this two-argument constructor for a view declared in XML, so removing
     * it breaks XTextViewFragment's layout.
     */
    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
