/*
 * Template for fragments. onCreateView inflates the subclass's layout, then calls getParameter
 * with the arguments (null if none were set), then initView, initData and loadData, in that order.
 * So loadData can rely on the views and the initial data already being set up.
 */
package com.lorretra.xysdk.page.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until the fragment is attached; this class never clears it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        getParameter(getArguments());
        initView(view);
        initData();
        loadData();
        return view;
    }

    protected abstract String logTag();

    protected abstract void getParameter(Bundle bundle);

    protected abstract void initView(View view);

    protected abstract int layoutId();

    protected abstract void initData();

    protected abstract void loadData();
}
