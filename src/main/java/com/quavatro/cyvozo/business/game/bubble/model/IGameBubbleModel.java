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

import rx.c_2;

/**
 * 气泡砸蛋
 */

public interface IGameBubbleModel {

    /**
     * Every call takes a callback and also returns the request handle. Each call is one request.
     */
    c_2<HttpResponse<GameBubbleConfig>> getConfig(HttpCallback<HttpResponse<GameBubbleConfig>> callback);

    c_2<HttpResponse<GameBubbleSwitch>> getSwitch(HttpCallback<HttpResponse<GameBubbleSwitch>> callback);

    c_2<HttpResponse<GameBubbleEnter>> getEnter(HttpCallback<HttpResponse<GameBubbleEnter>> callback);

    c_2<HttpResponse<GameBubbleBuy>> buyProp(int propid, int count, int cost, String liveid, HttpCallback<HttpResponse<GameBubbleBuy>> callback);

    c_2<HttpResponse<GameBubbleBeat>> beatHammer(int propid, int count, String liveid, boolean nowait, HttpCallback<HttpResponse<GameBubbleBeat>> callback);

    c_2<HttpResponse<GameBubbleReward>> getRewards(int offset, int count, HttpCallback<HttpResponse<GameBubbleReward>> callback);

    /**
     * day, offset and count pass straight through as ranking query parameters.
     */
    c_2<HttpResponse<GameBubbleRank>> getRank(int day, int offset, int count, HttpCallback<HttpResponse<GameBubbleRank>> callback);

    c_2<HttpResponse<GameBubbleSetting>> setSwitch(int id, InkeSwitch inkeSwitch, HttpCallback<HttpResponse<GameBubbleSetting>> callback);

    c_2<HttpResponse<GameBubbleHammer>> getHammer(HttpCallback<HttpResponse<GameBubbleHammer>> callback);

    /**
     * The server's switch values are ON = 2 and OFF = 1. Sending the ordinal or a boolean would
     * send the wrong number, so always send value.
     */
    enum InkeSwitch {
        ON(2),
        OFF(1);

        public final int value;

        InkeSwitch(int val) {
            value = val;
        }
    }
}
