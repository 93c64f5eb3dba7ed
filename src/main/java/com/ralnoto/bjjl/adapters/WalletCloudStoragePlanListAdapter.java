/*
 * Shows a list of cloud storage plans. Each row has a bind-status icon and label, the plan
 * introduction, a retention-day count and a begin–end date range. RecyclerView inflates one row
 * layout per holder in onCreateViewHolder, and onBindViewHolder then fills that row from the
 * DataBean at the same position. The context and list are kept by reference from the constructor,
 * so changes to the list appear only when rows are bound again.
 */
package com.ralnoto.bjjl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.json.CloudStorageUserListJsonParse;
import com.ralnoto.sdk.tools.DatetimeUtils;

import java.util.List;

public class WalletCloudStoragePlanListAdapter extends RecyclerView.Adapter<WalletCloudStoragePlanListAdapter.ViewHolder> {

    /**
     * A bind_status of 20 counts as bound. Any other value, including codes this adapter does not
     * know, takes the unbound icon, label and colour.
     */
    private final int STATUS_ALREADY_BIND = 20;//绑定
    private Context mContext;
    private List<CloudStorageUserListJsonParse.DataBean> mData;

    public WalletCloudStoragePlanListAdapter(Context context, List<CloudStorageUserListJsonParse.DataBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_cloud_storage_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // RecyclerView binds only positions below getItemCount, so this size check matters only
        // when the list is empty.
        if (mData.size() > 0) {
            // Both branches set the icon, the text and the colour. A recycled row that was bound
            // to a plan of the other status therefore never keeps a stale value.
            if (mData.get(position).getBind_status() == STATUS_ALREADY_BIND) {
                holder.ivActivationStatus.setImageResource(R.drawable.my_wallet_activation);
                holder.tvPlanStatus.setText(mContext.getResources().getString(R.string.str_bound));
                holder.tvPlanStatus.setTextColor(mContext.getResources().getColor(R.color.color_0081e2));
            } else {
                holder.ivActivationStatus.setImageResource(R.drawable.my_wallet_inactivated);
                holder.tvPlanStatus.setText(mContext.getResources().getString(R.string.str_no_bound));
                holder.tvPlanStatus.setTextColor(mContext.getResources().getColor(R.color.color_7f000000));
            }
            // Leading and trailing whitespace in the introduction is removed before display.
            holder.tvPlanName.setText(mData.get(position).getIntroduction().trim());
            // record_save_day fills the format argument of the effect-time string resource.
            holder.tvPlanEffectTime.setText(mContext.getResources().getString(R.string.str_cloud_package_effect_time, mData.get(position).getRecord_save_day()));
            // Begin and end times are each converted by DatetimeUtils.changeServerDate and joined
            // with a hyphen. The result is appended after the effective-time label, giving label +
            // "begin-end".
            String effectDate = DatetimeUtils.changeServerDate(mData.get(position).getBegin_time()) + "-" + DatetimeUtils.changeServerDate(mData.get(position).getEnd_time());
            holder.tvPlanEffectDate.setText(mContext.getResources().getString(R.string.str_effective_time) + effectDate);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding is never asked for.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated layout, so that binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivActivationStatus;
        TextView tvPlanStatus;
        TextView tvPlanEffectDate;
        TextView tvPlanEffectTime;
        TextView tvPlanName;
        ViewHolder(View itemView) {
            super(itemView);
            tvPlanStatus = itemView.findViewById(R.id.tv_plan_status);
            tvPlanEffectDate = itemView.findViewById(R.id.tv_plan_effect_date);
            tvPlanEffectTime = itemView.findViewById(R.id.tv_plan_effect_time);
            tvPlanName = itemView.findViewById(R.id.tv_plan_name);
            ivActivationStatus = itemView.findViewById(R.id.iv_activation_status);
        }
    }

}
