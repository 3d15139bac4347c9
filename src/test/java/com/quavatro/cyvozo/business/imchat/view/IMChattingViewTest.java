/*
 * Opens a private chat with peer 8 through its route, with the server holding one earlier text
 * from 8 to signed-in user 7, and checks what each input sends. openChat waits for that text to
 * show and keeps the activity and its input field for the tests. The messages table starts with
 * key "1", so a size of 2 marks a send and the new message is read at key "2". Text, album and
 * camera photos, and a two-second voice each add one message; an empty send and a short voice tap
 * must leave one message and no uploads.
 */
package com.quavatro.cyvozo.business.imchat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.WindowManagerGlobal;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.iksocial.chatdata.ChatDatabase;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.ImChatModule;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessageInputView;
import com.quavatro.cyvozo.business.imchat.ui.view.voice.MessageVoiceButton;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** The private chat opened by its route shows the conversation from the server and sends text, images and voice to it. */
@RunWith(RobolectricTestRunner.class)
public class IMChattingViewTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Set by openChat before each test, already showing the earlier message.
     */
    private Activity chat;
    private EditText input;

    @Before
    public void openChat() throws Exception {
        server.state().table("users").put("7", new JSONObject().put("id", 7).put("nick", "Me").toString());
        server.state().table("users").put("8", new JSONObject().put("id", 8).put("nick", "Moon").toString());
        server.state().table("messages").put("1", new JSONObject().put("msgid", 1).put("seq_id", 0).put("type", 1)
                .put("content", new JSONObject().put("text_content", new JSONObject().put("content", "earlier hi")))
                .put("sender", 8).put("receiver", 7).put("create_time", 1000L).put("update_time", 1000L)
                .put("version_id", 1).put("has_read", 0).put("delete_flag", 0).toString());
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        new ImChatModule().onCreate(RuntimeEnvironment.getApplication()); // signed in: opens the chat store
        // The chat store opens asynchronously, so the chat room is built only once its DAO session
        // exists.
        LocalServerRule.awaitMain(() -> ChatDatabase.getDaoSession() != null, 10_000);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserModel peer = new UserModel();
        peer.id = 8;
        peer.nick = "Moon";
        DMGT.gotoChatRoom(from, peer, 1, false, "", "", "otheruc", false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        chat = Robolectric.buildActivity(IMChatRoomActivity.class, intent).setup().visible().get();
        // Waiting for the earlier message makes the list's item count stable before any test reads
        // it.
        LocalServerRule.awaitMain(() -> Views.shows(chat.getWindow().getDecorView(), "earlier hi"), 10_000);
        input = Views.find(chat.getWindow().getDecorView(), MessageInputView.class).getInputEditText();
    }

    @Test
    public void theEarlierMessageShowsAndASentOneReachesTheServer() throws Exception {
        input.setText("hello");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A size of 2 means the send stored one message, under key "2".
        LocalServerRule.awaitMain(() -> server.state().table("messages").size() == 2, 10_000);

        JSONObject sent = new JSONObject(server.state().table("messages").get("2").toString());
        assertEquals("hello", sent.getJSONObject("content").getJSONObject("text_content").getString("content"));
        assertEquals(8, sent.getInt("receiver"));
        // The input is expected to be cleared after a send.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Counts the shown items before sending nothing, to compare afterwards.
        int shown = list.getAdapter().getItemCount();
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Real time and then the main looper are run, so any asynchronous send would have reached
        // the list or the server.
        Thread.sleep(500);
        shadowOf(chat.getMainLooper()).idle();
        assertEquals(shown, list.getAdapter().getItemCount());
        assertEquals(1, server.state().table("messages").size());
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsUploadedAndSentAsAnImage() throws Exception {
        // With the album permissions granted, the tap is expected to start the picker rather than
        // ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.ALBUM_PERMISSIONS);
        Views.tap(chat.findViewById(R.id.albumButton));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // the album app answers with one photo, 40x30
        File photo = new File(chat.getCacheDir(), "moon.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker's request with a file Uri pointing to the 40x30 PNG.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTheFortyPixelPhotoIsUploadedAndSent();
    }

    /** The photo (40 px wide) reaches the server's uploads and goes to the peer as an image message. */
    private void assertTheFortyPixelPhotoIsUploadedAndSent() throws Exception {
        LocalServerRule.awaitMain(() -> server.state().table("messages").size() == 2, 10_000);

        JSONObject sent = new JSONObject(server.state().table("messages").get("2").toString());
        JSONObject image = sent.getJSONObject("content").getJSONObject("image_content");
        assertEquals(1, server.state().table("uploads").size());
        // The url is also the assertion's message, so a wrong one is printed if the check fails.
        assertTrue(image.getString("url"), image.getString("url").startsWith(server.baseUrl() + "/files/"));
        assertEquals(40, image.getInt("width"));
        assertEquals(8, sent.getInt("receiver"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploadedAndSentAsAnImage() throws Exception {
        // Camera permissions are granted so that the tap goes straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.CAMERA_PERMISSIONS);
        Views.tap(chat.findViewById(R.id.photoButton));
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // the camera app writes a 40x30 photo where it was told to, and answers OK
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("the camera app is told where to write the photo", output);
        OutputStream out = chat.getContentResolver().openOutputStream(output);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush(); // (left open: on JDK 17 the host cannot close a provider's descriptor unless java.io is opened to it)
        // The result carries no data, since the photo sits at the EXTRA_OUTPUT Uri given to the
        // camera.
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTheFortyPixelPhotoIsUploadedAndSent();
    }

    @Test
    public void aVoiceHeldForTwoSecondsIsUploadedAndSent() throws Exception {
        View voice = Views.find(chat.getWindow().getDecorView(), MessageInputView.class).getVoiceButton();
        long now = SystemClock.uptimeMillis();
        // Pressing the button starts the recording into its output file.
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // what the microphone records into the button's file
        Field output = MessageVoiceButton.class.getDeclaredField("output");
        // setAccessible lets the test read the field from outside MessageVoiceButton.
        output.setAccessible(true);
        Files.write(((File) output.get(voice)).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Advancing the main looper by 2 s and releasing at now + 2000 make a two-second hold, the
        // duration expected in the audio content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        // A further 600 ms of looper time runs what the button posts after release, before the
        // server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        LocalServerRule.awaitMain(() -> server.state().table("messages").size() == 2, 10_000);

        JSONObject audio = new JSONObject(server.state().table("messages").get("2").toString())
                .getJSONObject("content").getJSONObject("audio_content");
        // 2 comes from the 2000 ms between the down and up events.
        assertEquals(2, audio.getInt("duration"));
        assertTrue(audio.getString("url"), audio.getString("url").startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void aTapOnTheVoiceButtonShowsItsTipAndSendsNothing() throws Exception {
        View voice = Views.find(chat.getWindow().getDecorView(), MessageInputView.class).getVoiceButton();
        long now = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Released after 100 ms, a hold too short to send, so the tip is expected instead.
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        String tip = chat.getString(R.string.long_click_send_voice_tip);
        LocalServerRule.awaitMain(() -> {
            // The tip is searched for in every window root WindowManagerGlobal holds, not only in
            // the activity's.
            for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
                if (Views.shows(WindowManagerGlobal.getInstance().getRootView(window), tip)) {
                    return true;
                }
            }
            return false;
        }, 10_000);
        // Looper time, real time and a final idle give any delayed or background send the chance
        // to land before the counts are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the seeded message remains, and nothing was uploaded.
        assertEquals(1, server.state().table("messages").size());
        assertEquals(0, server.state().table("uploads").size());
    }
}
