/*
 * Flattens a list of GroupedCountry into one RecyclerView list: each group adds one letter row,
 * then one row for each of its regions. itemAt walks the groups to map a position to a letter or a
 * Country and serves both getItemViewType and onBindViewHolder, while getItemCount sums the same
 * layout. Whether Chinese or English names are shown is settled once, at construction. The
 * selection setters store codes without notifying, so the caller refreshes the list after changing
 * them.
 */
package com.ralnoto.bjjl.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.CountrySelectActivity;
import com.ralnoto.bjjl.defines.CountryDefines.Country;

import java.util.List;

/**
 * The region list grouped by first letter: each group is a letter row followed by its regions, the
 * layout CountrySelectActivity counts its letter positions by. The selected region is shown in
 * blue with a tick; a tap on a region goes to the listener.
 */
public class CountrySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row view types: a group letter or a region.
     */
    private static final int TYPE_LETTER = 0;
    private static final int TYPE_COUNTRY = 1;

    private final Context mContext;
    private final boolean mChineseNames;
    /**
     * Held by reference; the count and every position are recomputed from it on each call.
     */
    private final List<CountrySelectActivity.GroupedCountry> mGroups;
    private String mSelectedTwoLetterCode = "";
    /**
     * -1 until setSelectedIntCode is called.
     */
    private int mSelectedIntCode = -1;
    private OnCountrySelectedListener mListener;

    public interface OnCountrySelectedListener {
        void onCountrySelected(Country country);
    }

    public CountrySelectAdapter(Context context, List<CountrySelectActivity.GroupedCountry> groups) {
        mContext = context;
        mGroups = groups;
        // The names are those of the language the page was opened with, as its search shows them.
        String language = context instanceof Activity ? ((Activity) context).getIntent().getStringExtra("language") : null;
        if (language == null) {
            language = context.getString(R.string.common_language_code);
        }
        // Only exactly "cn" selects name_zh; any other value shows name_en.
        mChineseNames = "cn".equals(language);
    }

    public void setSelectedTwoLetterCode(String code) {
        // A null code is stored as an empty string.
        mSelectedTwoLetterCode = code == null ? "" : code;
    }

    public void setSelectedIntCode(int code) {
        mSelectedIntCode = code;
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        mListener = listener;
    }

    /**
     * The group letter (String) or the region (Country) at this position.
     */
    private Object itemAt(int position) {
        // Example with groups A holding 2 regions and B holding 1: position 0 is letter A, 1 and 2
        // are A's regions, 3 is letter B, 4 is B's region, and 5 or more returns null. Each call
        // walks the groups from the start.
        for (CountrySelectActivity.GroupedCountry group : mGroups) {
            if (position == 0) {
                return group.getLetter();
            }
            position--;
            if (position < group.getCountries().size()) {
                return group.getCountries().get(position);
            }
            position -= group.getCountries().size();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (CountrySelectActivity.GroupedCountry group : mGroups) {
            // One letter row plus the rows of its regions, matching the walk in itemAt.
            count += 1 + group.getCountries().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A letter or a null item both get TYPE_LETTER.
        return itemAt(position) instanceof Country ? TYPE_COUNTRY : TYPE_LETTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_COUNTRY ? R.layout.item_country_group_area : R.layout.item_country_group_letter;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the region views
        // are looked up at each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = itemAt(position);
        if (!(item instanceof Country)) {
            ((TextView) holder.itemView).setText(String.valueOf(item));
            return;
        }
        Country country = (Country) item;
        TextView tvName = holder.itemView.findViewById(R.id.txt_select_region);
        ImageView ivSelected = holder.itemView.findViewById(R.id.iv_select_region);
        tvName.setText(mChineseNames ? country.name_zh : country.name_en);
        // Either code matching marks a region as selected, so the two setters can each pick a row.
        boolean selected = country.twoLetterCountryCode.equals(mSelectedTwoLetterCode) || country.intCountryCode == mSelectedIntCode;
        tvName.setTextColor(mContext.getColor(selected ? R.color.ColorBlue : R.color.ColorBlack));
        ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The Country was captured at bind, so the tap reports the region this row showed.
                mListener.onCountrySelected(country);
            }
        });
    }
}
