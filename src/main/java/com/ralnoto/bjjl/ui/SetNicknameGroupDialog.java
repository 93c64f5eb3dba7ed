/*
 * Shows a nickname field and a tappable group list at the bottom of the screen. mGroupId holds the
 * current choice; each tap updates it and redraws the list so the chosen row turns blue. The group
 * list is filled only by showGroups, which only setDeviceInfo calls, so setDeviceInfo must be
 * called before the dialog is shown, even when there is no device. confirm reads the field and
 * mGroupId, looks up the group name, and closes the dialog before calling the listener.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.GroupManager.GroupInfoManage;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Names a camera and picks its group (no group, or one of the user's groups). Confirm hands the
 * nickname, the group's id and name to the listener; an empty nickname keeps the old one.
 */
public class SetNicknameGroupDialog extends Dialog {
    private final EditText mEtNickname;
    private final LinearLayout mLlGroupList;
    /**
     * Entry 0 always stands for no group; the user's groups follow in the order the query returns
     * them.
     */
    private final List<DeviceGroupInfo> mGroups = new ArrayList<>();
    private DeviceInfo mDeviceInfo;
    /**
     * Stays the no-group id unless setDeviceInfo or a tap sets another.
     */
    private int mGroupId = DeviceGroupInfo.GROUP_ID_DEFAULT;
    private ClickListener mListener;

    public interface ClickListener {
        void onConfirm(String nickname, int groupId, String groupName);
    }

    public SetNicknameGroupDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_nickname_group);
        mEtNickname = findViewById(R.id.et_nickname);
        mLlGroupList = findViewById(R.id.ll_group_list);
        DeviceGroupInfo noGroup = new DeviceGroupInfo();
        noGroup.setGroupId(DeviceGroupInfo.GROUP_ID_DEFAULT);
        // The name is empty, so choosing no group reports "" as the group name, while the row
        // itself shows a localized label.
        noGroup.setGroupName("");
        mGroups.add(noGroup);
        for (DeviceGroupInfo group : GroupInfoManage.getInstance(context.getApplicationContext())
                .queryDate(String.valueOf(GlobalDefines.sLoginUserId), true)) {
            // Groups the query returns with an id of 0 or less are left out.
            if (group.getGroupId() > 0) {
                mGroups.add(group);
            }
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public SetNicknameGroupDialog setDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
        if (deviceInfo != null) {
            // Prefills the field with the device name, or with its id as text when the name is
            // empty, such as "1024".
            mEtNickname.setText(TextUtils.isEmpty(deviceInfo.getStrName()) ? String.valueOf(deviceInfo.getnDevID()) : deviceInfo.getStrName());
            // If this group is not in mGroups, no row is highlighted and confirm reports an empty
            // group name.
            mGroupId = deviceInfo.getnGroupId();
        }
        showGroups();
        return this;
    }

    public SetNicknameGroupDialog setListener(ClickListener listener) {
        mListener = listener;
        return this;
    }

    private void showGroups() {
        mLlGroupList.removeAllViews();
        for (DeviceGroupInfo group : mGroups) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_select_device_group, mLlGroupList, false);
            item.setText(group.getGroupId() == DeviceGroupInfo.GROUP_ID_DEFAULT
                    ? getContext().getString(R.string.repeater_station_no_group) : group.getGroupName());
            item.setTextColor(getContext().getColor(group.getGroupId() == mGroupId ? R.color.ColorBlue : R.color.ColorBlack));
            item.setOnClickListener(v -> {
                mGroupId = group.getGroupId();
                showGroups();
            });
            mLlGroupList.addView(item);
        }
    }

    private void confirm() {
        String nickname = mEtNickname.getText().toString().trim();
        // A blank or whitespace-only entry falls back to the device's current name; with no device
        // set it stays "".
        if (nickname.isEmpty() && mDeviceInfo != null) {
            nickname = mDeviceInfo.getStrName();
        }
        String groupName = "";
        for (DeviceGroupInfo group : mGroups) {
            if (group.getGroupId() == mGroupId) {
                groupName = group.getGroupName();
            }
        }
        dismiss();
        if (mListener != null) {
            mListener.onConfirm(nickname, mGroupId, groupName);
        }
    }
}
