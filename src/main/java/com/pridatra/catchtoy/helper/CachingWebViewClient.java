/*
 * Routes every navigation and resource request of a WebView through the shared cache interceptor.
 * It reports page start, finish and errors to a PageListener and logs load timings. startTime is
 * set in onPageStarted and read by onPageFinished and onReceivedError, so each logged duration
 * counts from the most recent page start.
 */
package com.pridatra.catchtoy.helper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridatra.catchtoy.util.Logger;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class CachingWebViewClient extends WebViewClient {

    private static final String TAG = "CachingWebViewClient";

    /**
     * A new page start overwrites this value, so overlapping loads all measure from the latest
     * start.
     */
    private long startTime;

    private PageListener pageListener;

    public CachingWebViewClient(PageListener listener) {
        pageListener = listener;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The interceptor performs the load itself. Returning true stops WebView from loading the
        // URL on its own, so every link navigation passes through the cache layer.
        WebViewCacheInterceptorInst.getInstance().loadUrl(view, request.getUrl().toString());
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The string-URL form of the same override behaves identically for older API levels.
        WebViewCacheInterceptorInst.getInstance().loadUrl(view, url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageListener.onPageStarted(url);
        // Taken after the listener call, so time spent in the listener is not counted in the
        // logged duration.
        startTime = System.currentTimeMillis();

        Logger.info(TAG, "Start load---->" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.info(TAG, "Load page---->" + url + "--->" + (System.currentTimeMillis() - startTime) + "ms");
        if(url.startsWith("data:")) {// a data: URL is reported as a fatal error
            pageListener.onPageError(0, "fatal error");
        }
        // For a data: URL the listener first gets onPageError with code 0 and "fatal error" in the
        // url slot, then onPageFinished as well.
        pageListener.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.info(TAG, "Fail page---->" + failingUrl + "--->" + (System.currentTimeMillis() - startTime) + "ms");
        // The listener receives the failing URL in place of the description text.
        pageListener.onPageError(errorCode, failingUrl);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // If the interceptor returns null, WebView fetches the resource over the network as usual.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    public interface PageListener {
        void onPageStarted(String url);

        void onPageError(int errorCode, String url);

        void onPageFinished(String url);
    }
}
