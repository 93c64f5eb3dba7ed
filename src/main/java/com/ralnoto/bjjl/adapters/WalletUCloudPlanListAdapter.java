/*
 * Lists cloud plans, showing each plan's disk capacity and its begin–end effective date range.
 * Rows are inflated from item_wallet_ucloud_plan, and onBindViewHolder formats both texts from the
 * DataBean at that position through string resources that take arguments.
 */
package com.ralnoto.bjjl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.json.UCloudPlanInfoJsonParse;
import com.ralnoto.sdk.tools.DatetimeUtils;

import java.util.List;

public class WalletUCloudPlanListAdapter extends RecyclerView.Adapter<WalletUCloudPlanListAdapter.ViewHolder> {

    private Context mContext;
    private List<UCloudPlanInfoJsonParse.DataBean> mData ;

    public WalletUCloudPlanListAdapter(Context context, List<UCloudPlanInfoJsonParse.DataBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_ucloud_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // RecyclerView binds only positions below getItemCount, so this check matters only for an
        // empty list.
        if (mData.size() > 0) {
            int planCapacity = mData.get(position).getDisk();
            // Begin and end times each pass through DatetimeUtils.getPlanEffectDate and are joined
            // with a hyphen, so the range reads "begin-end".
            String effectDate = DatetimeUtils.getPlanEffectDate(mData.get(position).getBegin_time())
                    + "-" + DatetimeUtils.getPlanEffectDate(mData.get(position).getEnd_time());
            // The integer disk value is the format argument of the capacity string.
            holder.tvPlanTitle.setText(mContext.getResources().getString(R.string.str_ucloud_package_capacity, planCapacity));
            // The joined date range fills the effect-date format string.
            holder.tvPlanEffectDate.setText(mContext.getResources().getString(R.string.str_wallet_cloud_service_plan_effect_date, effectDate));
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Holds views looked up once per inflated plan row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlanTitle;
        TextView tvPlanEffectDate;
        View viewLineButtom;
        ViewHolder(View itemView) {
            super(itemView);
            viewLineButtom = itemView.findViewById(R.id.view_line_buttom);
            tvPlanEffectDate = itemView.findViewById(R.id.tv_plan_effect_date);
            tvPlanTitle = itemView.findViewById(R.id.tv_plan_title);
        }
    }

}
