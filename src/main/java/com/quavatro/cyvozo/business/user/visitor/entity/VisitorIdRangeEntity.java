/*
 * Decides whether a uid counts as a visitor by testing it against only the first range in data.
 * The range bounds arrive as decimal strings and are parsed on each call.
 */
package com.quavatro.cyvozo.business.user.visitor.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * 游客uid范围，uid落在第一个区间 [from, to) 内即为游客
 */

public class VisitorIdRangeEntity extends BaseModel {

    public List<RangeEntity> data;


    private static class RangeEntity implements ProguardKeep {
        public String from;
        public String to;

        @Override
        public String toString() {
            return "RangeEntity{" +
                    "from='" + from + '\'' +
                    ", to='" + to + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Returns false for a null entity or an empty list. Otherwise from is inclusive and to is
     * exclusive: with from "100" and to "200", uids 100 and 150 give true and 200 gives false.
     */
    public static boolean isVisitor(int uid, VisitorIdRangeEntity entity) {
        if (entity == null || CollectionUtils.isEmpty(entity.data)) {
            return false;
        }

        RangeEntity rangeEntity = entity.data.get(0);
        long from = 0;
        long to = 0;
        // A bound that is null or not a number throws here and keeps its value 0.
        try {
            from = Long.valueOf(rangeEntity.from);
            to = Long.valueOf(rangeEntity.to);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (uid >= from && uid < to) {
            return true;
        }
        return false;
    }
}
