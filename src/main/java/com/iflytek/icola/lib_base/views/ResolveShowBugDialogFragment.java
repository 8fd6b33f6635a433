package com.iflytek.icola.lib_base.views;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * A DialogFragment whose show() also works after the host saved its state (it commits allowing
 * state loss instead of throwing).
 */
public class ResolveShowBugDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
