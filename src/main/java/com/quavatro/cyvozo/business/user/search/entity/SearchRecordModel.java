package com.quavatro.cyvozo.business.user.search.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/** A record (a piece of content) of a star user listed under the star in the search results. */
public class SearchRecordModel implements ProguardKeep, Serializable {
}
