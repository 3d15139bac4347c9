package com.quavatro.cyvozo.common.widget.webkit;

/**
 * What a web dialog hears from its page loading (the same events as {@link WebPageListener}, which
 * the web clients report to).
 */
public interface WebViewListener extends WebPageListener {
}
