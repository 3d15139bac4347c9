package com.cyvozo.gift.giftwall.delegate.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Backpack response: each entry holds a gift, the count held and expire_at.
 */
public class PackersListModel extends BaseModel {
    
    public List<ItemListBean> item_list;
    
    public static class ItemListBean implements Serializable {
        public int count;
        public long expire_at;
        public GiftModel gift;
    }
}
