/*
 * Turns a FeedDataModel's notification entries into flat records, one per entry. Feed-level fields
 * (id, text, type, cover) are copied onto every record, and the entry's counts, time, text and
 * link are copied per record. The details of the entry's last user are copied only when that user
 * is present. The static converter builds the records, and the getters and setters expose each
 * field as it stands. getCommentId later reads a query parameter from the stored link after
 * resolving it through LinkParser, and it writes the resolved link back into the record.
 */
package com.quavatro.cyvozo.business.main.notification.model;

import android.net.Uri;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.link.LinkParser;

import java.util.ArrayList;
import java.util.List;

public class DynamicNotifyDaoModel implements ProguardKeep {
    /**
     * Set by the converter to the feed id followed directly by the notify type, e.g. feed 42 with
     * type "like" gives "42like".
     */
    String id;
    long feed_id;
    String feed_text;
    int feed_type;
    String feed_cover;
    String notify_type;
    int total_count;
    int read_count;
    long update_time;
    String last_text;
    /**
     * The last_user_* fields keep their Java defaults (0 or null) when the entry had no last user.
     */
    long last_user_id;
    int last_user_gender;
    int last_user_level;
    String last_user_location;
    String last_user_nick;
    String last_user_portrait;
    String link;

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public long getFeed_id() {
        return this.feed_id;
    }

    public void setFeed_id(final long feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_text() {
        return this.feed_text;
    }

    public void setFeed_text(final String feed_text) {
        this.feed_text = feed_text;
    }

    public int getFeed_type() {
        return this.feed_type;
    }

    public void setFeed_type(final int feed_type) {
        this.feed_type = feed_type;
    }

    public String getFeed_cover() {
        return this.feed_cover;
    }

    public void setFeed_cover(final String feed_cover) {
        this.feed_cover = feed_cover;
    }

    public String getNotify_type() {
        return this.notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public int getTotal_count() {
        return this.total_count;
    }

    public void setTotal_count(int total_count) {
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

    public void setUpdate_time(final long update_time) {
        this.update_time = update_time;
    }

    public String getLast_text() {
        return this.last_text;
    }

    public void setLast_text(final String last_text) {
        this.last_text = last_text;
    }

    public int getLast_user_gender() {
        return this.last_user_gender;
    }

    public void setLast_user_gender(final int last_user_gender) {
        this.last_user_gender = last_user_gender;
    }

    public long getLast_user_id() {
        return this.last_user_id;
    }

    public void setLast_user_id(final long last_user_id) {
        this.last_user_id = last_user_id;
    }

    public int getLast_user_level() {
        return this.last_user_level;
    }

    public void setLast_user_level(final int last_user_level) {
        this.last_user_level = last_user_level;
    }

    public String getLast_user_location() {
        return this.last_user_location;
    }

    public void setLast_user_location(final String last_user_location) {
        this.last_user_location = last_user_location;
    }

    public String getLast_user_nick() {
        return this.last_user_nick;
    }

    public void setLast_user_nick(final String last_user_nick) {
        this.last_user_nick = last_user_nick;
    }

    public String getLast_user_portrait() {
        return this.last_user_portrait;
    }

    public void setLast_user_portrait(final String last_user_portrait) {
        this.last_user_portrait = last_user_portrait;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(final String link) {
        this.link = link;
    }

    /**
     * Returns null for a null input and an empty list when the feed has no content models.
     * Otherwise it builds one record per entry, in the entry order.
     */
    public static List<DynamicNotifyDaoModel> SwitchModelTypeByFeedNotifyListModel(final FeedDataModel feedDataModel) {
        if (feedDataModel == null) {
            return null;
        }
        final List<DynamicNotifyDaoModel> list = new ArrayList<DynamicNotifyDaoModel>();
        if (feedDataModel.getNotifyContentModels() != null) {
            for (final FeedNotifyContentModel feedNotifyContentModel : feedDataModel.getNotifyContentModels()) {
                final DynamicNotifyDaoModel dynamicNotifyDaoModel = new DynamicNotifyDaoModel();
                // The type comes from FeedNotifyContentModel.getType, which substitutes "" for an
                // empty type, so a feed with id 7 and no type yields "7".
                dynamicNotifyDaoModel.id = String.valueOf(feedDataModel.getFeed_id()) + feedNotifyContentModel.getType();
                dynamicNotifyDaoModel.feed_id = feedDataModel.getFeed_id();
                dynamicNotifyDaoModel.feed_text = feedDataModel.getText();
                dynamicNotifyDaoModel.feed_type = feedDataModel.getType();
                dynamicNotifyDaoModel.feed_cover = feedDataModel.getCover();
                dynamicNotifyDaoModel.notify_type = feedNotifyContentModel.getType();
                dynamicNotifyDaoModel.total_count = feedNotifyContentModel.getTotal_count();
                dynamicNotifyDaoModel.read_count = feedNotifyContentModel.getRead_count();
                dynamicNotifyDaoModel.update_time = feedNotifyContentModel.getUpdate_time();
                dynamicNotifyDaoModel.last_text = feedNotifyContentModel.getLast_text();
                dynamicNotifyDaoModel.link = feedNotifyContentModel.getLink();
                // When the entry has no last user, this block is skipped, so the user columns stay
                // at 0 or null rather than holding stale values.
                if (feedNotifyContentModel.getLast_user() != null) {
                    dynamicNotifyDaoModel.last_user_id = feedNotifyContentModel.getLast_user().getId();
                    dynamicNotifyDaoModel.last_user_gender = feedNotifyContentModel.getLast_user().getGender();
                    dynamicNotifyDaoModel.last_user_level = feedNotifyContentModel.getLast_user().getLevel();
                    dynamicNotifyDaoModel.last_user_location = feedNotifyContentModel.getLast_user().getLocation();
                    dynamicNotifyDaoModel.last_user_nick = feedNotifyContentModel.getLast_user().getNick();
                    dynamicNotifyDaoModel.last_user_portrait = feedNotifyContentModel.getLast_user().getPortrait();
                }
                list.add(dynamicNotifyDaoModel);
            }
        }
        return list;
    }

    /**
     * Returns the "commendId" query parameter of the link, or null when the link is empty or the
     * parameter is absent. Each call also replaces the stored link with LinkParser's output, so
     * later calls parse an already-parsed link.
     */
    public String getCommentId() {
        String queryParameter;
        // The assignment inside the condition overwrites this.link before Uri.parse runs. The
        // short-circuit on an empty link avoids calling LinkParser at all in that case.
        if (!StringUtils.isEmpty((CharSequence)this.link) && (queryParameter = Uri.parse(this.link = LinkParser.parse(this.link)).getQueryParameter("commendId")) != null) {
            return queryParameter;
        }
        return null;
    }
}
