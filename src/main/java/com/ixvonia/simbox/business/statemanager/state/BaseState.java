package com.ixvonia.simbox.business.statemanager.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonia.simbox.business.statemanager.manager.OnStateResumeListener;
import com.ixvonia.simbox.business.statemanager.manager.StateEventListener;

/**
 * Base of the states: the view is inflated from {@link #getLayoutId()} into the state container
 * the first time the state is shown, then {@link #onViewCreated(View)} binds it. Events of the
 * state go to the manager's {@link StateEventListener}; every show calls the resume listener.
 */
public abstract class BaseState<T extends StateProperty> implements IState {
    protected View stateView;
    protected Context context;
    protected StateEventListener stateEventListener;
    protected OnStateResumeListener onResumeListener;

    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View stateView);

    @Override
    public abstract String getState();

    @Override
    public View getView() {
        return stateView;
    }

    @Override
    public void onStateCreate(Context context, ViewGroup container) {
        this.context = context;
        int layoutId = getLayoutId();
        if (layoutId > 0 && stateView == null) {
            stateView = LayoutInflater.from(context).inflate(layoutId, container, false);
        }
        onViewCreated(stateView);
    }

    @Override
    public void onStateResume() {
        if (onResumeListener != null) {
            onResumeListener.onStateResume();
        }
    }

    @Override
    public void onStatePause() {
    }

    public void setStateEventListener(StateEventListener listener) {
        this.stateEventListener = listener;
    }

    public StateEventListener getStateEventListener() {
        return stateEventListener;
    }

    public void setOnResumeListener(OnStateResumeListener listener) {
        this.onResumeListener = listener;
    }
}
