/*
 * A Tencent X5 WebView subclass offering the two constructors used for views created in code or
 * inflated from a layout.
 */
package browser.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public final class X5WebViewHost extends WebView {

    public X5WebViewHost(Context context) {
        super(context);
    }

    public X5WebViewHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
