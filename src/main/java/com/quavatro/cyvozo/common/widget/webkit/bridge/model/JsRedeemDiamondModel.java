package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/** The page's redeem diamonds result request as the web dialog receives it (the same JSON as {@link RedeemDiamondModel}). */
public class JsRedeemDiamondModel extends RedeemDiamondModel {
}
