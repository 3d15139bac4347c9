/*
 * Item from the pack with getters and setters, tied to a GiftModel. Two items are equal when
 * item_id and src_type both match, and hashCode mixes the same two fields. Attaching a gift
 * through setGiftModel also marks that gift as coming from the package, and clone is shallow, so
 * the copy shares that gift.
 */
package com.cyvozo.gift.giftwall.delegate.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class PackersModel implements ProguardKeep, Serializable, Cloneable {

    private int item_id;
    private int src_type;
    /**
     * Starts at zero; neither constructor sets it, only setCount.
     */
    private int count = 0;
    private long expire_at;
    
    public int getSrc_type() {
        return src_type;
    }
    
    public void setSrc_type(int src_type) {
        this.src_type = src_type;
    }
    
    //背包数据
    private int item_type;
    private String item_type_name;
    private int buy_again;
    private String item_pic;
    private String item_small_pic;
    private int small_pic_res_id;
    private String item_name;
    private int using;
    private GiftModel giftModel;
    
    /**
     * select, widthRate and heightRate are not part of equals, so changing them alters neither
     * identity nor hash.
     */
    private boolean select;
    private double widthRate;
    private double heightRate;
    
    /**
     * Leaves every field at its default: zero, false or null.
     */
    public PackersModel() {
    }
    
    /**
     * Sets every field except count, expire_at and giftModel, which stay at zero and null until
     * their setters run.
     */
    public PackersModel(int item_id, int src_type, int item_type, String item_type_name, int buy_again, String item_pic, String item_small_pic,
                        int small_pic_res_id, String item_name, int using, boolean select, double widthRate, double heightRate) {
        this.item_id = item_id;
        this.src_type = src_type;
        this.item_type = item_type;
        this.item_type_name = item_type_name;
        this.buy_again = buy_again;
        this.item_pic = item_pic;
        this.item_small_pic = item_small_pic;
        this.small_pic_res_id = small_pic_res_id;
        this.item_name = item_name;
        this.using = using;
        this.select = select;
        this.widthRate = widthRate;
        this.heightRate = heightRate;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        PackersModel model = (PackersModel) o;
        
        // Both keys must match: item 7 from src_type 1 is not equal to item 7 from src_type 2.
        return item_id == model.item_id && src_type == model.src_type;
    }
    
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items share a hash: item_id 2 and src_type
        // 1 give 31 * 2 + 1 = 63. Large item_ids wrap around in int arithmetic, which hashing
        // allows.
        return 31 * item_id + src_type;
    }
    
    /**
     * Shallow copy: giftModel is shared, so changing it through the copy also changes the
     * original.
     */
    @Override
    public PackersModel clone() {
        PackersModel model = null;
        try {
            model = (PackersModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // With Cloneable implemented, Object.clone does not throw here; if it did, null would
            // be returned.
            e.printStackTrace();
        }
        return model;
    }
    
    public boolean isSelect() {
        return select;
    }
    
    public void setSelect(boolean select) {
        this.select = select;
    }
    
    public double getWidthRate() {
        return widthRate;
    }
    
    public void setWidthRate(double widthRate) {
        this.widthRate = widthRate;
    }
    
    public double getHeightRate() {
        return heightRate;
    }
    
    public void setHeightRate(double heightRate) {
        this.heightRate = heightRate;
    }
    
    public int getItem_id() {
        return item_id;
    }
    
    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }
    
    public int getItem_type() {
        return item_type;
    }
    
    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }
    
    public String getItem_type_name() {
        return item_type_name;
    }
    
    public void setItem_type_name(String item_type_name) {
        this.item_type_name = item_type_name;
    }
    
    public int getBuy_again() {
        return buy_again;
    }
    
    public void setBuy_again(int buy_again) {
        this.buy_again = buy_again;
    }
    
    public String getItem_pic() {
        return item_pic;
    }
    
    public void setItem_pic(String item_pic) {
        this.item_pic = item_pic;
    }
    
    public String getItem_small_pic() {
        return item_small_pic;
    }
    
    public void setItem_small_pic(String item_small_pic) {
        this.item_small_pic = item_small_pic;
    }
    
    public int getSmall_pic_res_id() {
        return small_pic_res_id;
    }
    
    public void setSmall_pic_res_id(int small_pic_res_id) {
        this.small_pic_res_id = small_pic_res_id;
    }
    
    public String getItem_name() {
        return item_name;
    }
    
    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }
    
    public int getUsing() {
        return using;
    }
    
    public void setUsing(int using) {
        this.using = using;
    }
    
    public GiftModel getGiftModel() {
        return giftModel;
    }
    
    public void setGiftModel(GiftModel giftModel) {
        this.giftModel = giftModel;
        // The passed gift must not be null, since its from_type is overwritten with
        // FROM_TYPE_PACKAGE; the change lands on the shared object, so every other holder of that
        // GiftModel sees it.
        giftModel.from_type = GiftModel.FROM_TYPE_PACKAGE;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpire_at(long expire_at) {
        this.expire_at = expire_at;
    }

    public long getExpire_at() {
        return expire_at;
    }
}
