/*
 * A generic RecyclerView adapter over view bindings. onCreateViewHolder wraps the subclass's
 * binding in a BindingViewHolder, onBindViewHolder passes the holder, its binding and the position
 * on to onSuperBindViewHolder, and the row count is the size of getDataList.
 */
package com.ralnoto.bjjl.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;

/**
 * A RecyclerView adapter whose rows are view bindings: subclasses give the data, inflate the
 * binding of a row and fill it.
 */
public abstract class BaseAdapter<T extends ViewBinding> extends RecyclerView.Adapter<BaseAdapter.BindingViewHolder<T>> {

    /**
     * Only the size is read here; returning null shows no rows.
     */
    protected abstract ArrayList getDataList();

    /**
     * The binding's root becomes the row view, so it must be inflated without attaching it to the
     * parent, as RecyclerView adds it itself.
     */
    protected abstract T getViewBinding(ViewGroup parent);

    protected abstract void onSuperBindViewHolder(RecyclerView.ViewHolder viewHolder, T binding, int position);

    @NonNull
    @Override
    public BindingViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindingViewHolder<>(getViewBinding(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder<T> holder, int position) {
        onSuperBindViewHolder(holder, holder.binding, position);
    }

    @Override
    public int getItemCount() {
        ArrayList list = getDataList();
        return list == null ? 0 : list.size();
    }

    public static class BindingViewHolder<T extends ViewBinding> extends RecyclerView.ViewHolder {
        /**
         * Kept so each bind reaches the row's views without looking them up again.
         */
        final T binding;

        BindingViewHolder(T binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
