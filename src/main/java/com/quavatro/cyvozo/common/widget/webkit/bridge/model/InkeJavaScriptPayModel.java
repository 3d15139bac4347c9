package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code jsPay} call: the payment it asks for (read, not acted on). */
public class InkeJavaScriptPayModel implements ProguardKeep {

    public String action;
    public Info info;

    public static class Info implements ProguardKeep {
        public String payType;
        public String productId;
        public String orderId;
    }
}
