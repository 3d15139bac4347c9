package com.cyvozo.gift.enterroom;

import com.cyvozo.gift.delegate.event.EnterRoomEvent;

import java.util.List;

/**
 * 进场特效队列
 */
public interface EnterRoomEffects {

    /**
     * 进场特效队列
     */
    public interface EffectQueue {
        /**
         * 将一个进场特效事件入队列
         *
         * @param event 待入队的进场特效事件
         */
        public void add(EnterRoomEvent event);

        /**
         * 返回进场特效队列
         */
        public List getList();

        /**
         * 返回当前队列长度
         */
        public int size();
    }

    /**
     * 进场特效回调
     */
    public interface QueueCallback {
        /**
         * 更新显示
         */
        public void refresh();
    }
}
