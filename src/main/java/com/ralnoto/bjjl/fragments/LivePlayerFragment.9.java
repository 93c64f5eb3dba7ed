package com.ralnoto.bjjl.fragments;

import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the device list for the live player, selects the current device within that list,
 * and refreshes the recent recordings when a list item is updated.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    private DeviceInfo mDeviceInfo;
    private Device4GCardInfo mDevice4GCardInfo;
    private LoginHandle mLoginHandle;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private PreviewRecentRecordingsAdapter mRecentRecordingsAdapter;
    private int mDevicePosition;
    private int mEnterDid;

    private void initDeviceInfoList() {
        mDeviceInfoList = new ArrayList<>();
        // Repeater sets take priority over the device lists: when present, the list holds only
        // them and the first one becomes the current device.
        if (mActivity.mRepeaterSets != null && !mActivity.mRepeaterSets.isEmpty()) {
            for (DeviceInfo deviceInfo : mActivity.mRepeaterSets) {
                DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = new DeviceInfoWithAlarmMessage(deviceInfo, null);
                mDeviceInfoList.add(new MultiDeviceInfo(deviceInfoWithAlarmMessage, null, null, getOnRecentRecordItemUpdateListener()));
            }
            mDevicePosition = 0;
            mActivity.mDevicePosition = mDevicePosition;
            mDeviceInfo = mActivity.mRepeaterSets.get(mDevicePosition);
            mActivity.mDeviceInfo = mDeviceInfo;
        } else if (mDevicePosition == -1) {
            LogUtil.i("LivePlayerFragment", "initDeviceInfoList: mDevicePosition == -1");

            // Reload from the database when the in-memory list is empty, so the list is not built
            // from nothing.
            if (DeviceManager.getInstance().isDeviceListEmpty()) {
                LogUtil.e("LivePlayerFragment", "initDeviceInfoList: Device List is Empty!!");
                DeviceManager.getInstance().loadAllDevicesFromDB();
            }
            for (int i = 0; i < DeviceManager.getInstance().getDeviceListSize(); i++) {
                DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = (DeviceInfoWithAlarmMessage) DeviceManager.getInstance().getDeviceList().get(i);
                if (deviceInfoWithAlarmMessage != null && mDeviceInfo != null && deviceInfoWithAlarmMessage.getnDevID() == mDeviceInfo.getnDevID()) {
                    mDevicePosition = i;
                    mActivity.mDevicePosition = mDevicePosition;
                }
                mDeviceInfoList.add(new MultiDeviceInfo(deviceInfoWithAlarmMessage, null, null, getOnRecentRecordItemUpdateListener()));
            }
        } else {
            LogUtil.d("LivePlayerFragment", "initDeviceInfoList: size1=" + DeviceManager.getInstance().getGroupDeviceList().size());

            for (int i = 0; i < DeviceManager.getInstance().getGroupDeviceList().size(); i++) {
                // The entry for mEnterDid takes the ability of the current device; this needs
                // mDeviceInfo to be non-null whenever such an entry exists.
                if (((DeviceInfoWithAlarmMessage) DeviceManager.getInstance().getGroupDeviceList().get(i)).getnDevID() == mEnterDid) {
                    ((DeviceInfoWithAlarmMessage) DeviceManager.getInstance().getGroupDeviceList().get(i)).setDevAbility(mDeviceInfo.getDevAbility());
                }
                mDeviceInfoList.add(new MultiDeviceInfo((DeviceInfoWithAlarmMessage) DeviceManager.getInstance().getGroupDeviceList().get(i), null, null, getOnRecentRecordItemUpdateListener()));
            }
        }
        LogUtil.d("LivePlayerFragment", "initDeviceInfoList: size2=" + mDeviceInfoList.size());
        // The login handle and 4G card info go only onto the entry for the current device, and
        // only when the position is in range.
        if (mDeviceInfo != null && mDevicePosition >= 0 && mDevicePosition < mDeviceInfoList.size()) {
            if (mDeviceInfoList.get(mDevicePosition).getDeviceInfo().getnDevID() == mDeviceInfo.getnDevID()) {
                mDeviceInfoList.get(mDevicePosition).setLoginHandle(mLoginHandle);
                mDeviceInfoList.get(mDevicePosition).setDevice4GCardInfo(mDevice4GCardInfo);
            } else {
                for (int i = 0; i < mDeviceInfoList.size(); i++) {
                    if (mDeviceInfoList.get(i).getDeviceInfo().getnDevID() == mDeviceInfo.getnDevID()) {
                        mDevicePosition = i;
                        mActivity.mDevicePosition = mDevicePosition;
                        mDeviceInfoList.get(mDevicePosition).setLoginHandle(mLoginHandle);
                        mDeviceInfoList.get(mDevicePosition).setDevice4GCardInfo(mDevice4GCardInfo);
                    }
                }
            }
        }
    }

    MultiDeviceInfo.OnRecentRecordItemUpdateListener getOnRecentRecordItemUpdateListener() {
        return new MultiDeviceInfo.OnRecentRecordItemUpdateListener() {
            @Override
            public void onUpdate(MultiDeviceInfo info) {
                mBaseFragmentHandler.post(() -> {
                    // Runs on the fragment handler and refreshes the adapter only when the update
                    // is for the selected item, compared by identity.
                    if (mDeviceInfoList.get(mDevicePosition) == info && mRecentRecordingsAdapter != null) {
                        LogUtil.d("LivePlayerFragment", "OnRecentRecordItemUpdateListener info:" + info);
                        mRecentRecordingsAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
    }

    /**
     * Returns 0 until initDeviceInfoList has built the list.
     */
    private int getDeviceListSize() {
        if (mDeviceInfoList != null) {
            return mDeviceInfoList.size();
        } else {
            return 0;
        }
    }
}
