/*
 * Base Fragment that inflates the layout id a subclass returns from getLayoutId(); when that id is
 * 0 it leaves view creation to Fragment's own onCreateView.
 */
package com.syvetor.basis.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 以布局资源建视图的 Fragment 基类：子类给出 getLayoutId()，没有布局时由子类自建视图。
 */
public class LayoutBaseFragment extends Fragment {

    /** 布局资源 id，0 表示不从资源加载。 */
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // attachToRoot is false because the container only supplies layout params here; the
            // Fragment machinery adds the returned view to the container itself.
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
