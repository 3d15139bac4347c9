package com.quavatro.cyvozo.newcontributor.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer of api/live/share_addr: the address a contribution list share links to (the creator's id
 * and the list's parameters are appended to it), with the share's title and text.
 */
public class DynamicShareEntity extends BaseModel {
    public String share_addr;
    public String title;
    public String content;
}
