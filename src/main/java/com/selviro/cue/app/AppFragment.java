/*
 * Mirrors AppActivity for fragments. onCreateView inflates getLayoutId without attaching it, and
 * onViewCreated then calls initView and initData, so both can use findViewById. The helpers read
 * arguments with fallbacks, cast the host activity to the type parameter A, and start activities
 * from the fragment's context.
 */
package com.selviro.cue.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selviro.cue.other.event.EventUtils;

import java.io.Serializable;

/**
 * Base of every fragment: inflates the layout, then runs initView and initData. A fragment that
 * enables the event bus stays registered from onCreate to onDestroy.
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment implements View.OnClickListener {

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isEventBusEnabled is asked again in onDestroy, so it must give the same answer both
        // times or the register and unregister calls will not pair up.
        if (isEventBusEnabled()) {
            EventUtils.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isEventBusEnabled()) {
            EventUtils.unregister(this);
        }
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Goes through requireView, so this throws if called before onCreateView returns or after the
     * view is destroyed.
     */
    public <V extends View> V findViewById(int id) {
        return requireView().findViewById(id);
    }

    protected void setOnClickListener(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Casts the host to A. Nothing checks that the host really is the A a subclass declared.
     */
    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        return (A) requireActivity();
    }

    protected int getInt(String key, int defaultValue) {
        // No arguments at all and a missing key both give defaultValue.
        return getArguments() == null ? defaultValue : getArguments().getInt(key, defaultValue);
    }

    protected Serializable getSerializable(String key) {
        return getArguments() == null ? null : getArguments().getSerializable(key);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(requireContext(), clazz));
    }
}
