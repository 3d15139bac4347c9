/*
 * Binds a list of UserModel records to ListView rows built from layout_adminlist, reusing rows
 * through a ViewHolder kept in each view's tag. getCount treats a null list as empty, but getItem
 * and getView index the list directly, so they rely on positions below getCount. setUsers only
 * swaps the list reference, so the caller must notify the adapter afterwards. Each row shows the
 * portrait, the gender icon, verify tags, a formatted nickname and a shortened description.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;

import java.util.ArrayList;

public class AdminListAdapter extends BaseAdapter {
    private static final String TAG = AdminListAdapter.class.getSimpleName();
    public ArrayList<UserModel> users;
    Context context = null;
    LayoutInflater inflater = null;

    public AdminListAdapter(ArrayList<UserModel> users, Context context) {
        this.users = users;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the list keeps showing
     * old rows until the caller notifies.
     */
    public void setUsers(ArrayList<UserModel> users) {
        this.users = users;
    }

    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is inflated only when there is no recycled view; the holder saved as the tag lets
        // later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_adminlist, null);
            holder.portrait = convertView.findViewById(R.id.user_portrait);
            holder.container = convertView.findViewById(R.id.container);
            holder.genderIcon = convertView.findViewById(R.id.img_gender);
            holder.nameText = convertView.findViewById(R.id.tv_username);
            holder.descText = convertView.findViewById(R.id.black_desc);
            convertView.setTag(holder);
        }
        // Read from the tag on both paths, so a recycled view keeps using the holder it was
        // created with.
        holder = (ViewHolder) convertView.getTag();
        UserModel user = users.get(position);
        // A null user leaves the reused row showing whatever the previous user put there.
        if (user != null) {
            holder.portrait.setImageURI(user.portrait);
            ClipboardUtil.setGenderIcon(holder.genderIcon, user.gender);
            ClipboardUtil.applyVerifyTags(user.verify_list, holder.container, user.level, user.charmLevel, user.gender, 15);
            holder.nameText.setText(ClipboardUtil.formatNickname(user.nick, user.id));
            String desc = user.description;
            if (TextUtils.isEmpty(desc)) {
                desc = "";
            } else if (desc.length() >= 15) {
                desc = desc.substring(0, 14) + "......";// 截取前14个字符，尾部加省略号
            }
            holder.descText.setText(desc);
        }

        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView portrait;
        LinearLayout container;
        ImageView genderIcon;
        TextView nameText;
        TextView descText;
    }

}
