/*
 * Holds one notification entry for a feed: its type, total and read counts, update time, last
 * text, last user and link. DynamicNotifyDaoModel reads these fields through the getters to build
 * its records.
 */
package com.quavatro.cyvozo.business.main.notification.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

public class FeedNotifyContentModel implements ProguardKeep
{
    private String type;
    private int total_count;
    private int read_count;
    private long update_time;
    private String last_text;
    
    /**
     * May be null; DynamicNotifyDaoModel checks it before copying any user fields.
     */
    private FeedNotifyUserBean last_user;
    private String link;
    
    /**
     * Returns "" whenever StringUtils.isEmpty treats the type as empty. This keeps the id
     * concatenation in DynamicNotifyDaoModel free of a null type.
     */
    public String getType() {
        return StringUtils.isEmpty(this.type) ? "" : this.type;
    }
    
    public String getLink() {
        return this.link;
    }
    
    public void setLink(final String link) {
        this.link = link;
    }
    
    public void setType(final String type) {
        this.type = type;
    }
    
    public int getTotal_count() {
        return this.total_count;
    }
    
    public void setTotal_count(final int total_count) {
        this.total_count = total_count;
    }
    
    public int getRead_count() {
        return this.read_count;
    }
    
    public void setRead_count(final int read_count) {
        this.read_count = read_count;
    }
    
    public long getUpdate_time() {
        return this.update_time;
    }
    
    /**
     * The int argument is widened into the long field, so only values within the int range can be
     * set through this method.
     */
    public void setUpdate_time(final int update_time) {
        this.update_time = update_time;
    }
    
    public String getLast_text() {
        return this.last_text;
    }
    
    public void setLast_text(final String last_text) {
        this.last_text = last_text;
    }
    
    public FeedNotifyUserBean getLast_user() {
        return this.last_user;
    }
    
    public void setLast_user(final FeedNotifyUserBean last_user) {
        this.last_user = last_user;
    }
}
