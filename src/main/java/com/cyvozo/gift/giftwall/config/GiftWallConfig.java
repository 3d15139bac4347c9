package com.cyvozo.gift.giftwall.config;

import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;

/**
 * Sizes of the gift wall's pages: the page's full cell size (itemWidth x itemHeight, each gift
 * takes its widthRate and heightRate of it), the indicator drawable (paddingTop) and the divider
 * colour (paddingBottom), as in the other walls' layout config.
 */
public class GiftWallConfig extends GiftWallLayoutConfig {
}
