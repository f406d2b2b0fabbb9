/*
 * Forwards each page title, paired with the view's current URL, to a TitleListener. It also
 * funnels every file-chooser entry point into two empty hooks. The three openFileChooser overloads
 * go to startFileChooserForPreVersion, and onShowFileChooser goes to startFileChooserForLollipop,
 * so a subclass only has to override those two hooks.
 */
package com.pridatra.catchtoy.helper;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseWebChromeClient extends WebChromeClient {

    public TitleListener mListener;

    public BaseWebChromeClient(TitleListener listener){
        mListener = listener;
    }

    @Override public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The listener from the constructor must be non-null. The URL is read from the view when
        // the title arrives, since the callback itself carries none.
        mListener.onTitleReceived(view.getUrl(),title);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // This overload receives no accept type, so an empty string is passed in its place.
        startFileChooserForPreVersion(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        startFileChooserForPreVersion(valueCallback, acceptType);
    }

    /** 文件选择交给 startFileChooserForLollipop 处理 */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        startFileChooserForLollipop(filePathCallback,fileChooserParams);

        // Returning true claims the request, which leaves the startFileChooserForLollipop override
        // responsible for answering filePathCallback.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        // The capture hint is dropped; only the accept type reaches the hook.
        startFileChooserForPreVersion(uploadMsg,acceptType);

    }

    /** 子类重写以处理文件选择 */
    public void startFileChooserForPreVersion(ValueCallback<Uri> uploadMsg, String acceptType) {

    }


    public void startFileChooserForLollipop(ValueCallback<Uri[]> filePathCallback,
                                               FileChooserParams fileChooserParams) {
    }


    public interface TitleListener {
        void onTitleReceived(String url, String title);
    }
}
