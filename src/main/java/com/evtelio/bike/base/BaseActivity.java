/*
 * In onCreate, each subclass gets context set to itself, the application singleton, one
 * LoadingProgressDialog and an entry in the application's activity list. onDestroy closes the
 * spinner and removes that entry. Subclasses must call super.onCreate before using any of these.
 */
package com.evtelio.bike.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evtelio.bike.view.LoadingProgressDialog;

/**
 * Base of the app's activities: the loading spinner, and the application's list of open
 * activities.
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected EvtelioApplication mApplication;
    protected LoadingProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mApplication = EvtelioApplication.getInstance();
        mProgressDialog = new LoadingProgressDialog(this);
        mApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Closed first, so the dialog is not left showing on a destroyed activity.
        dismissLoadingView();
        mApplication.removeActivity(this);
        super.onDestroy();
    }

    public void showLoadingView() {
        // Skipped once the activity is finishing, so a late reply cannot raise the spinner on a
        // closing screen.
        if (!isFinishing()) {
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

    /**
     * The spinner stays until dismissLoadingView; back does not close it.
     */
    public void showLoadingViewNoCancel() {
        if (!isFinishing()) {
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    public void dismissLoadingView() {
        // The null check covers a call made before onCreate has created the dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
