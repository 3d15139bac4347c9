/*
 * Screen listing greeting contacts: a title bar with a menu button, a pull-to-refresh list, an
 * empty view and a network-error banner, backed by a GreetListPresenter that loads data and calls
 * back setData, addContact and removeContact. While attached, the view is registered on EventBus
 * so network changes update the banner; detaching unregisters it and releases the presenter.
 * Resuming re-checks the network and asks the presenter to refresh. A tap opens the chat room for
 * a contact, and a long press offers mark-as-read (only when unread) and delete, both carried out
 * by the presenter.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.IMChatContract;
import com.quavatro.cyvozo.business.imchat.activity.GreetSettingActivity;
import com.quavatro.cyvozo.business.imchat.adapter.IMChatContactAdapter;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.manager.ChatRemindManager;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.imchat.presenter.GreetListPresenter;
import com.quavatro.cyvozo.business.imchat.ui.RefreshHandler;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMChatListConfirmDialog;
import com.quavatro.cyvozo.business.main.notification.NotificationMenu;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessDelete;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessGreetRead;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessRead;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class IMGreetListView extends CyvoZoBaseView implements IMChatContactAdapter.OnContactClickListener, IMChatContract.ContactListView {

    public static final String TAG = IMGreetListView.class.getName();
    /**
     * Null until initView runs; onResume and onDetachedFromWindow use it without a check, so
     * initView must come first.
     */
    protected GreetListPresenter presenter;
    protected boolean isDefaultVisible = true;
    protected IMChatContactAdapter adapter;
    /**
     * Only ever cleared in this class, each time setData delivers a result.
     */
    protected boolean isLoading;
    /**
     * Shown and hidden opposite to the network-error banner.
     */
    TextView greetHeadView;
    private GlobalTitleBar titleBar;
    private InkePullToRefresh pullRefresh;
    private View emptyView;
    private ImageView moreButton;
    private RecyclerView recyclerView;
    /**
     * -1 means no row has been opened yet; set on tap and used by setData to redraw that row.
     */
    private int clickedPosition = -1;
    private View networkErrorView;
    /**
     * Tells the refresh handler the header is 44dp tall, converted to pixels for the app context.
     */
    private RefreshHandler.SizeProvider sizeProvider = new RefreshHandler.SizeProvider() {
        @Override
        public int getHeight() {
            return DensityUtils.dp2px(ResourceUtils.getAppContext(), 44);
        }
    };

    public IMGreetListView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // The content view must be set before any findViewById below can find the layout's
        // children.
        setContentView(getLayoutId());
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(ResourceUtils.getString(R.string.greet_title));
        titleBar.setRbtnBg(R.drawable.ic_greet_title_right);
        emptyView = findViewById(com.galleza.ssvoice.R.id.list_empty_view);
        emptyView.setVisibility(GONE);
        greetHeadView = findViewById(R.id.tv_greet_head);
        moreButton = new ImageView(getContext());
        moreButton.setImageResource(R.drawable.dynamic_notifiy_more_bg);
        moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the context, so the view must be hosted directly by an Activity for the
                // menu to open.
                NotificationMenu menu = new NotificationMenu((Activity) getContext());
                menu.setMenuListener(new NotificationMenu.MenuListener() {
                    @Override
                    public void onReadAll(View v) {
                        TrackMessGreetRead track = new TrackMessGreetRead();
                        Trackers.getInstance().sendTrackData(track);
                        markAllRead();
                    }

                    @Override
                    public void onSettingsClick(View v) {
                        // Ignores repeated taps in quick succession so the settings screen is not
                        // started twice.
                        if (ClickUtils.isFastClick(v)) {
                            return;
                        }
                        getContext().startActivity(
                            new Intent(getContext(), GreetSettingActivity.class));
                    }
                });
                // The dim overlay is removed only when the menu is dismissed, so it lasts exactly
                // as long as the menu.
                menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        hideDimOverlay();
                    }
                });
                menu.showAt(view);
                showDimOverlay();
            }
        });
        titleBar.setSubView(moreButton);
        titleBar.setStyle(2);
        networkErrorView = findViewById(com.galleza.ssvoice.R.id.network_error);
        recyclerView = findViewById(com.galleza.ssvoice.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With no item animator, row updates redraw in place without change animations.
        recyclerView.setItemAnimator(null);
        RecyclerView.LayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        pullRefresh = findViewById(R.id.pull_refresh);
        // A pull reloads contacts, but the header is closed after a fixed 500 ms regardless of
        // when loading finishes; the timer subscription is handed to the presenter so it is
        // tracked with its others.
        pullRefresh.setPtrHandler(new RefreshHandler(pullRefresh, sizeProvider) {
            @Override
            public void onPullRefresh(PtrFrameLayout materialHeadView) {
                presenter.loadContacts();
                Subscription subscription = AndroidSchedulers.mainThread().createWorker()
                    .schedule(new Action0() {
                        @Override
                        public void call() {
                            pullRefresh.completeRefresh();
                        }
                    }, 500, TimeUnit.MILLISECONDS);
                presenter.addSubscription(subscription);
            }
        });
        // Created after the views it calls back into have been looked up.
        presenter = new GreetListPresenter(this);
        initAdapter();
    }

    protected int getLayoutId() {
        return R.layout.view_im_greetlist;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNetworkState();
        presenter.refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach can happen more than once, and registering an already registered subscriber would
        // fail, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.release();
    }

    /**
     * EventBus delivers to methods named onEventMainThread on the main thread, so the views can be
     * touched directly.
     */
    public void onEventMainThread(final NetworkChangeEvent event) {
        updateNetworkState();
    }

    /**
     * Network modes other than these two leave both views as they are.
     */
    private void updateNetworkState() {
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            // The banner is only switched on while it is hidden, so repeated offline events do not
            // reset the header.
            if (networkErrorView.getVisibility() == GONE) {
                networkErrorView.setVisibility(VISIBLE);
                greetHeadView.setVisibility(GONE);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            networkErrorView.setVisibility(GONE);
            greetHeadView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }


    /**
     * Stops with an all-read toast when the contact list is null, empty, or every unread count is
     * zero; e.g. counts [0, 3] break out at the second contact and the request goes ahead.
     */
    private void markAllRead() {

        List<IChatContact> data = IMChatStatisticsManager.getInstance().getContacts();
        boolean isRead = CollectionUtils.isEmpty(data);

        if (!isRead) {
            isRead = true;
            for (IChatContact contact : data) {
                if (contact.getUnread_count() != 0) {
                    isRead = false;
                    break;
                }
            }
        }

        if (isRead) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.str_all_read));
            return;
        }

        // The remind version is reset before the network check, so it is reset even when no
        // request is sent.
        ChatRemindManager.getInstance().resetVersion();

        if (!Network.isNetworkAvailable(getContext())) {
            ToastDispatcher.show(getResources().getString(R.string.network_no_avaliable_sixin));
            return;
        }

        // Reads the contact list again instead of reusing data, so the presenter gets the current
        // list.
        presenter.markAllRead(IMChatStatisticsManager.getInstance().getContacts());
    }

    /**
     * Builds the adapter once, starting from an empty list until setData arrives.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new IMChatContactAdapter(getContext(), this);
            adapter.setContacts(new ArrayList<IChatContact>());
            recyclerView.setAdapter(adapter);
        }
    }

    private void showDimOverlay() {
        // ViewGroupOverlay exists from API 18, so older systems show the menu without dimming.
        if (Build.VERSION.SDK_INT >= 18) {
            dimBackground((Activity) getContext());
        }
    }

    private void hideDimOverlay() {
        if (Build.VERSION.SDK_INT >= 18) {
            clearDimOverlay((Activity) getContext());
        }
    }

    @TargetApi(18)
    private void dimBackground(Activity activity) {
        // The black layer is sized to the root view as it is now, at 30% alpha: 255 * 0.3 = 76.5,
        // truncated to 76.
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        final Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dim.setAlpha((int) (255 * 0.3f));
        final ViewGroupOverlay overlay = parent.getOverlay();
        overlay.add(dim);
    }

    @TargetApi(18)
    private void clearDimOverlay(Activity activity) {
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        final ViewGroupOverlay overlay = parent.getOverlay();
        // Clears everything in the root overlay, not only the layer added by dimBackground.
        overlay.clear();
    }

    @Override
    public void setData(List<IChatContact> data) {
        AppLogger.d(TAG, "setData: " + (data == null ? "null" : data.size()));
        isLoading = false;
        // isLoading is cleared first, so it ends false even when there is no adapter to fill.
        if (adapter == null) {
            return;
        }

        if (CollectionUtils.isEmpty(data)) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Contacts with any unread gift come before those without; Collections.sort is stable,
            // so each group keeps its order, e.g. gift counts [0, 2, 0, 5] give keys [0, 1, 0, 1]
            // and the order second, fourth, first, third. The caller's list is sorted in place.
            Collections.sort(data, new Comparator() {
                @Override
                public int compare(final Object o1, final Object o2) {
                    return compareUnreadGift((IChatContact) o1, (IChatContact) o2);
                }

                public int compareUnreadGift(final IChatContact c1, final IChatContact c2) {
                    int v1 = 0, v2 = 0;
                    if (c1.getUnread_gift_count() > 0) {
                        v1 = 1;
                    }
                    if (c2.getUnread_gift_count() > 0) {
                        v2 = 1;
                    }
                    return v2 - v1;
                }
            });
            // Redraws the row last opened before the new list is handed to the adapter.
            if (clickedPosition >= 0) {
                adapter.notifyItemChanged(clickedPosition);
            }
            adapter.setContacts(data);

        }
    }

    /**
     * Removes the given contact from the adapter if it is found there, then shows the empty view
     * when no rows remain.
     */
    @Override
    public void addContact(IChatContact contact) {

        if (adapter == null || adapter.getContacts() == null) {
            return;
        }

        // A negative index means the contact is not listed, and nothing changes.
        final int idx = adapter.indexOfContact(contact);
        if (idx < 0) {
            return;
        }
        adapter.removeAt(idx);
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Only redraws: the row at position, or the whole list when position is -1.
     */
    @Override
    public void removeContact(int position) {
        if (position != -1) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(final View view, final IChatContact contact, int position, int unread) {
        // Taps within 500 ms of the previous one are ignored.
        if (ClickUtils.isFastClick(500, view)) {
            return;
        }

        if (contact == null) {
            return;
        }

        UserModel model = IMChatContactEntity.getContact_user_bean(contact);

        // When the parsed user has no id, the uid is read from the contact's raw JSON; a parse
        // failure leaves the id at 0 and the chat still opens.
        if (null != model && 0 == model.id) {
            try {
                JSONObject object = new JSONObject(contact.getContact_user());
                model.id = object.optInt("uid");
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        clickedPosition = position;

        // Only contacts with unread messages reset the remind version.
        if (contact.getUnread_count() !=  0) {
            ChatRemindManager.getInstance().resetVersion();
        }
        DMGT.gotoChatRoom(getContext(), model, 1, false, "", "", "otheruc", false);
    }

    @Override
    public void onItemLongClick(View view, final IChatContact contact, int position, int unread) {
        TrackMessAction track = new TrackMessAction();
        Trackers.getInstance().sendTrackData(track);
        showConfirmDialog(contact, position);
    }

    /**
     * Unread contacts get a two-choice dialog, mark read (which also resets the remind version) or
     * delete; read contacts only get delete.
     */
    private void showConfirmDialog(final IChatContact contact, final int position) {

        if (contact.getUnread_count() > 0) {
            IMChatListConfirmDialog.Params confirm = new IMChatListConfirmDialog.Params();
            confirm.message = "";
            confirm.listener = new IMChatListConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(final Dialog dialog, final Object value) {
                    TrackMessRead track = new TrackMessRead();
                    Trackers.getInstance().sendTrackData(track);
                    ChatRemindManager.getInstance().resetVersion();
                    presenter.clearContactUnread(contact, position);
                    dialog.dismiss();
                }
            };

            IMChatListConfirmDialog.Params cancel = new IMChatListConfirmDialog.Params();
            cancel.message = "";
            cancel.listener = new IMChatListConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(final Dialog dialog, final Object value) {
                    TrackMessDelete track = new TrackMessDelete();
                    Trackers.getInstance().sendTrackData(track);
                    presenter.deleteContact(contact);
                    dialog.dismiss();
                }
            };
            new IMChatListConfirmDialog(getContext(), confirm, cancel).show();
        } else {
            IMChatListConfirmDialog.Params cancel = new IMChatListConfirmDialog.Params();
            cancel.message = "";
            cancel.listener = new IMChatListConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(final Dialog dialog, final Object value) {
                    TrackMessDelete track = new TrackMessDelete();
                    Trackers.getInstance().sendTrackData(track);
                    presenter.deleteContact(contact);
                    dialog.dismiss();
                }
            };
            new IMChatListConfirmDialog(getContext(), cancel).show();
        }
    }

    /** Whether the page is in the foreground: cleared when the hosting screen stops. */
    private boolean isActive = true;
}
