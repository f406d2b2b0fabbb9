package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Stands in for CacheWebView's WebViewCacheInterceptorInst (ren.yale.android:cachewebviewlib). Pages
 * load through the WebView itself and are cached by the WebView's own HTTP cache, which clearCache
 * empties.
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    /** The application context of the last WebView that loaded a page. */
    private Context context;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void loadUrl(WebView webView, String url) {
        context = webView.getContext().getApplicationContext();
        webView.loadUrl(url);
    }

    /** Returns null, so the WebView fetches the resource through its own cache. */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return null;
    }

    public WebResourceResponse interceptRequest(String url) {
        // Always null here as well, while CacheWebView's interceptor answers cacheable static
        // resources for this URL from its own disk cache.
        return null;
    }

    /**
     * Empties the WebView cache, which all WebViews of the app share. Call on the main thread.
     * Before any page has loaded there is no context to reach it and nothing happens.
     */
    public void clearCache() {
        if (context != null) {
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
        }
    }
}
