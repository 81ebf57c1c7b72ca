/*
 * inject registers the bridge on a WebView under JS_OBJECT. Calls from the page are parsed and
 * handed to the listener on the main thread, and replies go out through sendToJs, also on the main
 * thread. release detaches the listener and the web view and cancels queued work; after that both
 * directions stay quiet.
 */
package com.bytedance.sdk.dp.core.business.web.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The bridge between the SDK's pages and the app: the page calls
 * {@code window.ToutiaoJSBridge._invokeMethod(json)} (see {@link Js2JavaMsg}); answers and events
 * go back through {@code ToutiaoJSBridge._handleMessageFromToutiao(json)}.
 */
public class DPBridge {

    static final String JS_OBJECT = "ToutiaoJSBridge";

    /**
     * Calls from the page arrive on a thread other than the main one, and evaluateJavascript
     * belongs on the main thread, so both directions post here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    private IBridgeListener mListener;

    private DPBridge(WebView webView) {
        mWebView = webView;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public static DPBridge inject(WebView webView) {
        DPBridge bridge = new DPBridge(webView);
        if (webView != null) {
            webView.addJavascriptInterface(bridge, JS_OBJECT);
        }
        return bridge;
    }

    public DPBridge setListener(IBridgeListener listener) {
        mListener = listener;
        return this;
    }

    @JavascriptInterface
    public void _invokeMethod(final String json) {
        // Malformed JSON, or a message without func, parses to null and is dropped.
        final Js2JavaMsg msg = Js2JavaMsg.parse(json);
        if (msg == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, not when it is posted, so a release in
                // between drops the call.
                IBridgeListener listener = mListener;
                if (listener == null) {
                    return;
                }
                // Any type other than TYPE_ON, including the default TYPE_CALL, goes to
                // onJsInvoke.
                if (Js2JavaMsg.TYPE_ON.equals(msg.type)) {
                    listener.onJsOn(msg.func, msg);
                } else {
                    listener.onJsInvoke(msg.func, msg);
                }
            }
        });
    }

    void sendToJs(final JSONObject msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.evaluateJavascript("javascript:" + JS_OBJECT + "._handleMessageFromToutiao("
                            + msg.toString() + ")", null);
                }
            }
        });
    }

    public void release() {
        mListener = null;
        if (mWebView != null) {
            try {
                mWebView.removeJavascriptInterface(JS_OBJECT);
            } catch (Throwable ignore) {
            }
            mWebView = null;
        }
        // Clears calls and replies still queued, so none run after release.
        mHandler.removeCallbacksAndMessages(null);
    }
}
