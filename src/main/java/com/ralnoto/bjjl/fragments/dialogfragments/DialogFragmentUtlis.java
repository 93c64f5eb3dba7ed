package com.ralnoto.bjjl.fragments.dialogfragments;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows dialog fragments so that a dialog already showing is not added twice and a host whose
 * state is saved does not throw.
 */
public class DialogFragmentUtlis {

    public static void show(DialogFragment dialog, FragmentManager manager, String tag) {
        if (dialog == null || manager == null || dialog.isAdded() || manager.isDestroyed()) {
            return;
        }
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}
