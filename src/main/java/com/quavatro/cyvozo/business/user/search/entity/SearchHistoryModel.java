package com.quavatro.cyvozo.business.user.search.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/** One saved search of a user: the words, when they were searched and the row's own id. */
public class SearchHistoryModel implements ProguardKeep, Serializable {

    public int uid;

    public String title;

    public long millisecond;

    public long otherId;
}
