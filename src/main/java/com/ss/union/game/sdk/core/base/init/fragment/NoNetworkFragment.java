/*
 * Shows a non-cancelable no-network dialog over the top activity. show keeps the retry listener in
 * a static field, and the retry button dismisses the dialog before calling the listener.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * Tells the user there is no network, over the top activity; its button closes it and retries.
 */
public class NoNetworkFragment extends DialogFragment {
    private static final String TAG = "lg_no_network";
    // Static, so that a fragment the system recreates with its activity still retries.
    private static Listener listener;

    public interface Listener {
        void onRetry();
    }

    public static void show(Listener listener) {
        Activity activity = ActivityUtils.getTopActivity();
        // Does nothing when there is no top activity or a dialog with this tag is already showing,
        // so repeated calls show one dialog. In that case the earlier listener stays in place.
        if (activity == null || activity.getFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        NoNetworkFragment fragment = new NoNetworkFragment();
        NoNetworkFragment.listener = listener;
        // Back press cannot close it, so retry is the only way out.
        fragment.setCancelable(false);
        fragment.show(activity.getFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutIdByName("lg_fragment_no_network"), container, false);
        view.findViewById(ResourceUtils.getIdByName("lg_no_network_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed avoids an exception when the activity has
                // already saved its state. The dialog is closed before onRetry runs, so a retry
                // that fails again can show a new one.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        return view;
    }
}
