package com.ixvonia.simbox.business.statemanager.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonia.simbox.business.statemanager.loader.StateRepository;
import com.ixvonia.simbox.business.statemanager.state.BaseState;
import com.ixvonia.simbox.business.statemanager.state.CoreState;
import com.ixvonia.simbox.business.statemanager.state.IState;
import com.ixvonia.simbox.business.statemanager.state.StateProperty;

/**
 * Switches a screen part between its content ("CoreState", the view given to setContentView) and
 * other states (loading, empty, error...), whose views are put into the overall view. One state
 * shows at a time.
 */
public class StateManager implements StateViewManager, StateChanger {
    private final Context context;
    private final StateRepository repository;
    private ViewGroup overallView;
    private View contentView;
    private IState currentState;
    private StateEventListener stateEventListener;

    private StateManager(Context context, StateRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    public static StateManager newInstance(Context context, StateRepository repository) {
        return new StateManager(context, repository);
    }

    public void setOverallView(ViewGroup overallView) {
        this.overallView = overallView;
    }

    @Override
    public ViewGroup getOverallView() {
        return overallView;
    }

    @Override
    public View setContentView(View contentView) {
        this.contentView = contentView;
        CoreState core = new CoreState(contentView);
        core.setStateEventListener(stateEventListener);
        repository.addState(core);
        if (currentState == null) {
            currentState = core;
        }
        return contentView;
    }

    @Override
    public View setContentView(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, overallView, false);
        if (overallView != null) {
            overallView.addView(view);
        }
        return setContentView(view);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public boolean addState(IState state) {
        if (state instanceof BaseState) {
            ((BaseState<?>) state).setStateEventListener(stateEventListener);
        }
        return repository.addState(state);
    }

    public IState getState(String stateName) {
        return repository.getState(stateName);
    }

    public IState getCurrentState() {
        return currentState;
    }

    @Override
    public void setStateEventListener(StateEventListener listener) {
        this.stateEventListener = listener;
        IState current = currentState;
        if (current instanceof BaseState) {
            ((BaseState<?>) current).setStateEventListener(listener);
        }
    }

    @Override
    public String getState() {
        return currentState == null ? null : currentState.getState();
    }

    @Override
    public boolean showState(StateProperty stateProperty) {
        return stateProperty != null && showState(stateProperty.getState());
    }

    @Override
    public boolean showState(String state) {
        IState next = repository.getState(state);
        if (next == null) {
            return false;
        }
        if (next instanceof BaseState) {
            ((BaseState<?>) next).setStateEventListener(stateEventListener);
        }
        if (currentState != null && currentState != next) {
            StateViewHelper.hideStater(currentState);
        }
        boolean shown = StateViewHelper.showStater(context, overallView, next);
        if (shown) {
            currentState = next;
        }
        return shown;
    }
}
