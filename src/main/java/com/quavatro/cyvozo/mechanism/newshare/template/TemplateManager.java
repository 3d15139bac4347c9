/*
 * Keeps the server-provided share configuration for the app in one singleton: tips, marks, a share
 * title block and safe web domains. loadTips first applies the JSON cached in preferences, once
 * per process. It then requests fresh data, and a successful response with dm_error 0 is saved
 * back to preferences and applied. applyTips replaces a field only when the incoming value is
 * present, so values from the cache or an earlier response survive partial updates. Each getter
 * returns remoteRootTips' value when isLoaded() is true and that value is present, and falls back
 * to the applied field otherwise.
 */
package com.quavatro.cyvozo.mechanism.newshare.template;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.newshare.entity.MarksModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.RootTipsModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.ShareTitleBlockModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.TipsModel;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

public final class TemplateManager {

    private static final TemplateManager INSTANCE = new TemplateManager();

    /**
     * tips and marks start as empty lists, while shareTitleBlock and safeWebDomains stay null
     * until a model supplying them is applied.
     */
    private ArrayList<TipsModel> tips;
    private ArrayList<MarksModel> marks;
    private ShareTitleBlockModel shareTitleBlock;
    private ArrayList<String> safeWebDomains;
    private boolean loaded = false;

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private RootTipsModel remoteRootTips;

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    private TemplateManager() {
        this.tips = new ArrayList<>();
        this.marks = new ArrayList<>();
    }

    private boolean isLoaded() {
        return loaded;
    }

    public void loadTips() {
        loadCachedTipsOnce();
        buildTipsRequest(new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The raw HttpCallback receives a BaseResponse, which is cast to the response type
                // that buildTipsRequest was created with.
                handleResponse((HttpResponse<RootTipsModel>) baseResponse);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
            }

            public void handleResponse(HttpResponse<RootTipsModel> response) {
                RootTipsModel rootTipsModel = response.getData();
                // Only responses whose dm_error is 0 are written to the cache and applied; any
                // other code leaves both untouched.
                if (rootTipsModel != null && rootTipsModel.dm_error == 0) {
                    saveTipsCache(rootTipsModel);
                    applyTips(rootTipsModel);
                }
            }
        }).subscribe();
    }

    private void loadCachedTipsOnce() {
        // The cache is read on the first loadTips call only; later calls go straight to the
        // network request.
        if (initialized.compareAndSet(false, true)) {
            RootTipsModel tipsModel = readCachedTips();
            if (tipsModel != null) {
                applyTips(tipsModel);
            }
        }
    }

    private RootTipsModel readCachedTips() {
        // An absent entry yields an empty string; if parsing returns null, nothing is applied.
        String tipJson = PreferenceStore.getInstance().getString("tips", "");
        RootTipsModel tipsModel = JsonParser.fromJson(tipJson, RootTipsModel.class);
        return tipsModel;
    }

    private void saveTipsCache(RootTipsModel rootTipsModel) {
        // The whole model is stored as JSON under "tips", replacing the previous cache, and commit
        // persists it.
        PreferenceStore.getInstance().putString("tips", JsonParser.toJson(rootTipsModel));
        PreferenceStore.getInstance().commit();
    }



    private static Observable<HttpResponse<RootTipsModel>> buildTipsRequest(HttpCallback<HttpResponse<RootTipsModel>> callback) {
        return HttpWorkerWrapper.request(new GetShareTipsReq(), new HttpResponse(RootTipsModel.class), callback, (byte) 0);
    }

    /**
     * For example, a model with empty tips but two marks leaves the old tips list in place and
     * replaces marks with the two new entries.
     */
    private void applyTips(RootTipsModel tipsModel) {
        if (tipsModel != null) {
            if (!CollectionUtils.isEmpty(tipsModel.getTips())) {
                tips = tipsModel.getTips();
            }
            if (!CollectionUtils.isEmpty(tipsModel.marks)) {
                marks = tipsModel.marks;
            }
            if (tipsModel.share_title_block != null) {
                shareTitleBlock = tipsModel.share_title_block;
            }
            // safe_web_domain must be non-empty here, whereas getSafeWebDomains below only checks
            // the remote value for null.
            if (!CollectionUtils.isEmpty(tipsModel.safe_web_domain)) {
                safeWebDomains = tipsModel.safe_web_domain;
            }
        }
    }

    public ArrayList<MarksModel> getMarks() {
        // All three conditions must hold for the remote list to win; otherwise the list last set
        // by applyTips, or the initial empty list, is returned.
        if (isLoaded() && remoteRootTips != null && !CollectionUtils.isEmpty(remoteRootTips.marks)) {
            return remoteRootTips.marks;
        }
        return marks;
    }

    public ArrayList<TipsModel> getTips() {
        if (isLoaded() && remoteRootTips != null && !CollectionUtils.isEmpty(remoteRootTips.tips)) {
            return remoteRootTips.tips;
        }
        return tips;
    }

    public ShareTitleBlockModel getShareTitleBlock() {
        if (isLoaded() && remoteRootTips != null && remoteRootTips.share_title_block != null) {
            return remoteRootTips.share_title_block;
        }
        return shareTitleBlock;
    }

    public ArrayList<String> getSafeWebDomains() {
        // Unlike getMarks and getTips, this getter returns an empty remote list too, because it
        // tests only for null.
        if (isLoaded() && remoteRootTips != null && remoteRootTips.safe_web_domain != null) {
            return remoteRootTips.safe_web_domain;
        }
        return safeWebDomains;
    }

    /**
     * The annotation binds this parameterless request to the "App_HOST/api/live/tips" URL key,
     * resolved through InkeDefaultURLBuilder.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/live/tips", builder = InkeDefaultURLBuilder.class)
    private static class GetShareTipsReq extends ParamEntity {

    }

}
