/*
 * Turns the dialog's typed rows into views and routes their taps to the presenter.
 * createItemHolder maps each row type to a holder class and layout. Each holder's bind stores its
 * row data, so its click handlers act on the row currently shown. setPresenter supplies both the
 * presenter and the interactive flag that applicant rows read when they bind. Mute taps on the
 * host and linked rows share toggleMute, which turns the current mute state into the opposite
 * request.
 */
package com.quavatro.cyvozo.business.audio.club.manage.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyUserEntity;
import com.quavatro.cyvozo.business.audio.club.manage.contract.ManagePresenter;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.club.msg.HostAudioLinkInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.optional.RxUserModels;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import rx.functions.Func1;

public class ManageAdapter extends InkeBaseRecyclerAdapter {

    private ManagePresenter presenter;
    private boolean interactive;

    /**
     * The presenter is dereferenced here, so it must not be null. interactive is read once, so
     * later changes reach rows only after another setPresenter.
     */
    public void setPresenter(ManagePresenter presenter) {
        this.presenter = presenter;
        this.interactive = presenter.isInteractive();
    }

    public ManageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: // 主持人Holder
                return new HostHolder(inflater.inflate(R.layout.inke_club_item_host, parent, false));
            case 2: // 连麦数Holder
                return new LinkCountHolder(inflater.inflate(R.layout.inke_club_item_linking_group, parent, false));
            case 3: // 连麦apply Holder
                return new ApplyHolder(inflater.inflate(R.layout.inke_club_item_apply, parent, false));
            case 4: // 连麦linking Holder
                return new MicHolder(inflater.inflate(R.layout.inke_club_item_mic, parent, false));
            case 6: // 成员管理标题Holder
                return new MemberTitleHolder(inflater.inflate(R.layout.inke_club_item_member_title, parent, false));
            case 7: // 成员Holder
                return new MemberHolder(inflater.inflate(R.layout.inke_club_item_member, parent, false));
            case 8://无成员管理标题Holder
                return new MemberTitleNewHolder(inflater.inflate(R.layout.inke_club_item_member_title_new, parent, false));
            case 9://尾布局Holder
                return new FooterHolder(inflater.inflate(R.layout.inke_club_item_footview, parent, false));
            default:
                return null;
        }
    }

    /**
     * Row for the current user. Its name and avatar come from UserManager, not from the bound
     * data, which only decides the mute and action state.
     */
    private class HostHolder extends BaseRecyclerHolder<HostAudioLinkInfo> {
        private SimpleDraweeView avatarView;
        private TextView nickView;

        private TextView memberButton;
        private ImageView muteIcon;
        private Button actionButton;
        private AudioLinkInfo linkInfo;

        public HostHolder(View itemView) {
            super(itemView);

            memberButton = (TextView) findView(R.id.btn_member);

            avatarView = (SimpleDraweeView) findView(com.galleza.ssvoice.R.id.iv_head);
            muteIcon = (ImageView) findView(R.id.mute);
            actionButton = (Button) findView(R.id.action);
            nickView = (TextView) findView(R.id.txt_nick);
        }

        @Override
        public void bind(HostAudioLinkInfo linkUser, int position) {

            UserModel user = UserManager.getInstance().getUser();
            // With no user, only the default avatar is set and the nick text is left as it was.
            if (user == null) {
                avatarView.setImageResource(R.drawable.default_head_small);
            } else {
                nickView.setText(user.nick);
                avatarView.setImageURI(user.getPortrait());
            }

            this.linkInfo = linkUser.linkInfo;
            // A non-null linkInfo means the current user holds a link, so the mute icon is shown
            // with its state; otherwise the icon is hidden.
            if (this.linkInfo != null) {
                muteIcon.setVisibility(View.VISIBLE);
                ClipboardUtil.setMuteIcon(muteIcon, linkInfo.mute);
                actionButton.setText("");
                actionButton.setTextColor(Color.parseColor(""));
            } else {
                muteIcon.setVisibility(View.GONE);
                actionButton.setText("");
                actionButton.setTextColor(Color.parseColor(""));
            }

            // Listeners are reattached on each bind. They read the linkInfo field, so they follow
            // the latest bound entry.
            memberButton.setOnClickListener(this::onMemberClick);
            muteIcon.setOnClickListener(this::onMuteClick);
            actionButton.setOnClickListener(this::onActionClick);
        }

        private void onMemberClick(View view) {
            if (presenter != null) {
                presenter.openMembers();
            }
        }

        private void onMuteClick(View view) {
            toggleMute(linkInfo);
        }


        /**
         * When linked, this cuts the current user's own link at its slot. When not linked, it
         * invites the current user by its own uid.
         */
        private void onActionClick(View view) {
            if (linkInfo != null) {
                cutLink();
            } else {
                if (presenter != null) {
                    presenter.inviteUser(UserManager.getInstance().getUid());
                }
            }
        }

        private void cutLink() {
            if (presenter == null) {
                return;
            }
            int uid = UserManager.getInstance().getUid();
            presenter.cutUser(uid, linkInfo.slt);
        }
    }

    /**
     * Shows the count when it is above zero, so 3 shows as 3; zero or less hides the text. The
     * dialog passes the applicant count here.
     */
    private class LinkCountHolder extends BaseRecyclerHolder<Integer> {

        private TextView countView;

        public LinkCountHolder(View itemView) {
            super(itemView);
            countView = (TextView) findView(R.id.txt_count);
        }

        @Override
        public void bind(Integer count, int position) {
            if (count > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(count + "");
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }

    private class ApplyHolder extends BaseRecyclerHolder<LinkApplyUserEntity> {

        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView acceptButton;
        private LinkApplyUserEntity entity;

        ApplyHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) findView(com.galleza.ssvoice.R.id.iv_head);
            nameView = (TextView) findView(com.galleza.ssvoice.R.id.tv_name);

            acceptButton = (TextView) findView(R.id.btn_accept);
            // Set once in the constructor. It reads entity at click time, so a recycled holder
            // accepts the applicant it currently shows, and nothing happens before the first bind.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity == null) {
                        return;
                    }
                    presenter.acceptApply(entity.id);
                }
            });
        }

        @Override
        public void bind(LinkApplyUserEntity applyUser, int position) {
            entity = applyUser;

            avatarView.setImageURI(applyUser.getPortrait());
            nameView.setText(applyUser.nick);
            // Accept is enabled only when interactive is false. The text colour follows the same
            // flag: white when interactive, the resource colour otherwise.
            acceptButton.setEnabled(!interactive);
            if (interactive) {
                acceptButton.setTextColor(Color.WHITE);
            } else {
                acceptButton.setTextColor(ResourceUtils.getResources().getColor(R.color.inke_color_1));
            }
        }
    }

    /**
     * Row for a linked user, with a mute toggle and a cut action that asks for confirmation first.
     */
    private class MicHolder extends BaseRecyclerHolder<AudioLinkInfo> {

        private SimpleDraweeView avatarView;
        private TextView nameView;
        private ImageView muteIcon;
        private Button cutButton;

        private AudioLinkInfo linkInfo;

        MicHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) findView(com.galleza.ssvoice.R.id.iv_head);
            nameView = (TextView) findView(com.galleza.ssvoice.R.id.tv_name);

            muteIcon = (ImageView) findView(R.id.mute);
            cutButton = (Button) findView(R.id.action);

            muteIcon.setOnClickListener(this::onMuteClick);
            cutButton.setOnClickListener(this::onCutClick);
        }

        private void onMuteClick(View view) {
            toggleMute(linkInfo);
        }


        /**
         * Reads the user id and nick through RxUserModels, defaulting to 0 and a blank nick when
         * the entry has no user. It then shows a two-button dialog before cutting.
         */
        private void onCutClick(View view) {
            if (linkInfo == null) {
                return;
            }

            Integer uid = RxUserModels.just(this.linkInfo.u)
                    .map(new Func1<UserModel, Integer>() {
                        @Override
                        public Integer call(UserModel user) {
                            return user.id;
                        }
                    })
                    .orDefault(0);

            String nick = RxUserModels.just(this.linkInfo.u)
                    .map(new Func1<UserModel, String>() {
                        @Override
                        public String call(UserModel user) {
                            return user.nick;
                        }
                    })
                    .orDefault("");

            DialogHelper.showTwoButtonDialog(
                    getContext(),
                    ResourceUtils.getString(R.string.audio_cut_link_title),
                    "".concat(UserManager.getInstance().getUid() == uid ? ""
                            : nick).concat(""),
                    ResourceUtils.getString(R.string.audio_cut_link_cancel),
                    ResourceUtils.getString(R.string.audio_cut_link_cut),
                    new InkeDialogTwoButton.DialogButtonListener() {
                        @Override
                        public void onCancel(InkeDialogTwoButton dialogTwoButton) {
                            dialogTwoButton.dismiss();
                        }

                        @Override
                        public void onConfirm(InkeDialogTwoButton dialogTwoButton) {
                            // Dismisses first, then asks the presenter to cut the uid captured
                            // above at the slot of the holder's linkInfo.
                            dialogTwoButton.dismiss();
                            presenter.cutUser(uid, linkInfo.slt);
                        }
                    }
            );
        }

        @Override
        public void bind(AudioLinkInfo linkedUsers, int position) {
            // Avatar and name are set only when the entry has a user. The mute icon always
            // reflects the entry's mute value.
            this.linkInfo = linkedUsers;

            UserModel user = linkedUsers.u;
            if (user != null) {
                avatarView.setImageURI(user.getPortrait());
                nameView.setText(user.nick);
            }

            ClipboardUtil.setMuteIcon(muteIcon, linkInfo.mute);
        }
    }

    /**
     * Plain title and footer rows carry no data, so their bind does nothing.
     */
    private class MemberTitleNewHolder extends BaseRecyclerHolder<Integer> {

        public MemberTitleNewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Integer integer, int position) {
        }
    }


    private class MemberTitleHolder extends BaseRecyclerHolder<Integer> {
        ImageView backView;

        public MemberTitleHolder(View itemView) {
            super(itemView);
            backView = (ImageView) findView(R.id.img_back);
        }

        @Override
        public void bind(Integer integer, int position) {
            // The back arrow asks the presenter to refresh with false, the same call bindPresenter
            // makes with its atBegin flag.
            backView.setOnClickListener(this::onBackClick);
        }

        private void onBackClick(View view) {
            if (presenter != null) {
                presenter.refresh(false);
            }
        }
    }

    /**
     * Member row with an invite button.
     */
    private class MemberHolder extends BaseRecyclerHolder<UserModel> {

        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView inviteButton;
        private UserModel user;

        MemberHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) findView(com.galleza.ssvoice.R.id.iv_head);
            nameView = (TextView) findView(com.galleza.ssvoice.R.id.tv_name);

            inviteButton = (TextView) findView(R.id.btn_invite);
            inviteButton.setOnClickListener(this::onInviteClick);
        }

        /**
         * Uses the member stored by the last bind; nothing happens before a bind.
         */
        private void onInviteClick(View view) {
            if (user != null) {
                presenter.inviteUser(user.id);
            }
        }

        @Override
        public void bind(UserModel member, int position) {
            this.user = member;

            avatarView.setImageURI(member.getPortrait());
            nameView.setText(member.nick);
            // The current user never gets an invite button on its own row.
            if (member.id == UserManager.getInstance().getUid()) {
                inviteButton.setVisibility(View.GONE);
            } else {
                inviteButton.setVisibility(View.VISIBLE);
            }

        }
    }


    private class FooterHolder extends BaseRecyclerHolder<Integer> {

        public FooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Integer integer, int position) {

        }
    }

    /**
     * Shared by the host and linked rows; it skips null entries and a missing presenter. The uid
     * defaults to -1 when the entry has no user. Mute 1 requests 0, and any other value requests
     * 1; for example, mute 0 sends setMute(uid, 1). The row itself is not changed here.
     */
    private void toggleMute(AudioLinkInfo linkInfo) {
        if (linkInfo == null) {
            return;
        }

        if (presenter == null) {
            return;
        }

        Integer uid = RxUserModels.just(linkInfo.u)
                .map(new Func1<UserModel, Integer>() {
                    @Override
                    public Integer call(UserModel user) {
                        return user.id;
                    }
                })
                .orDefault(-1);

        if (linkInfo.mute == 1) {
            presenter.setMute(uid, 0);
        } else {
            presenter.setMute(uid, 1);
        }
    }
}
