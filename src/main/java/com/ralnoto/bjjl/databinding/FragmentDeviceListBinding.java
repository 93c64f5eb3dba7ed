/*
 * Ties the views of the fragment_device_list layout to typed final fields, so callers can reach
 * each child without doing their own id lookups. Both inflate overloads build the view tree from
 * that layout resource and pass its root to bind. bind looks up each of the 35 child ids under
 * that root and hands the results, in a fixed order, to the private constructor. The resulting
 * object only holds view references, and getRoot returns the same root view that bind received. If
 * any child is absent, bind throws instead of returning a partial binding, so a constructed
 * binding never holds a null field.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceViewPage;
import com.ralnoto.bjjl.widgets.RefreshLayout;

/**
 * Instances come only from bind, because the constructor is private, so every public field has
 * already passed bind's null check and stays fixed for the life of the binding.
 */
public final class FragmentDeviceListBinding implements ViewBinding {
    /**
     * This is the view bind was given, cast to ConstraintLayout. It is kept private and exposed
     * only through getRoot, which the ViewBinding interface requires.
     */
    private final ConstraintLayout rootView;

    public final ConstraintLayout clBottomUcloudAd;

    public final ConstraintLayout clDeviceListNoDeviceLayout;

    public final ConstraintLayout clGroupMenuLayout;

    public final ConstraintLayout clPermissionTips;

    public final ConstraintLayout clPushTips;

    public final ImageView closePushTips;

    public final ImageView ivAddDevice;

    public final ImageView ivClose;

    public final ImageView ivGroupExpand;

    public final ImageView ivGroupManagement;

    public final ImageView ivGroupManagementMask;

    public final ImageView ivIc;

    public final ImageView ivLeftIcon;

    public final ImageView ivMessage;

    public final ImageView ivPermissionTips;

    public final ImageView ivRightMore;

    public final ImageView ivRightTopRedDot;

    public final ImageView ivSearch;

    /**
     * This field is typed ConstraintLayout, matching the type bind expects under
     * R.id.ll_group_list_layout. If the view type in the layout changes, this field, the
     * constructor parameter and that lookup must change together.
     */
    public final ConstraintLayout llGroupListLayout;

    public final LinearLayout llGroupManager;

    public final LinearLayout llGroupMenuListLayout;

    public final LinearLayout llTopBar;

    public final LinearLayout llTopTips;

    /**
     * This is the project's own RefreshLayout widget, not a platform class. bind fills it the same
     * way as the others, so the view under R.id.refresh_layout must be that class.
     */
    public final RefreshLayout refreshLayout;

    public final RecyclerView rvGroupList;

    public final TextView tipPermissionTips;

    public final TextView tipText;

    public final TabLayout tlGroup;

    public final TextView tvContent;

    public final TextView tvCurrentGroupName;

    public final TextView tvFixImmediately;

    public final TextView tvGroupManagement;

    public final TextView tvOpen;

    public final TextView tvTitle;

    /**
     * This is the project's NearbyDeviceViewPage widget. It is the last lookup in bind, so it is
     * checked only after every other id has been found.
     */
    public final NearbyDeviceViewPage vpDeviceList;

    /**
     * The constructor only stores its arguments. Many parameters share a type, such as eighteen
     * ImageView and TextView slots, so swapping two arguments in bind's call would still compile
     * but bind the wrong views to the fields.
     */
    private FragmentDeviceListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clBottomUcloudAd,
            @NonNull ConstraintLayout clDeviceListNoDeviceLayout,
            @NonNull ConstraintLayout clGroupMenuLayout,
            @NonNull ConstraintLayout clPermissionTips,
            @NonNull ConstraintLayout clPushTips, @NonNull ImageView closePushTips,
            @NonNull ImageView ivAddDevice, @NonNull ImageView ivClose,
            @NonNull ImageView ivGroupExpand, @NonNull ImageView ivGroupManagement,
            @NonNull ImageView ivGroupManagementMask, @NonNull ImageView ivIc,
            @NonNull ImageView ivLeftIcon, @NonNull ImageView ivMessage,
            @NonNull ImageView ivPermissionTips, @NonNull ImageView ivRightMore,
            @NonNull ImageView ivRightTopRedDot, @NonNull ImageView ivSearch,
            @NonNull ConstraintLayout llGroupListLayout, @NonNull LinearLayout llGroupManager,
            @NonNull LinearLayout llGroupMenuListLayout, @NonNull LinearLayout llTopBar,
            @NonNull LinearLayout llTopTips, @NonNull RefreshLayout refreshLayout,
            @NonNull RecyclerView rvGroupList, @NonNull TextView tipPermissionTips,
            @NonNull TextView tipText, @NonNull TabLayout tlGroup, @NonNull TextView tvContent,
            @NonNull TextView tvCurrentGroupName, @NonNull TextView tvFixImmediately,
            @NonNull TextView tvGroupManagement, @NonNull TextView tvOpen,
            @NonNull TextView tvTitle, @NonNull NearbyDeviceViewPage vpDeviceList) {
        this.rootView = rootView;
        this.clBottomUcloudAd = clBottomUcloudAd;
        this.clDeviceListNoDeviceLayout = clDeviceListNoDeviceLayout;
        this.clGroupMenuLayout = clGroupMenuLayout;
        this.clPermissionTips = clPermissionTips;
        this.clPushTips = clPushTips;
        this.closePushTips = closePushTips;
        this.ivAddDevice = ivAddDevice;
        this.ivClose = ivClose;
        this.ivGroupExpand = ivGroupExpand;
        this.ivGroupManagement = ivGroupManagement;
        this.ivGroupManagementMask = ivGroupManagementMask;
        this.ivIc = ivIc;
        this.ivLeftIcon = ivLeftIcon;
        this.ivMessage = ivMessage;
        this.ivPermissionTips = ivPermissionTips;
        this.ivRightMore = ivRightMore;
        this.ivRightTopRedDot = ivRightTopRedDot;
        this.ivSearch = ivSearch;
        this.llGroupListLayout = llGroupListLayout;
        this.llGroupManager = llGroupManager;
        this.llGroupMenuListLayout = llGroupMenuListLayout;
        this.llTopBar = llTopBar;
        this.llTopTips = llTopTips;
        this.refreshLayout = refreshLayout;
        this.rvGroupList = rvGroupList;
        this.tipPermissionTips = tipPermissionTips;
        this.tipText = tipText;
        this.tlGroup = tlGroup;
        this.tvContent = tvContent;
        this.tvCurrentGroupName = tvCurrentGroupName;
        this.tvFixImmediately = tvFixImmediately;
        this.tvGroupManagement = tvGroupManagement;
        this.tvOpen = tvOpen;
        this.tvTitle = tvTitle;
        this.vpDeviceList = vpDeviceList;
    }

    /**
     * Returns the root passed to bind, which is the inflated layout root when the binding came
     * from inflate, not the parent that inflate may have attached it to.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. The root's layout parameters are not applied
     * against any container, so the caller is left to add the returned root view to a container.
     */
    @NonNull
    public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Builds the tree and returns the binding. When attachToParent is true, parent must be
     * non-null, because addView is called on it directly.
     */
    @NonNull
    public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The last argument is always false, so LayoutInflater returns the layout's own root
        // rather than the parent. The parent, when given, still supplies layout parameters for
        // that root, and attachment is done separately below so that bind receives the right view.
        View root = inflater.inflate(R.layout.fragment_device_list, parent, false);
        // Attaching after inflation keeps the returned binding rooted at the layout view whether
        // or not it was added to the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // The inflated root goes through the same checked lookup path as a view the caller binds
        // directly.
        return bind(root);
    }

    /**
     * Each lookup inside the labeled block first stores the id it is about to search for, then
     * breaks out on a null result. After the block, id therefore names the first missing view in
     * this fixed order. For example, if both iv_close and tv_title are absent, the exception names
     * iv_close, because its check comes earlier.
     */
    @NonNull
    public static FragmentDeviceListBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so its last value survives the break and can be
        // turned into the error message below.
        int id;
        // The block ends either with the return at its end, when all lookups succeed, or with a
        // break to the failure path after it. Nothing after the block runs on success.
        missingId: {
            id = R.id.cl_bottom_ucloud_ad;
            // findChildViewById returns null when no view with this id exists under rootView. Its
            // result is assigned to a typed variable, so a view of a different class under the
            // same id fails with a ClassCastException instead of the missing-id message.
            ConstraintLayout clBottomUcloudAd = ViewBindings.findChildViewById(rootView, id);
            if (clBottomUcloudAd == null) {
                break missingId;
            }
            id = R.id.cl_device_list_no_device_layout;
            ConstraintLayout clDeviceListNoDeviceLayout = ViewBindings.findChildViewById(rootView, id);
            if (clDeviceListNoDeviceLayout == null) {
                break missingId;
            }
            id = R.id.cl_group_menu_layout;
            ConstraintLayout clGroupMenuLayout = ViewBindings.findChildViewById(rootView, id);
            if (clGroupMenuLayout == null) {
                break missingId;
            }
            id = R.id.cl_permission_tips;
            ConstraintLayout clPermissionTips = ViewBindings.findChildViewById(rootView, id);
            if (clPermissionTips == null) {
                break missingId;
            }
            id = R.id.cl_push_tips;
            ConstraintLayout clPushTips = ViewBindings.findChildViewById(rootView, id);
            if (clPushTips == null) {
                break missingId;
            }
            id = R.id.close_push_tips;
            ImageView closePushTips = ViewBindings.findChildViewById(rootView, id);
            if (closePushTips == null) {
                break missingId;
            }
            id = R.id.iv_add_device;
            ImageView ivAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (ivAddDevice == null) {
                break missingId;
            }
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }
            id = R.id.iv_group_expand;
            ImageView ivGroupExpand = ViewBindings.findChildViewById(rootView, id);
            if (ivGroupExpand == null) {
                break missingId;
            }
            id = R.id.iv_group_management;
            ImageView ivGroupManagement = ViewBindings.findChildViewById(rootView, id);
            if (ivGroupManagement == null) {
                break missingId;
            }
            id = R.id.iv_group_management_mask;
            ImageView ivGroupManagementMask = ViewBindings.findChildViewById(rootView, id);
            if (ivGroupManagementMask == null) {
                break missingId;
            }
            id = R.id.iv_ic;
            ImageView ivIc = ViewBindings.findChildViewById(rootView, id);
            if (ivIc == null) {
                break missingId;
            }
            id = R.id.iv_left_icon;
            ImageView ivLeftIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivLeftIcon == null) {
                break missingId;
            }
            id = R.id.iv_message;
            ImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
            if (ivMessage == null) {
                break missingId;
            }
            id = R.id.iv_permission_tips;
            ImageView ivPermissionTips = ViewBindings.findChildViewById(rootView, id);
            if (ivPermissionTips == null) {
                break missingId;
            }
            id = R.id.iv_right_more;
            ImageView ivRightMore = ViewBindings.findChildViewById(rootView, id);
            if (ivRightMore == null) {
                break missingId;
            }
            id = R.id.iv_right_top_red_dot;
            ImageView ivRightTopRedDot = ViewBindings.findChildViewById(rootView, id);
            if (ivRightTopRedDot == null) {
                break missingId;
            }
            id = R.id.iv_search;
            ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
            if (ivSearch == null) {
                break missingId;
            }
            // This lookup expects a ConstraintLayout even though it sits among the LinearLayout
            // lookups. It must agree with the field type declared above.
            id = R.id.ll_group_list_layout;
            ConstraintLayout llGroupListLayout = ViewBindings.findChildViewById(rootView, id);
            if (llGroupListLayout == null) {
                break missingId;
            }
            id = R.id.ll_group_manager;
            LinearLayout llGroupManager = ViewBindings.findChildViewById(rootView, id);
            if (llGroupManager == null) {
                break missingId;
            }
            id = R.id.ll_group_menu_list_layout;
            LinearLayout llGroupMenuListLayout = ViewBindings.findChildViewById(rootView, id);
            if (llGroupMenuListLayout == null) {
                break missingId;
            }
            id = R.id.ll_top_bar;
            LinearLayout llTopBar = ViewBindings.findChildViewById(rootView, id);
            if (llTopBar == null) {
                break missingId;
            }
            id = R.id.ll_top_tips;
            LinearLayout llTopTips = ViewBindings.findChildViewById(rootView, id);
            if (llTopTips == null) {
                break missingId;
            }
            // The project's RefreshLayout is resolved here. Its type must match the layout, for
            // the same reason as every other typed lookup.
            id = R.id.refresh_layout;
            RefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }
            // The group RecyclerView is only found here. Setting its adapter and layout manager is
            // left to the code using the binding.
            id = R.id.rv_group_list;
            RecyclerView rvGroupList = ViewBindings.findChildViewById(rootView, id);
            if (rvGroupList == null) {
                break missingId;
            }
            id = R.id.tip_permission_tips;
            TextView tipPermissionTips = ViewBindings.findChildViewById(rootView, id);
            if (tipPermissionTips == null) {
                break missingId;
            }
            id = R.id.tip_text;
            TextView tipText = ViewBindings.findChildViewById(rootView, id);
            if (tipText == null) {
                break missingId;
            }
            id = R.id.tl_group;
            TabLayout tlGroup = ViewBindings.findChildViewById(rootView, id);
            if (tlGroup == null) {
                break missingId;
            }
            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }
            id = R.id.tv_current_group_name;
            TextView tvCurrentGroupName = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentGroupName == null) {
                break missingId;
            }
            id = R.id.tv_fix_immediately;
            TextView tvFixImmediately = ViewBindings.findChildViewById(rootView, id);
            if (tvFixImmediately == null) {
                break missingId;
            }
            id = R.id.tv_group_management;
            TextView tvGroupManagement = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupManagement == null) {
                break missingId;
            }
            id = R.id.tv_open;
            TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
            if (tvOpen == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            // This is the final check. Passing it means all 35 children were found, so the
            // constructor below receives no null argument.
            id = R.id.vp_device_list;
            NearbyDeviceViewPage vpDeviceList = ViewBindings.findChildViewById(rootView, id);
            if (vpDeviceList == null) {
                break missingId;
            }

            // rootView itself is cast here, not looked up. A root that is not a ConstraintLayout
            // throws ClassCastException even when every child id resolves.
            return new FragmentDeviceListBinding((ConstraintLayout) rootView, clBottomUcloudAd,
                    clDeviceListNoDeviceLayout, clGroupMenuLayout, clPermissionTips, clPushTips,
                    closePushTips, ivAddDevice, ivClose, ivGroupExpand, ivGroupManagement,
                    ivGroupManagementMask, ivIc, ivLeftIcon, ivMessage, ivPermissionTips,
                    ivRightMore, ivRightTopRedDot, ivSearch, llGroupListLayout, llGroupManager,
                    llGroupMenuListLayout, llTopBar, llTopTips, refreshLayout, rvGroupList,
                    tipPermissionTips, tipText, tlGroup, tvContent, tvCurrentGroupName,
                    tvFixImmediately, tvGroupManagement, tvOpen, tvTitle, vpDeviceList);
        }
        // This is reached only through a break. getResourceName turns the numeric id kept in id
        // into its resource name, so the message names the view rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception stops binding at creation time with the missing view's name. Callers get
        // no binding object at all, rather than one with a null field that would fail later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
