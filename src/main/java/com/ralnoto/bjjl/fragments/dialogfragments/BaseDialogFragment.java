/*
 * Inflates the subclass's view binding by reflection. It reads the generic argument of the class's
 * direct superclass and calls that binding's static inflate(LayoutInflater, ViewGroup, boolean).
 * It then runs initView and makes this fragment the click listener for each id bindClickId
 * returns, routing those clicks to onClicked. binding is set in onCreateView and cleared in
 * onDestroyView.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

import com.ralnoto.bjjl.utils.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A dialog fragment whose view is the binding named as its generic argument; subclasses set the
 * views up in initView and get clicks on the ids bindClickId lists in onClicked.
 */
public abstract class BaseDialogFragment<T extends ViewBinding> extends DialogFragment implements View.OnClickListener {
    protected T binding;

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This works only when the concrete class directly extends
        // BaseDialogFragment<SomeBinding>. A subclass of such a class has a plain Class
        // superclass, so binding stays null and no view is shown.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Class<?> clazz = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
            try {
                binding = (T) clazz.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, container, false);
            } catch (Exception e) {
                // A failed inflate is logged, and the fragment then returns no view instead of
                // crashing.
                LogUtil.e(getClass().getSimpleName(), "inflate binding: " + e);
            }
        }
        if (binding == null) {
            return null;
        }
        View root = binding.getRoot();
        initView(root);
        // A null array means no clicks are wired, and ids not found in the layout are skipped.
        int[] ids = bindClickId();
        if (ids != null) {
            for (int id : ids) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        onClicked(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released with the views, so subclass code must not use it after this
        // point.
        binding = null;
    }

    protected abstract void initView(View view);

    protected abstract int[] bindClickId();

    protected abstract void onClicked(View view);
}
