/*
 * Base fragment that inflates whatever layout its subclass returns from getFragmentLayoutId.
 */
package com.zalrezo.elfin.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description Fragment 基类，加载子类给出的布局
 */
public abstract class BaseFragement extends Fragment {

    public abstract int getFragmentLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getFragmentLayoutId(), container, false);
    }
}
