/*
 * Implements the page–native bridge as one shared instance. The client installed by configure
 * catches jockey: URLs, and process checks the current page's host against an optional listener.
 * It then either runs and drops a stored callback, or decodes an event envelope, runs its handlers
 * and acknowledges it. send numbers each outgoing message and keeps its callback until the page
 * answers. All other URLs and page callbacks go to the client given to setWebViewClient.
 */
package com.fenberix.jockeyjs;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between a page and native code.
 *
 * Page to native: the page loads jockey://event/ID?JSON, JSON being {type, payload}; the handlers
 * of type run and the page's callback ID is triggered. Native to page: send loads
 * javascript:Jockey.trigger(type, id, payload); the page answers jockey://callback/ID.
 */
public class JockeyImpl implements Jockey {
  private static final String TAG = "Jockey";
  private static JockeyImpl instance;

  /**
   * Event name to its handler array; on replaces the whole array.
   */
  private final Map<String, JockeyHandler[]> handlers = new HashMap<String, JockeyHandler[]>();
  private final Map<Integer, JockeyCallback> callbacks = new HashMap<Integer, JockeyCallback>();
  /**
   * One counter for all events: the first send gets 0, the next 1, and so on.
   */
  private int messageCount = 0;
  private WebViewClient client;
  private OnValidateListener validateListener;

  /** The app's one bridge. */
  public static synchronized Jockey getDefault() {
    // getDefault is synchronized, so concurrent first calls still create only one instance.
    if (instance == null) {
      instance = new JockeyImpl();
    }
    return instance;
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void configure(WebView webView) {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new JockeyWebViewClient());
  }

  @Override
  public void send(String eventName, WebView webView) {
    send(eventName, webView, null, null);
  }

  @Override
  public void send(String eventName, WebView webView, Object payload) {
    send(eventName, webView, payload, null);
  }

  @Override
  public void send(String eventName, WebView webView, JockeyCallback callback) {
    send(eventName, webView, null, callback);
  }

  /** Called on the UI thread, as the WebView is. */
  @Override
  public void send(String eventName, WebView webView, Object payload, JockeyCallback callback) {
    int id;
    synchronized (this) {
      // The id is taken and the callback stored before loadUrl, so the page's reply can always
      // find it.
      id = messageCount++;
      if (callback != null) {
        callbacks.put(id, callback);
      }
    }
    webView.loadUrl("javascript:Jockey.trigger(\"" + eventName + "\", " + id + ", "
        + JSON.toJSONString(payload) + ")");
  }

  @Override
  public void triggerCallbackOnWebView(WebView webView, int callbackId) {
    // The id is passed to the page as a quoted string.
    webView.loadUrl("javascript:Jockey.triggerCallback(\"" + callbackId + "\")");
  }

  @Override
  public void setWebViewClient(WebViewClient webViewClient) {
    client = webViewClient;
  }

  /** The handlers given replace those that the event had. */
  @Override
  public synchronized void on(String eventName, JockeyHandler... handlers) {
    // Calling on with no handlers stores an empty array: handles then returns true, but nothing
    // runs for the event.
    this.handlers.put(eventName, handlers);
  }

  @Override
  public synchronized void off(String eventName) {
    handlers.remove(eventName);
  }

  @Override
  public synchronized boolean handles(String eventName) {
    return handlers.containsKey(eventName);
  }

  @Override
  public void setOnValidateListener(OnValidateListener validateListener) {
    this.validateListener = validateListener;
  }

  private void process(WebView webView, Uri uri) throws HostValidationException {
    String page = webView.getUrl();
    // This is the host of the page being shown, not of the jockey URL; it is null before any page
    // has a URL.
    String host = page == null ? null : Uri.parse(page).getHost();
    // With no listener set, every host passes.
    if (validateListener != null && !validateListener.validate(host)) {
      throw new HostValidationException();
    }
    int id = Integer.parseInt(uri.getLastPathSegment());
    if ("callback".equals(uri.getHost())) {
      JockeyCallback callback;
      synchronized (this) {
        // Removing the callback means it runs at most once; unknown or repeated ids are ignored.
        callback = callbacks.remove(id);
      }
      if (callback != null) {
        callback.call();
      }
    } else if ("event".equals(uri.getHost())) {
      // The query holds the {type, payload} JSON; id and host come from the URI and the page, not
      // from the JSON.
      JockeyWebViewPayload envelope = JSON.parseObject(uri.getQuery(), JockeyWebViewPayload.class);
      envelope.id = id;
      envelope.host = host;
      JockeyHandler[] list;
      synchronized (this) {
        // The array is read under the lock but run outside it, so other threads can call on or off
        // while handlers run.
        list = handlers.get(envelope.type);
      }
      if (list != null) {
        for (JockeyHandler handler : list) {
          handler.perform(envelope.payload);
        }
      }
      // The acknowledgment is sent even when no handler exists, so the page's callback always
      // fires for a parsed event.
      triggerCallbackOnWebView(webView, id);
    }
  }

  private class JockeyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Uri uri = Uri.parse(url);
      if ("jockey".equals(uri.getScheme())) {
        try {
          process(view, uri);
        } catch (HostValidationException e) {
          Log.e(TAG, "page host refused: " + view.getUrl());
        }
        // jockey URLs are always consumed, even when the host is refused, so the WebView never
        // tries to load them.
        return true;
      }
      // With no client set this returns false, letting the WebView load the URL itself.
      return client != null && client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      if (client != null) {
        client.onPageStarted(view, url, favicon);
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      if (client != null) {
        client.onPageFinished(view, url);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      if (client != null) {
        client.onReceivedError(view, errorCode, description, failingUrl);
      }
    }
  }
}
