/*
 * Contract for a bridge that passes named events between Java and a WebView page. Handlers are
 * registered per event name with on, removed with off and checked with handles. The send variants
 * add an optional payload and an optional JockeyCallback. A validate listener is given a host
 * string and returns whether it is accepted.
 */
package com.fenberix.jockeyjs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface Jockey {
  public void configure(WebView webView);

  public void send(String eventName, WebView webView);

  public void send(String eventName, WebView webView, Object payload);

  public void send(String eventName, WebView webView, JockeyCallback callback);

  public void send(String eventName, WebView webView, Object payload, JockeyCallback callback);

  public void triggerCallbackOnWebView(WebView webView, int callbackId);

  public void setWebViewClient(WebViewClient webViewClient);

  public void on(String eventName, JockeyHandler... handlers);

  public void off(String eventName);

  public boolean handles(String eventName);

  public void setOnValidateListener(OnValidateListener validateListener);

  public static interface OnValidateListener {
    public boolean validate(String host);
  }
}
