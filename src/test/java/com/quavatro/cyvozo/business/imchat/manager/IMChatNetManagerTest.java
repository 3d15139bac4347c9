/*
 * Signs in as 7, sends a text to peer 8 with IMChatNetManager.sendMessage, then loads the
 * conversation with 8 and checks that it holds that one message, matched by msgid. Both error
 * handlers are empty, so a failed request leaves its list empty and the wait times out.
 */
package com.quavatro.cyvozo.business.imchat.manager;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageResult;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendResult;
import com.quavatro.cyvozo.mechanism.http.ApiResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A private message sent to a peer comes back in the conversation's newest page. */
@RunWith(RobolectricTestRunner.class)
public class IMChatNetManagerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void sentMessageIsInTheConversation() {
        server.signIn(RuntimeEnvironment.getApplication(), 7);

        List<ApiResponse<IMChatSendResult>> sent = new ArrayList<>();
        // The seq_id 42 passed here is expected back in the send result's message.
        IMChatNetManager.sendMessage("{\"text_content\":{\"content\":\"hi\"}}", "me", 1, 8, 42L)
                .subscribe(sent::add, e -> { });
        LocalServerRule.awaitMain(() -> !sent.isEmpty(), 10_000);
        assertEquals(42L, sent.get(0).getData().msg.seq_id);

        List<HttpResponse<IMChatMessageResult>> page = new ArrayList<>();
        // The server starts with no messages, so the page holds exactly the one just sent, from 7
        // to 8.
        IMChatNetManager.loadMessages(8, 0).subscribe(page::add, e -> { });
        LocalServerRule.awaitMain(() -> !page.isEmpty(), 10_000);
        IMChatMessageResult result = page.get(0).getData();
        assertEquals(1, result.msgs.size());
        assertEquals(7, result.msgs.get(0).sender);
        assertEquals(8, result.msgs.get(0).receiver);
        assertEquals(sent.get(0).getData().msg.msgid, result.msgs.get(0).msgid);
    }
}
