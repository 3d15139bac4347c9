/*
 * Home ranking response whose data block carries a list of icon strings; data and icons stay null
 * when absent from the JSON.
 */
package com.quavatro.cyvozo.business.main.home.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * 首页排行数据
 */
public class HomeRankingResultModel extends BaseModel {

    public RankData data;

    public static class RankData implements ProguardKeep{
        public List<String> icons;
    }
}
