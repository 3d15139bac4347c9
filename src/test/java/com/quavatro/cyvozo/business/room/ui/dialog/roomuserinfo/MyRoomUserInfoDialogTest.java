package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.chatter.PublicChatViewHolder;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The host taps their own chat line in their own room: the owner's card shows their profile. */
@RunWith(RobolectricTestRunner.class)
public class MyRoomUserInfoDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private CyvoZoBaseActivity activity;

    @Before
    public void hostInOwnRoom() throws Exception {
        server.state().table("users").put("7", new JSONObject().put("id", 7).put("nick", "Host")
                .put("description", "Runs room 300").toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        activity = Robolectric.buildActivity(CyvoZoBaseActivity.class).setup().get();
        LiveModel live = new LiveModel();
        live.id = "300";
        live.creator = new UserModel();
        live.creator.id = 7;
        ClubManager.getInstance().setCurrentLive(live);
        RoomManager.ins().currentLive = live;
        RoomManager.ins().creator = live.creator; // as AudioLiveRoomBaseFragment does on entering
    }

    @After
    public void leave() {
        RoomManager.ins().currentLive = null;
        RoomManager.ins().creator = null;
    }

    private View tapChatLineFrom(UserModel from) {
        View row = LayoutInflater.from(activity).inflate(PublicChatViewHolder.layoutRes, null);
        PublicChatViewHolder holder = new PublicChatViewHolder(row);
        PublicMessage message = new PublicMessage("300");
        message.fromUser = from;
        holder.bind(message, 0);
        row.findViewById(R.id.txt_chat_content).performClick();
        return row;
    }

    @Test
    public void ownLineOpensTheOwnersCardWithTheServersProfile() {
        UserModel me = new UserModel();
        me.id = 7;
        me.nick = "H";
        tapChatLineFrom(me);

        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof MyRoomUserInfoDialog);
        assertTrue(card.isShowing());
        TextView desc = card.findViewById(R.id.txt_desc);
        LocalServerRule.awaitMain(() -> desc.getText().toString().contains("Runs room 300"), 10_000);
        assertTrue(((TextView) card.findViewById(R.id.tv_username)).getText().toString().contains("Host"));
        assertEquals(View.GONE, card.findViewById(R.id.btn_follow).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.img_report).getVisibility());
    }

    @Test
    public void aLineWithoutSenderOpensNoCard() {
        tapChatLineFrom(null);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
