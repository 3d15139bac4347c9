package com.quavatro.cyvozo.business.user.portrait;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/**
 * Callbacks for loading head frames and banners on the portrait page.
 */
public interface PortraitCallback {
    interface HeadFrameCallback {
        void onHeadFramesLoaded(ArrayList<UserModel.HeadFrameInfo> frames);

        void onLoadFinished(boolean result);
    }

    interface BannerCallback {
        void onBannersLoaded(ArrayList<HomeBannerItemModel> banners);

        void onLoadStarted();
    }
}
