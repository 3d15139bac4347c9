/*
 * Serializable payload holding a list of entries, each with a portrait string that a getter
 * exposes.
 */
package com.quavatro.cyvozo.business.user.account.event;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdateTop3Rank implements Serializable {

    public ArrayList<UpdateTop3RankData> score_info;

    /**
     * Must stay Serializable as well, because the list elements are serialized along with the
     * outer object.
     */
    public static class UpdateTop3RankData implements Serializable {
        public String portrait;

        public String getPortrait() {
            return portrait;
        }

    }
}
