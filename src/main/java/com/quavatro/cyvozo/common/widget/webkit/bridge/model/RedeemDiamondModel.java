package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code redeemDiamonds} call: the result of the exchange (code 0 is success). */
public class RedeemDiamondModel implements ProguardKeep {

    public String action;
    public Info info;

    public static class Info implements ProguardKeep {
        public int code = -1;
        public String message;

        public boolean isSuccess() {
            return code == 0;
        }
    }
}
