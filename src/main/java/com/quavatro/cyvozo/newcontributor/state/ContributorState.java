package com.quavatro.cyvozo.newcontributor.state;

/**
 * 贡献榜周星榜新增状态
 */
public class ContributorState {
    /**
     * Starts false. Nothing in this class resets it once set.
     */
    public boolean selected = false;//是否主动点击 本周 来查看最新状态
}
