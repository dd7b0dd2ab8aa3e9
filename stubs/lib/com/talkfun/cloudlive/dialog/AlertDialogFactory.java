/*
 * Stand-in for the TalkFun cloud-live module's AlertDialogFactory, written for this app's calls:
 * showAlertDialog(FragmentManager, title, message, listener) shows an AlertDialogFragment.
 */
package com.talkfun.cloudlive.dialog;

import android.support.v4.app.FragmentManager;

public class AlertDialogFactory {
    private static final String TAG = "AlertDialogFragment";

    /**
     * The dialog may be asked for from onRequestPermissionsResult, so the transaction allows
     * state loss.
     */
    public static AlertDialogFragment showAlertDialog(FragmentManager fragmentManager, String title, String message,
                                                      AlertDialogFragment.AlertDialogListener listener) {
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(title, message);
        fragment.setListener(listener);
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment;
    }
}
