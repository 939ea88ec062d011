/*
 * A platform WebView subclass offering the two constructors used for views created in code or
 * inflated from a layout.
 */
package browser.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public final class SystemWebViewHost extends WebView {

    public SystemWebViewHost(Context context) {
        super(context);
    }

    public SystemWebViewHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
