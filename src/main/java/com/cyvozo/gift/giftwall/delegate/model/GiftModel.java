/*
 * Gift record parsed by Gson and serializable, with two nested types for a resource id and a
 * banner. Identity is the id alone: equals and hashCode both use it, so two gifts with the same id
 * but different counts or prices are equal. clone copies the object plus its extra and display,
 * while lists, arrays and the nested resource and banner stay shared. from_type marks where the
 * gift came from; PackersModel.setGiftModel sets it to FROM_TYPE_PACKAGE.
 */
package com.cyvozo.gift.giftwall.delegate.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName GiftModel
 * Description 礼物数据
 */
public class GiftModel implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public static final int FROM_TYPE_PACKAGE=1;
	public static final int FROM_TYPE_VEHICLE=3;
	public static final int FROM_TYPE_INTIMATE=4;

	public static class ResourceID implements ProguardKeep {
		public int id;
	}

	public static class LuckGiftBanner implements ProguardKeep {
		public String title;
		public String content;
		public String url;
		public String background_image;
		public int image_format_type;
	}

	public ResourceID resource;
	@SerializedName("id")
	public int id;
	@SerializedName("name")
	public String name;
	@SerializedName("gold_type")
	public int gold_type;
	@SerializedName("icon")
	public String icon;
	public long duration;
	@SerializedName("second_currency")
	public String second_currency;

	@SerializedName("gold")
	public int gold;
	@SerializedName("exp")
	public int exp;
	@SerializedName("tag")
	public String tag;
	@SerializedName("image")
	public String image;
	@SerializedName("type")
	public int type;
	@SerializedName("busi_type")
	public int bizType;//业务类型
	/**
	 * Starts false; equals ignores it, so a selected and an unselected copy with the same id are
	 * equal.
	 */
	public boolean isSelected = false; // 是否被选中
	@SerializedName("dyna")
	public int dyna;
	@SerializedName("gift_banner")
	public LuckGiftBanner luckGiftBanner;
	@SerializedName("dynamic")
	public List<Object> giftDynamics = new ArrayList<>();
	@SerializedName("gift_icon_id")
	public int[] gift_icon_id;
	@SerializedName("is_show_banner")
	public boolean isShowBanner;
	@SerializedName("extra")
	public GiftExtra extra;

	public int bundle;

	public int channel;
	public int bundle_effect_id;
	public int count;//数量
	public String ec;
	public int from_type;
	@SerializedName("vehicle_icon_id")
	public int[] vehicle_icon_id;
	@SerializedName("show_icon")
	public String show_icon;

	@SerializedName("guuid")
	public String guuid = "";

	public int vehicle_point;
	public double widthRate;
	public double heightRate;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GiftModel model = (GiftModel) o;

		return id == model.id;

	}

	@Override
	public GiftModel clone() {
		GiftModel model = null;
		try {
			// super.clone copies every field by reference, so extra and display are replaced below
			// to keep changes on the copy's display off the original.
			model = (GiftModel) super.clone();
			if (model.extra != null) {
				model.extra = (GiftExtra) model.extra.clone();
				if (model.extra.display != null)
					model.extra.display = (GiftDisplay) model.extra.display.clone();
			}
		} catch (CloneNotSupportedException e) {
			// On failure the stack trace is printed and null is returned, so callers get null
			// rather than an exception.
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public int hashCode() {
		// Returning id keeps hashCode consistent with equals: gift 42 hashes to 42 in every copy.
		return id;
	}

	@Override
	public String toString() {
		// Leaves out resource, duration, count, guuid and the other fields not listed here.
		return "GiftModel{" +
				"id=" + id +
				", name='" + name + '\'' +
				", gold_type=" + gold_type +
				", icon='" + icon + '\'' +
				", second_currency='" + second_currency + '\'' +
				", gold=" + gold +
				", exp=" + exp +
				", tag='" + tag + '\'' +
				", image='" + image + '\'' +
				", type=" + type +
				", isSelected=" + isSelected +
				", dyna=" + dyna +
				", giftDynamics=" + giftDynamics +
				", gift_icon_id=" + Arrays.toString(gift_icon_id) +
				", extra=" + extra +
				", bundle=" + bundle +
				", channel=" + channel +
				", bundle_effect_id=" + bundle_effect_id +
				", ec='" + ec + '\'' +
				", from_type=" + from_type +
				'}';
	}
}
