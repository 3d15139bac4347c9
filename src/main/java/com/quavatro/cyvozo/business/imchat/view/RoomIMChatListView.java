/*
 * Chat contact list shown inside a room, with the guide turned off. When the current live has a
 * creator who is another user and is missing from the list, a contact for that creator is inserted
 * at the top and the creator id is passed to the adapter. Tapping a contact opens a chat dialog
 * over the hosting activity instead of going to a chat room.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomIMChatListView extends IMChatListView {

    /**
     * Kept so a click can open the dialog; it must be an Activity for that to happen.
     */
    private Context context;

    public RoomIMChatListView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected boolean isGuideDisabled() {
        return true;
    }

    /**
     * 观众端：若会话列表中没有与主播的会话，则在列表顶部补充一条主播会话
     *
     * @param data 需要展示的数据
     */
    @Override
    public void setData(List<IChatContact> data) {

        UserModel master = getCreator();
        // With no creator, a creator without id, or a creator who is the current user, the list is
        // shown unchanged.
        if (master == null || master.id == 0 || master.id == UserManager.getInstance().getUid()) {
            super.setData(data);
            return;
        }

        // The insertion goes into a copy, so the caller's list is not changed.
        List<IChatContact> list = new ArrayList<>(data);

        boolean has = false;
        for (IChatContact datum : list) {
            // Matches on peer id only.
            if (datum.getPeer_id() == master.id) {
                has = true;
                break;
            }
        }

        if (!has) {
            // The creator id reaches the adapter only when the creator row is inserted here.
            adapter.setCreatorId(master.id);
            IMChatContactEntity contact = new IMChatContactEntity();
            // The inserted contact carries only the creator's user JSON and peer id.
            contact.setContact_user(JsonParser.toJson(master));
            contact.setPeer_id(master.id);
            list.add(0, contact);
        }

        super.setData(list);
    }

    private UserModel getCreator() {
        LiveModel liveModel = RoomManager.ins().currentLive;
        if (liveModel == null) {
            return null;
        }

        return liveModel.creator;
    }

    /**
     * 跳转到聊天界面
     * @param view 触发跳转的view
     * @param contact 跳转的目标用户信息
     * @param position 触发跳转的view索引
     */
    @Override
    public void onContactClick(final View view, final IChatContact contact, int position, int unread) {

        if (ClickUtils.isFastClick(500, view)) {
            return;
        }

        if (contact == null || context == null) {
            return;
        }

        UserModel model = IMChatContactEntity.getContact_user_bean(contact);
        // 对没有 id 的对象从会话用户信息中取 uid 赋值
        if (null != model && 0 == model.id) {
            try {
                JSONObject object = new JSONObject(contact.getContact_user());
                model.id = object.optInt("uid");
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        clickedPosition = position;
        // With a non-Activity context the tap only records the position.
        if (context instanceof Activity) {
            DMGT.showChatDialog(((Activity) context), model, 1, false,"mess_list", "newlist", "");
        }
    }

}
