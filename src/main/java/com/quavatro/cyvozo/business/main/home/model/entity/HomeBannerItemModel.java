/*
 * Banner entry parsed from responses, with helpers that save one entry as JSON in PreferenceStore
 * under a key the caller gives and read it back. Storing null writes an empty string, which
 * getBannerItem then reports as null.
 */
package com.quavatro.cyvozo.business.main.home.model.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

public class HomeBannerItemModel implements ProguardKeep {
    public int id;
    /**
     * banner跳转url
     */
    public String jmp_url;
    /**
     * banner图路径
     */
    public String pic;
    /**
     * banner名字
     */
    public String name;
    /**
     * 启动页广告文件
     */
    public String launcher_ad_file;

    public static void storeBannerItem(String key, HomeBannerItemModel bannerItemModel) {
        if (bannerItemModel == null) {
            PreferenceStore.getInstance().putString(key, "");
        } else {
            PreferenceStore.getInstance().putString(key, new Gson().toJson(bannerItemModel));
        }
        // save() follows both branches, so the JSON and the empty-string case are both persisted.
        PreferenceStore.getInstance().save();
    }

    public static HomeBannerItemModel getBannerItem(String key) {
        String value = PreferenceStore.getInstance().getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Gson fills fields by name, such as jmp_url and pic, so renaming a field stops values
        // stored earlier from reading back into it.
        return new Gson().fromJson(value, HomeBannerItemModel.class);
    }
}
