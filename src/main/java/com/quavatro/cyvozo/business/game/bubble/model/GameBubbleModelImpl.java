/*
 * Sends each bubble-game request. Every method fills a fresh private param object, whose
 * ApiRequest annotation names the URL key and builder, then hands it to HttpWorkerWrapper.get or
 * post with a typed HttpResponse and the caller's callback. The Observable from the wrapper is
 * returned unchanged. The class keeps no fields, so no state carries over between calls.
 */
package com.quavatro.cyvozo.business.game.bubble.model;

import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleBeat;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleBuy;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleConfig;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleEnter;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleHammer;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleRank;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleReward;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleSetting;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleSwitch;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * 气泡砸蛋
 */

public class GameBubbleModelImpl implements IGameBubbleModel {


    /**
     * Reads the game config through the generic app-config endpoint, selecting it by a fixed key
     * string.
     */
    @Override
    public Observable<HttpResponse<GameBubbleConfig>> getConfig(HttpCallback<HttpResponse<GameBubbleConfig>> callback) {
        // Creating a new param per call keeps concurrent requests from sharing values.
        BubbleConfigParam param = new BubbleConfigParam();
        param.key = "ss_bubble_config";
        return HttpWorkerWrapper.get(param, new HttpResponse(GameBubbleConfig.class), callback, (byte) 0);
    }

    /**
     * Reads the user's switch state for the bubble business; setSwitch writes to the same URL key
     * by POST.
     */
    @Override
    public Observable<HttpResponse<GameBubbleSwitch>> getSwitch(HttpCallback<HttpResponse<GameBubbleSwitch>> callback) {
        BubbleSwitchParam param = new BubbleSwitchParam();
        param.business = "bubble";
        return HttpWorkerWrapper.get(param, new HttpResponse(GameBubbleSwitch.class), callback, (byte) 0);
    }

    /**
     * The enter request carries no parameters of its own.
     */
    @Override
    public Observable<HttpResponse<GameBubbleEnter>> getEnter(HttpCallback<HttpResponse<GameBubbleEnter>> callback) {
        BubbleEnterParam param = new BubbleEnterParam();
        return HttpWorkerWrapper.get(param, new HttpResponse(GameBubbleEnter.class), callback, (byte) 0);

    }

    /**
     * Purchase goes by POST with propid, count, cost and liveid copied onto the param as given; no
     * check on their values is made here.
     */
    @Override
    public Observable<HttpResponse<GameBubbleBuy>> buyProp(int propid, int count, int cost, String liveid, HttpCallback<HttpResponse<GameBubbleBuy>> callback) {
        BubbleBuyParam param = new BubbleBuyParam();
        param.propid = propid;
        param.count = count;
        param.cost = cost;
        param.liveid = liveid;
        return HttpWorkerWrapper.post(param, new HttpResponse<>(GameBubbleBuy.class), callback, (byte) 0);
    }

    /**
     * The beat request goes by POST; propid, count, liveid and nowait are copied onto the param
     * object as given.
     */
    @Override
    public Observable<HttpResponse<GameBubbleBeat>> beatHammer(int propid, int count, String liveid, boolean nowait, HttpCallback<HttpResponse<GameBubbleBeat>> callback) {
        BubbleBeatParam param = new BubbleBeatParam();
        param.propid = propid;
        param.count = count;
        param.liveid = liveid;
        param.nowait = nowait;
        return HttpWorkerWrapper.post(param, new HttpResponse<>(GameBubbleBeat.class), callback, (byte) 0);
    }

    /**
     * Requests a page of reward history by GET; offset and count are sent as given, so the caller
     * keeps track of paging.
     */
    @Override
    public Observable<HttpResponse<GameBubbleReward>> getRewards(int offset, int count, HttpCallback<HttpResponse<GameBubbleReward>> callback) {
        BubbleRewardParam param = new BubbleRewardParam();
        param.offset = offset;
        param.count = count;
        return HttpWorkerWrapper.get(param, new HttpResponse(GameBubbleReward.class), callback, (byte) 0);
    }

    /**
     * Requests a rank page by GET for the given day, with the same offset and count paging as
     * getRewards.
     */
    @Override
    public Observable<HttpResponse<GameBubbleRank>> getRank(int day, int offset, int count, HttpCallback<HttpResponse<GameBubbleRank>> callback) {

        BubbleRankParam param = new BubbleRankParam();
        param.day = day;
        param.offset = offset;
        param.count = count;
        return HttpWorkerWrapper.get(param, new HttpResponse(GameBubbleRank.class), callback, (byte) 0);
    }

    /**
     * Writes a switch by POST under business "bubble", sending the enum's value: 2 for ON, 1 for
     * OFF. A null inkeSwitch throws NullPointerException before any request is built.
     */
    @Override
    public Observable<HttpResponse<GameBubbleSetting>> setSwitch(int id, InkeSwitch inkeSwitch, HttpCallback<HttpResponse<GameBubbleSetting>> callback) {
        BubbleSettingParam param = new BubbleSettingParam();
        param.business = "bubble";
        param.id = id;
        param.value = inkeSwitch.value;
        return HttpWorkerWrapper.post(param, new HttpResponse<>(GameBubbleSetting.class), callback, (byte) 0);
    }

    /**
     * Requests hammer info by GET with no parameters.
     */
    @Override
    public Observable<HttpResponse<GameBubbleHammer>> getHammer(HttpCallback<HttpResponse<GameBubbleHammer>> callback) {
        BubbleHammerParam param = new BubbleHammerParam();
        return HttpWorkerWrapper.get(param, new HttpResponse(GameBubbleHammer.class), callback, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(urlKey = "Serviceik_HOST/api/appconfig/get_raw", builder = InkeDefaultURLBuilder.class)
    private static class BubbleConfigParam extends ParamEntity {
        /**
         * Holds the config name that getConfig sets.
         */
        String key;
    }

    /**
     * Shares its URL key with BubbleSettingParam; the two differ in HTTP method and in the id and
     * value fields.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/user/base/switch", builder = InkeDefaultURLBuilder.class)
    private static class BubbleSwitchParam extends ParamEntity {
        String business;
    }

    /**
     * Declares no fields of its own.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/bubble/enter", builder = InkeDefaultURLBuilder.class)
    private static class BubbleEnterParam extends ParamEntity {
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/bubble/buy", builder = InkeDefaultURLBuilder.class)
    private static class BubbleBuyParam extends ParamEntity {
        int propid;
        int count;
        int cost;
        String liveid;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/bubble/beat", builder = InkeDefaultURLBuilder.class)
    private static class BubbleBeatParam extends ParamEntity {
        int propid;
        int count;
        String liveid;
        boolean nowait;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/bubble/reward_list", builder = InkeDefaultURLBuilder.class)
    private static class BubbleRewardParam extends ParamEntity {
        int offset;
        int count;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "/api/bubble/rank_list", builder = InkeDefaultURLBuilder.class)
    private static class BubbleRankParam extends ParamEntity {
        int day;
        int offset;
        int count;
    }

    /**
     * Same URL key as BubbleSwitchParam, sent by POST with the switch id and its numeric value.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/user/base/switch", builder = InkeDefaultURLBuilder.class)
    private static class BubbleSettingParam extends ParamEntity {
        String business;
        int id;
        int value;
    }

    /**
     * Declares no fields of its own.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/bubble/info", builder = InkeDefaultURLBuilder.class)
    private static class BubbleHammerParam extends ParamEntity {
    }
}
