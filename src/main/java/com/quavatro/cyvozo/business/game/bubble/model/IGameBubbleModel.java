/*
 * Declares the bubble game's network calls. Each call takes an HttpCallback for a typed
 * HttpResponse and returns an rx Observable of that response. InkeSwitch supplies the on/off
 * values that setSwitch sends. GameBubbleModelImpl implements the interface by building one
 * request per call.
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
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * 气泡砸蛋
 */

public interface IGameBubbleModel {

    Observable<HttpResponse<GameBubbleConfig>> getConfig(HttpCallback<HttpResponse<GameBubbleConfig>> callback);

    Observable<HttpResponse<GameBubbleSwitch>> getSwitch(HttpCallback<HttpResponse<GameBubbleSwitch>> callback);

    Observable<HttpResponse<GameBubbleEnter>> getEnter(HttpCallback<HttpResponse<GameBubbleEnter>> callback);

    /**
     * count and cost are sent as separate values; nothing here ties cost to count.
     */
    Observable<HttpResponse<GameBubbleBuy>> buyProp(int propid, int count, int cost, String liveid, HttpCallback<HttpResponse<GameBubbleBuy>> callback);

    Observable<HttpResponse<GameBubbleBeat>> beatHammer(int propid, int count, String liveid, boolean nowait, HttpCallback<HttpResponse<GameBubbleBeat>> callback);

    /**
     * offset and count page through the results; the implementation does no bounds checking.
     */
    Observable<HttpResponse<GameBubbleReward>> getRewards(int offset, int count, HttpCallback<HttpResponse<GameBubbleReward>> callback);

    Observable<HttpResponse<GameBubbleRank>> getRank(int day, int offset, int count, HttpCallback<HttpResponse<GameBubbleRank>> callback);

    Observable<HttpResponse<GameBubbleSetting>> setSwitch(int id, InkeSwitch inkeSwitch, HttpCallback<HttpResponse<GameBubbleSetting>> callback);

    Observable<HttpResponse<GameBubbleHammer>> getHammer(HttpCallback<HttpResponse<GameBubbleHammer>> callback);

    /**
     * Maps on and off to the integers the switch endpoint takes: ON sends 2 and OFF sends 1, so
     * ordinal() must not be used in their place.
     */
    enum InkeSwitch {
        ON(2),
        OFF(1);

        /**
         * GameBubbleModelImpl.setSwitch reads this as the request's value field.
         */
        public final int value;

        InkeSwitch(int val) {
            value = val;
        }
    }
}
