package com.ralnoto.bjjl.fragments;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * A screen part whose view is the binding named as its generic argument, hosted by a
 * BaseActivity. Clicks on the ids bindClickId lists arrive in onClicked; messages sent through
 * sendMsg arrive in handleMessage on the main thread while the fragment is added.
 */
public abstract class BaseFragment<T extends ViewBinding> extends Fragment implements View.OnClickListener {
    protected T binding;
    protected BaseActivity<?> mAttachActivity;
    protected Handler mBaseFragmentHandler = new BaseFragmentHandler(this);

    private static class BaseFragmentHandler extends Handler {
        private final WeakReference<BaseFragment<?>> mFragmentRef;

        BaseFragmentHandler(BaseFragment<?> fragment) {
            super(Looper.getMainLooper());
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            BaseFragment<?> fragment = mFragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.handleMessage(msg);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mAttachActivity = (BaseActivity<?>) context;
        }
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Class<?> clazz = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
            try {
                binding = (T) clazz.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, container, false);
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), "inflate binding: " + e);
            }
        }
        if (binding == null) {
            return null;
        }
        View root = binding.getRoot();
        int[] ids = bindClickId();
        if (ids != null) {
            for (int id : ids) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
        initViews(root);
        return root;
    }

    @Override
    public void onClick(View v) {
        onClicked(v);
    }

    @Override
    public void onDestroy() {
        mBaseFragmentHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Whether the fragment handled the back key itself; the host closes it otherwise.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * A message sent through sendMsg; subclasses that send messages handle them here.
     */
    protected void handleMessage(Message msg) {
        LogUtil.d(getClass().getSimpleName(), "handleMessage what=" + msg.what);
    }

    public void sendMsg(int what, int param1, int param2) {
        sendMsg(what, param1, param2, null);
    }

    public void sendMsg(int what, int param1, int param2, Object obj) {
        Message m = mBaseFragmentHandler.obtainMessage(what, param1, param2, obj);
        mBaseFragmentHandler.sendMessage(m);
    }

    public void sendMsgWithBundle(int what, int param1, int param2, Bundle bundle) {
        Message m = mBaseFragmentHandler.obtainMessage(what, param1, param2);
        m.setData(bundle);
        mBaseFragmentHandler.sendMessage(m);
    }

    public void sendMsgDelayed(int what, int param1, int param2, long delay) {
        Message m = mBaseFragmentHandler.obtainMessage(what, param1, param2);
        mBaseFragmentHandler.sendMessageDelayed(m, delay);
    }

    /**
     * A toast from this page; nothing is shown once the page has left its activity.
     */
    public void showToast(String message, int duration) {
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), message, duration);
        }
    }

    public void showToast(int messageResId, int... args) {
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), messageResId, args);
        }
    }

    /**
     * Whether the host may save a QR code picture; when not, it asks for the permission (request
     * 114) and the page saves once it is granted.
     */
    public boolean checkPermissionForSaveQRCode(BaseActivity<?> activity) {
        return activity.checkPermissionForSaveQRCode();
    }

    /**
     * Whether the camera may be used to scan a device's QR code; when not, it asks for the
     * permission (request 108), and a method of the page marked for 108 runs once it is granted.
     */
    public boolean checkPermissionForScanDeviceQRCode(BaseActivity<?> activity) {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            return true;
        }
        EasyPermissions.requestPermissions(this, activity.getString(R.string.permission_description_content_scan_device_qrcode), 108, perms);
        return false;
    }

    /**
     * Whether the page may read the saved screenshots and videos; when not, it asks for the
     * permission (request 112), and a method of the page marked for 112 runs once it is granted.
     */
    public boolean checkPermissionForViewScreenshotsAndVideos(BaseActivity<?> activity) {
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            return true;
        }
        EasyPermissions.requestPermissions(this, activity.getString(R.string.permission_description_content_save_screenshots_and_videos), 112, perms);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected abstract int[] bindClickId();

    protected abstract void onClicked(View view);

    public abstract void initViews(View rootView);
}
