package com.ixvonia.simbox.business.statemanager.loader;

import android.content.Context;
import android.view.View;

import com.ixvonia.simbox.business.statemanager.state.IState;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The states of one screen. States registered app-wide by name ({@link #registerState}) are made
 * on first use; screen-own states are added with {@link #addState}.
 */
public class StateRepository implements StateLoader {
    private static final Map<String, Class<?>> REGISTERED = new HashMap<>();

    private final Context context;
    private final Map<String, IState> states = new LinkedHashMap<>();

    public StateRepository(Context context) {
        this.context = context;
    }

    public static void registerState(String name, Class<?> stateClass) {
        synchronized (REGISTERED) {
            REGISTERED.put(name, stateClass);
        }
    }

    public Context getContext() {
        return context;
    }

    /** The state of that name, made from the app-wide registration when not added yet; or null. */
    public IState getState(String stateName) {
        IState state = states.get(stateName);
        if (state != null) {
            return state;
        }
        Class<?> cls;
        synchronized (REGISTERED) {
            cls = REGISTERED.get(stateName);
        }
        if (cls == null) {
            return null;
        }
        try {
            state = (IState) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        states.put(stateName, state);
        return state;
    }

    @Override
    public View getStateView(String stateName) {
        IState state = getState(stateName);
        return state == null ? null : state.getView();
    }

    @Override
    public boolean addState(IState state) {
        if (state == null || state.getState() == null) {
            return false;
        }
        states.put(state.getState(), state);
        return true;
    }

    @Override
    public boolean removeState(String state) {
        return states.remove(state) != null;
    }
}
