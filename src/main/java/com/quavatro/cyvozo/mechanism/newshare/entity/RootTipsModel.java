package com.quavatro.cyvozo.mechanism.newshare.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/** The server's share settings: texts, channel icons, the title block and the safe web domains. */
public class RootTipsModel extends BaseModel {
    public ArrayList<TipsModel> tips;
    public ArrayList<MarksModel> marks;
    public ShareTitleBlockModel share_title_block;
    public ArrayList<String> safe_web_domain;

    public ArrayList<TipsModel> getTips() {
        return tips;
    }
}
