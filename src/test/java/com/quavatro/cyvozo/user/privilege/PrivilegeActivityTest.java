/*
 * Drives the vehicle, record and head-frame pages of the privilege screen against
 * LocalServerRule's tables. item builds the JSON row stored in the garage and bag tables.
 * openVehicles opens the screen the way PrivilegeActivity.open does and taps the vehicle entry.
 * page and list switch the vehicle page's pager and find a tab's content by walking from the nav
 * host's primary navigation fragment to its child fragments. name lays a list out and reads a
 * row's name. Each test seeds tables, acts through clicks and dialogs, and then waits on server
 * tables or views.
 */
package com.quavatro.cyvozo.user.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.SvgaMovies;
import com.cyvozo.gift.giftwall.slider.vehicle.manager.VehicleFileManager;
import com.galleza.common.ui.fragment.LazyFragment;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;
import com.quavatro.cyvozo.user.privilege.widget.IkUIViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        // The user's own privileges: the app as the start leaves it, signed in (its toasts need the app context).
        server.signIn(RuntimeEnvironment.getApplication(), 7601);
    }

    /**
     * The row has the form {"vehicle":{...},"count":1}. is_selected marks the vehicle in use, and
     * tests later search the stored string for that flag. duration is 3 * 24 * 3600 = 259200
     * seconds, the 72 hours that desc names.
     */
    private static String item(int vehicleId, int resId, String name, boolean selected) throws Exception {
        JSONObject vehicle = new JSONObject().put("vehicle_id", vehicleId).put("child_id", 0).put("name", name)
                .put("res", new JSONObject().put("id", resId)).put("desc", "Valid for 72 hours")
                .put("is_selected", selected).put("duration", 3 * 24 * 3600);
        return new JSONObject().put("vehicle", vehicle).put("count", 1).toString();
    }

    /** Opens the screen as the profile header does, then goes to the vehicle page. */
    private Activity openVehicles() {
        // The plain host's shadow records the intent that open starts, and that intent builds the
        // real screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivilegeActivity.open(host, new ArrayList<>());
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PrivilegeActivity.class, intent).setup().visible().get();
        activity.findViewById(R.id.item_vehicle).performClick();
        // Lets navigation to the vehicle page finish before the pages are looked up.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /** The list of the vehicle page's tab: 0 in use (VehicleUsedFragment), 1 unused (VehicleListFragment). */
    private static RecyclerView list(Activity activity, int page) {
        // Also switches the pager to that tab, because it goes through page.
        return page(activity, page).findViewById(R.id.recycler_view);
    }

    /** The content of the vehicle page's tab (as {@link #list}). */
    private static View page(Activity activity, int page) {
        IkUIViewPager pager = activity.findViewById(R.id.view_pager);
        // Selecting the tab and idling the looper makes sure the tab's fragment exists before it
        // is searched for.
        pager.setCurrentItem(page);
        shadowOf(activity.getMainLooper()).idle();
        // The path runs from the activity's nav host, to its primary navigation fragment (the
        // vehicle page), to that fragment's children, where the tab fragment is picked by class.
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.privilege_nav_host);
        Fragment vehicles = host.getChildFragmentManager().getPrimaryNavigationFragment();
        Class<?> type = page == 0 ? VehicleUsedFragment.class : VehicleListFragment.class;
        for (Fragment f : vehicles.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The tab fragments are LazyFragments, and their content view holds the
                // recycler_view and save_button.
                return ((LazyFragment) f).getContentView();
            }
        }
        // Reached when no child fragment of the wanted class exists.
        throw new AssertionError("no page " + page);
    }

    private static String name(RecyclerView rv, int position) {
        // Layout creates the view holders that findViewHolderForAdapterPosition needs; the
        // 1080x1920 size is large enough for these short lists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void usingAVehicleFromTheBagMovesItIntoTheGarage() throws Exception {
        // Vehicle 7 is in the garage and in use, and vehicle 8 waits unused in the bag.
        server.state().table("vehicle_garage").put("7", item(7, 70, "Red car", true));
        server.state().table("vehicle_bag").put("8", item(8, 80, "Blue car", false));
        Activity activity = openVehicles();

        RecyclerView used = list(activity, 0);
        // One garage vehicle gives two rows: position 0 is the default entry, which is the only
        // row when the request fails, and Red car is at 1.
        LocalServerRule.awaitMain(() -> used.getAdapter() != null && used.getAdapter().getItemCount() == 2, 10_000);
        assertEquals("Red car", name(used, 1));

        RecyclerView unused = list(activity, 1);
        // The bag list has no default row: one vehicle gives one item at position 0.
        LocalServerRule.awaitMain(() -> unused.getAdapter() != null && unused.getAdapter().getItemCount() == 1, 10_000);
        assertEquals("Blue car", name(unused, 0));
        // Tapping a bag vehicle opens a confirmation dialog, which shows asynchronously, hence the
        // wait.
        unused.findViewHolderForAdapterPosition(0).itemView.performClick();
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickPositive(dialog);

        // (the record is the last thing the server writes for a use)
        LocalServerRule.awaitMain(() -> server.state().table("vehicle_records").size() == 1, 10_000);
        // Once the record exists, vehicle 8 has left the bag and is stored in the garage as
        // selected.
        assertTrue(server.state().table("vehicle_bag").isEmpty());
        assertTrue(server.state().table("vehicle_garage").get("8").toString().contains("\"is_selected\":true"));
        // The bag is loaded again after the use: the page now shows its empty state.
        LocalServerRule.awaitMain(() -> unused.getVisibility() == View.GONE, 10_000);
    }

    @Test
    public void choosingAVehicleInTheGarageSavesItAsTheOneInUse() throws Exception {
        server.state().table("vehicle_garage").put("7", item(7, 70, "Red car", true));
        // Two garage vehicles plus the default entry make three rows, with Blue car at position 2.
        server.state().table("vehicle_garage").put("8", item(8, 80, "Blue car", false));
        Activity activity = openVehicles();
        RecyclerView used = list(activity, 0);
        LocalServerRule.awaitMain(() -> used.getAdapter() != null && used.getAdapter().getItemCount() == 3, 10_000);
        assertEquals("Blue car", name(used, 2));

        used.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Selecting a vehicle other than the one in use shows the save button, which lives in tab
        // 0's content.
        View save = page(activity, 0).findViewById(R.id.save_button);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();

        // The button hides once the server has saved the choice.
        LocalServerRule.awaitMain(() -> save.getVisibility() == View.GONE, 10_000);
        assertTrue(server.state().table("vehicle_garage").get("8").toString().contains("\"is_selected\":true"));
        // The server has moved the flag: 8 is now selected and 7 is not.
        assertTrue(server.state().table("vehicle_garage").get("7").toString().contains("\"is_selected\":false"));
    }

    @Test
    public void aFailedGarageRequestLeavesOnlyTheDefaultEntry() {
        // This flag makes the server fail the garage request; the list still gets an adapter
        // holding only the default entry.
        server.state().flags.put("vehicle_error", "true");
        Activity activity = openVehicles();
        RecyclerView used = list(activity, 0);
        LocalServerRule.awaitMain(() -> used.getAdapter() != null, 10_000);
        assertEquals(1, used.getAdapter().getItemCount());
        assertEquals("默认", name(used, 0));
    }

    @Test
    public void theRecordLinkShowsTheRecordsNewestFirst() throws Exception {
        // Three records with keys "0001" to "0003", each later than the one before; Car 3 is the
        // newest.
        for (int i = 1; i <= 3; i++) {
            server.state().table("vehicle_records").put("000" + i, new JSONObject().put("name", "Car " + i)
                    .put("from", "Bag").put("time", "2024-01-0" + i).put("duration", 3600).toString());
        }
        Activity activity = openVehicles();
        ViewGroup titleBar = activity.findViewById(R.id.title_bar);
        // The record link is found in the title bar by its text and clicked.
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            View child = titleBar.getChildAt(i);
            if (child instanceof TextView && "获得记录".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        shadowOf(activity.getMainLooper()).idle();
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.privilege_nav_host);
        // After the click the nav host's primary fragment is the history page; the cast fails if
        // that navigation did not happen.
        VehicleHistoryFragment history = (VehicleHistoryFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        LocalServerRule.awaitMain(() -> history.getHistoryAdapter() != null, 10_000);
        assertEquals(3, history.getHistoryAdapter().getItemCount());
        RecyclerView rv = history.requireView().findViewById(R.id.recycler_view);
        // Newest first puts Car 3, the last one seeded, at position 0.
        assertEquals("Car 3", name(rv, 0));
    }

    @Test
    public void theHeadFrameEntryShowsTheUsersFrames() throws Exception {
        // The frames are keyed by the user id; frame 0 "None" and frame 21 "Gold" should appear as
        // two rows, with Gold at position 1.
        server.state().table("head_frames").put("7601", new org.json.JSONArray()
                .put(new JSONObject().put("id", 0).put("name", "None"))
                .put(new JSONObject().put("id", 21).put("name", "Gold")));
        // Opens the screen as openVehicles does, but taps the head-frame entry.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivilegeActivity.open(host, new ArrayList<>());
        Activity activity = Robolectric.buildActivity(PrivilegeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        activity.findViewById(R.id.item_head_frame).performClick();
        shadowOf(activity.getMainLooper()).idle();

        Fragment navHost = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.privilege_nav_host);
        Fragment frames = navHost.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(frames instanceof HeadFrameFragment);
        RecyclerView list = frames.requireView().findViewById(R.id.recycler_view);
        LocalServerRule.awaitMain(() -> list.getAdapter().getItemCount() == 2, 10_000);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Gold", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_frame_name)).getText().toString());
    }

    @Test
    public void previewingAVehicleWhoseFileWasMissingPlaysItOnceTheServerHasTheFile() throws Exception {
        // The user's vehicle: its resource names a file the server does not have (yet), so its download fails.
        // (a name of its own: the app keeps vehicle files for the whole process, by address)
        int resId = 7701;
        String name = "vehicle-" + System.nanoTime();
        server.state().table("vehicle_garage").put("77", item(77, resId, "Gold car", true));
        // The resource names a draft file that resource_files lacks, so the first download fails.
        server.state().table("vehicle_res").put(String.valueOf(resId), resource(resId, name + "-draft.svga"));
        Activity activity = openVehicles();
        RecyclerView used = list(activity, 0);
        LocalServerRule.awaitMain(() -> used.getAdapter() != null && used.getAdapter().getItemCount() == 2, 10_000);
        View preview = used.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.preview_button);
        ViewGroup content = activity.findViewById(android.R.id.content);

        Views.tap(preview);
        // A tap before the file exists shows only the loading toast.
        assertEquals("The vehicle is still loading, try again shortly", toastText());
        // (the app has read the resource list with that address, so the download that fails is its own)
        LocalServerRule.awaitMain(() -> VehicleFileManager.VehicleGiftManager.getVehicleRes(resId) != null, 10_000);

        // The server now has the file and lists the resource with it; a moment later the user taps again.
        server.state().table("resource_files").put(name + ".svga", SvgaMovies.oneSecond(750, 750));
        // The server now has a one-second 750x750 movie under the real name and lists it. idleFor
        // then moves the main looper a second ahead before the next tap.
        server.state().table("vehicle_res").put(String.valueOf(resId), resource(resId, name + ".svga"));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Counting toasts proves that the second tap showed a new toast, and that the check does
        // not just find the first one still latest.
        int toasts = ShadowToast.shownToastCount();
        Views.tap(preview);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("The vehicle is still loading, try again shortly", toastText());

        // Once the file is downloaded, a later tap plays the entrance over the screen.
        LocalServerRule.awaitMain(() -> VehicleFileManager.VehicleGiftManager.getSvgaFile(resId) != null, 10_000);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the file downloaded, the tap adds an SVGAImageView under the content view that
        // fills the screen's height.
        Views.tap(preview);
        SVGAImageView movie = Views.find(content, SVGAImageView.class);
        assertNotNull(movie);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, movie.getLayoutParams().height);
        // (it plays once its movie is read from the file)
        LocalServerRule.awaitMain(() -> movie.getDrawable() instanceof SVGADrawable, 10_000);
    }

    private String resource(int resId, String file) throws Exception {
        // The url points at the local server's file endpoint with the file name as the query;
        // store_icon stays empty.
        return new JSONObject().put("id", resId).put("name", "Gold car").put("store_icon", "")
                .put("url", server.baseUrl() + "/api/resource/file?name=" + file).toString();
    }

    private static String toastText() {
        // The toast's text is read from the message TextView of its view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    private static void clickPositive(Dialog dialog) {
        // Either the androidx or the framework AlertDialog is accepted; any other dialog fails the
        // test.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            throw new AssertionError("not an alert dialog: " + dialog);
        }
    }
}
