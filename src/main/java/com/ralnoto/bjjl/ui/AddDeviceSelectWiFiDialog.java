/*
 * Bottom sheet for choosing a WiFi network while adding a device. It shows three sections:
 * repeater networks, networks that can be connected, and networks that are not supported. Callers
 * fill it through setData and receive events through the listener; setData works before or after
 * the dialog is shown. onCreate builds the binding and one adapter per list over the dialog's own
 * lists, then calls refresh. refresh derives each section's visibility, the available-WiFi title
 * and the opacity from the lists and the support type. Taps on repeater or available rows go to
 * the listener with a type code; taps on unsupported rows are ignored.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.adapters.AddDeviceSelectWiFiAdapter;
import com.ralnoto.bjjl.databinding.DialogAddDeviceSelectWifiBinding;
import com.ralnoto.bjjl.widgets.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceSelectWiFiDialog extends Dialog {
    private static final String TAG = "AddDeviceSelectWiFiDialog";
    private ClickListener mClickListener;
    private DialogAddDeviceSelectWifiBinding binding;

    private Context mContext;

    /**
     * Holds the support type from setData (0, 1 or 2, as described there). refresh reads it to
     * pick the available-WiFi title and the opacity of the unsupported list.
     */
    private int mSupportWiFiType = 0;

    private AddDeviceSelectWiFiAdapter mRepeaterNetAdapter = null;
    /**
     * The adapters are built over these same list objects in onCreate. For that reason setData
     * refills the lists in place instead of assigning new lists.
     */
    private List<AddDeviceSelectWiFiAdapter.ItemInfo> mRepeaterNetList = new ArrayList<>();

    private AddDeviceSelectWiFiAdapter mAvailableWiFiAdapter = null;
    private List<AddDeviceSelectWiFiAdapter.ItemInfo> mAvailableWiFiList = new ArrayList<>();

    private AddDeviceSelectWiFiAdapter mNotAvailableWiFiAdapter = null;
    private List<AddDeviceSelectWiFiAdapter.ItemInfo> mNotAvailableWiFiList = new ArrayList<>();

    public AddDeviceSelectWiFiDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
    }

    /**
     * @param supportWiFiType  0:非法类型；1：只支持2.4G；2：支持2.4G和5G
     * @param repeaterNets     中继站列表
     * @param availableWiFis   可连接的wifi列表
     * @param notSupportWiFis  尚不支持连接的wifi列表
     */
    public AddDeviceSelectWiFiDialog setData(int supportWiFiType, List<AddDeviceSelectWiFiAdapter.ItemInfo> repeaterNets, List<AddDeviceSelectWiFiAdapter.ItemInfo> availableWiFis, List<AddDeviceSelectWiFiAdapter.ItemInfo> notSupportWiFis) {
        mSupportWiFiType = supportWiFiType;
        copyInto(mRepeaterNetList, repeaterNets);
        copyInto(mAvailableWiFiList, availableWiFis);
        copyInto(mNotAvailableWiFiList, notSupportWiFis);

        // Before onCreate, binding is still null, so refresh waits for onCreate. Once shown, new
        // data is drawn at once.
        if (binding != null) {
            refresh();
        }
        return this;
    }

    /**
     * Clears the target first, so a null source leaves that section empty instead of keeping stale
     * rows. The target gets its own list of the same item references, so later changes to the
     * caller's list are not seen.
     */
    private static void copyInto(List<AddDeviceSelectWiFiAdapter.ItemInfo> target, List<AddDeviceSelectWiFiAdapter.ItemInfo> source) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    public AddDeviceSelectWiFiDialog setListener(ClickListener clickListener) {
        mClickListener = clickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is created here rather than at field initialisation, so a non-null binding
        // tells setData that the views exist.
        binding = DialogAddDeviceSelectWifiBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Animation animRotateClockwise = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_clockwise);
        binding.ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rotation restarts on every tap and is not stopped here. The rescan itself is
                // up to the listener's onRefreshBtnClick.
                binding.ivRefresh.startAnimation(animRotateClockwise);
                if (mClickListener != null) {
                    mClickListener.onRefreshBtnClick();
                }
            }
        });
        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRepeaterNetAdapter = new AddDeviceSelectWiFiAdapter(AddDeviceSelectWiFiAdapter.VIEW_TYPE.REPEATER_STATION, mRepeaterNetList, new AddDeviceSelectWiFiAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Ignores positions outside the current list, for example a tap arriving after
                // setData has shrunk the list.
                if (pos < 0 || mRepeaterNetList == null || pos >= mRepeaterNetList.size()) {
                    return;
                }
                AddDeviceSelectWiFiAdapter.ItemInfo itemInfo = mRepeaterNetList.get(pos);
                if (mClickListener != null) {
                    // Repeater rows report type 1 and available WiFi rows report type 0. The
                    // dialog is passed along so the listener can dismiss it.
                    mClickListener.onItemClick(AddDeviceSelectWiFiDialog.this, 1, itemInfo);
                }
            }
        });
        // Each list reports that it cannot scroll vertically, so none of the three lists scrolls
        // on its own.
        binding.rvRepeaterNet.setLayoutManager(new CustomLinearLayoutManager(getContext(), CustomLinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.rvRepeaterNet.setAdapter(mRepeaterNetAdapter);
        mAvailableWiFiAdapter = new AddDeviceSelectWiFiAdapter(AddDeviceSelectWiFiAdapter.VIEW_TYPE.WIFI, mAvailableWiFiList, new AddDeviceSelectWiFiAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos < 0 || mAvailableWiFiList == null || pos >= mAvailableWiFiList.size()) {
                    return;
                }
                AddDeviceSelectWiFiAdapter.ItemInfo itemInfo = mAvailableWiFiList.get(pos);
                if (mClickListener != null) {
                    mClickListener.onItemClick(AddDeviceSelectWiFiDialog.this, 0, itemInfo);
                }
            }
        });
        binding.rvAvailableWifi.setLayoutManager(new CustomLinearLayoutManager(getContext(), CustomLinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.rvAvailableWifi.setAdapter(mAvailableWiFiAdapter);
        mNotAvailableWiFiAdapter = new AddDeviceSelectWiFiAdapter(AddDeviceSelectWiFiAdapter.VIEW_TYPE.WIFI, mNotAvailableWiFiList, new AddDeviceSelectWiFiAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // 不支持的wifi不响应点击
            }
        });
        binding.rvNotAvailableWifi.setLayoutManager(new CustomLinearLayoutManager(getContext(), CustomLinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.rvNotAvailableWifi.setAdapter(mNotAvailableWiFiAdapter);
        // Draws any data that setData stored before the dialog was shown, then sizes the window.
        refresh();
        initDialogLocation();
    }

    private void refresh() {
        // An empty repeater list hides the whole repeater section.
        if (mRepeaterNetList != null && !mRepeaterNetList.isEmpty()) {
            binding.llMyRepeater.setVisibility(View.VISIBLE);
        } else {
            binding.llMyRepeater.setVisibility(View.GONE);
        }
        if (mRepeaterNetAdapter != null) {
            mRepeaterNetAdapter.notifyDataSetChanged();
        }
        // For example, type 2 shows the available_wifi string followed by "(2.4G/5G)" and type 1
        // follows it with "(2.4G)". Type 0, or any other value, replaces the title with the
        // par_not_available_wifi string.
        if (mSupportWiFiType == 2) {
            binding.tvAvailableWifiTitle.setText(getContext().getResources().getString(R.string.available_wifi) + "(2.4G/5G)");
        } else if (mSupportWiFiType == 1) {
            binding.tvAvailableWifiTitle.setText(getContext().getResources().getString(R.string.available_wifi) + "(2.4G)");
        } else {
            binding.tvAvailableWifiTitle.setText(R.string.par_not_available_wifi);
        }
        // When the available list is empty, the "no nearby WiFi" text takes the list's place.
        if (mAvailableWiFiList != null && !mAvailableWiFiList.isEmpty()) {
            binding.rvAvailableWifi.setVisibility(View.VISIBLE);
            binding.tvNoNearbyWifi.setVisibility(View.GONE);
        } else {
            binding.rvAvailableWifi.setVisibility(View.GONE);
            binding.tvNoNearbyWifi.setVisibility(View.VISIBLE);
        }
        if (mAvailableWiFiAdapter != null) {
            mAvailableWiFiAdapter.notifyDataSetChanged();
        }
        // The unsupported list is dimmed to half opacity only for type 1; types 0 and 2 leave it
        // fully opaque.
        binding.rvNotAvailableWifi.setAlpha(mSupportWiFiType == 1 ? 0.5f : 1.0f);
        if (mNotAvailableWiFiList != null && !mNotAvailableWiFiList.isEmpty()) {
            binding.llNotAvailableWifi.setVisibility(View.VISIBLE);
        } else {
            binding.llNotAvailableWifi.setVisibility(View.GONE);
        }
        if (mNotAvailableWiFiAdapter != null) {
            mNotAvailableWiFiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the window to full width and full height, with bottom gravity. The width uses the same
     * API 30 split as window metrics versus default display.
     */
    private void initDialogLocation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width;
        if (Build.VERSION.SDK_INT >= 30) {
            width = wm.getCurrentWindowMetrics().getBounds().width();
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.y = 0;
            lp.width = width;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // Lets the layout extend under the navigation bar area only when the host BaseActivity
            // reports that its navigation bar is hidden.
            if (mContext instanceof BaseActivity && !((BaseActivity) mContext).hasVisibleNavigationBar) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
    }

    public interface ClickListener {
        void onRefreshBtnClick();
        /**
         * type is 1 for a repeater network and 0 for an available WiFi network; unsupported
         * networks never produce a call.
         */
        void onItemClick(DialogInterface dialog, int type, AddDeviceSelectWiFiAdapter.ItemInfo itemInfo);
    }
}
