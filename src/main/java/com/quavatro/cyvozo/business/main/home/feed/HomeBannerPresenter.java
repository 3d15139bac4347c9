/*
 * Loads two banner sets from a HomeBannerSource. The top set is handed straight to the view. From
 * the bottom set, only the first item's image is downloaded and saved as a PNG in the cache
 * directory, and that item, with the file path, is stored under "open_screen_info". Both request
 * subscriptions live in one CompositeSubscription. loadBanners cancels the previous pair before
 * starting new ones. release drops the model, so any later loadBanners call does nothing.
 */
package com.quavatro.cyvozo.business.main.home.feed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyvozo.gift.util.ImageLoader;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeBannerSource;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeTopBannerView;
import com.quavatro.cyvozo.business.main.home.model.HomeBannerRepository;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerResponseModel;
import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeBannerPresenter {

    private HomeTopBannerView view;
    private HomeBannerSource model;
    /**
     * Holds the top and bottom request subscriptions together, so a new load or release cancels
     * both at once; clear() keeps the composite usable for the next load.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public HomeBannerPresenter(HomeTopBannerView view) {
        this.view = view;
        this.model = new HomeBannerRepository();
    }

    public void loadBanners() {
        // Cancels the previous load first so late responses from it cannot reach the view after
        // new requests start.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
        // The model is only null after release, so calls made after release return here without
        // requesting anything.
        if (model == null) {
            return;
        }
        // This chain has no observeOn, so setTopBannerView runs on whatever thread
        // requestTopBanners emits on.
        Subscription topBannerSub = model.requestTopBanners().subscribe(new Subscriber<HttpResponse<HomeBannerResponseModel>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                AppLogger.d("home requestTopBanner error ");
                e.printStackTrace();
            }

            @Override
            public void onNext(HttpResponse<HomeBannerResponseModel> response) {
                handleTopBanners(response);
            }

            public void handleTopBanners(HttpResponse<HomeBannerResponseModel> response) {
                if (view == null) {
                    return;
                }
                // A missing response or missing data still updates the view, with an empty list,
                // instead of leaving the earlier banners in place.
                if (response == null || response.getData() == null) {
                    view.setTopBannerView(new ArrayList<HomeBannerItemModel>());
                    return;
                }
                view.setTopBannerView(response.getData().banner_list);
            }
        });

        // Results are moved to an io thread, so handleLauncherAd and the store and clear calls it
        // makes run off the main thread.
        Subscription bottomSub = model.requestBottomBanners().observeOn(Schedulers.io()).subscribe(new Subscriber<HttpResponse<HomeBannerResponseModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                AppLogger.d("home requestLauncherAD error " + e);
                e.printStackTrace();
            }

            @Override
            public void onNext(HttpResponse<HomeBannerResponseModel> response) {
                handleLauncherAd(response);
            }

            public void handleLauncherAd(HttpResponse<HomeBannerResponseModel> response) {
                if (view == null) {
                    return;
                }

                if (response != null && response.getData() != null) {
                    // Only item 0 is used as the launcher ad; a null or empty banner_list falls
                    // through to clearing the stored entry below.
                    if (response.getData().banner_list != null && response.getData().banner_list.size() > 0) {
                        HomeBannerItemModel ad = response.getData().banner_list.get(0);
                        // The bitmap arrives in the ImageLoader callback, which hands it with the
                        // ad to saveLauncherAd; the index is passed along but saveLauncherAd does
                        // not use it.
                        ImageLoader.load(ad.pic, ad.id, (index, bitmap) -> saveLauncherAd(ad, index, bitmap));
                        return;
                    }
                }
                // Storing null under "open_screen_info" clears any previously saved launcher ad
                // when no usable ad came back.
                HomeBannerItemModel.storeBannerItem("open_screen_info", null);
            }
        });
        subscriptions.add(topBannerSub);
        subscriptions.add(bottomSub);
    }


    /**
     * A null bitmap returns without touching the stored entry or the old file, so the previous
     * launcher ad stays in place. Otherwise the previously stored file is deleted before the new
     * one is written.
     */
    private static void saveLauncherAd(HomeBannerItemModel launcherAD, int index, Bitmap bitmap) {
        if (bitmap != null) {
            File dir = new File(StorageUtils.getCacheDir());
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The name comes from the picture URL's hashCode, which can be negative (for example
            // "-1234.png"); the same URL always maps to the same file and overwrites it.
            final File file = new File(dir, launcherAD.pic.hashCode() + ".png");
            HomeBannerItemModel tempAD = HomeBannerItemModel.getBannerItem("open_screen_info");
            // If the stored path equals the new file's path, that file is deleted here and then
            // recreated by the write below.
            if (tempAD != null && !TextUtils.isEmpty(tempAD.launcher_ad_file)) {
                File oldAdFile = new File(tempAD.launcher_ad_file);
                if (oldAdFile.exists()) {
                    oldAdFile.delete();
                }
            }
            // The stream is closed by try-with-resources. The item is stored with launcher_ad_file
            // set only after compress and flush succeed; on IOException the entry is cleared, so
            // no path to a partly written file is kept.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                launcherAD.launcher_ad_file = file.getAbsolutePath();
                HomeBannerItemModel.storeBannerItem("open_screen_info", launcherAD);
            } catch (IOException e) {
                e.printStackTrace();
                HomeBannerItemModel.storeBannerItem("open_screen_info", null);
            }
        }
    }

    /**
     * Nulling the model makes later loadBanners calls return early; clearing the subscriptions
     * stops pending responses from reaching the view.
     */
    public void release() {
        if (model != null) {
            model = null;
        }
        subscriptions.clear();
    }
}
