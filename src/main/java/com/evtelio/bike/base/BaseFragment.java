/*
 * Caches the application singleton in onAttach and passes spinner calls on to the host activity.
 */
package com.evtelio.bike.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the home screen's tabs. The loading spinner is the host BaseActivity's.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected EvtelioApplication application;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        application = EvtelioApplication.getInstance();
    }

    public void showLoadingView() {
        // getActivity() is null when the fragment is detached, which also fails instanceof. The
        // call therefore does nothing then, or when the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingView();
        }
    }

    public void dismissLoadingView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingView();
        }
    }
}
