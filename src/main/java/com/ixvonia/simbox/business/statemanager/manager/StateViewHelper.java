/*
 * Static helpers that show or hide a state's view inside a container and call the state's resume
 * and pause callbacks to match.
 */
package com.ixvonia.simbox.business.statemanager.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonia.simbox.business.statemanager.state.IState;

public class StateViewHelper {

    /**
     * Returns false for a null state or container, or when the state still has no view after
     * onStateCreate. The view is created only on the first show, and later shows reuse it.
     */
    public static boolean showStater(Context context, ViewGroup container, IState stater){
        if(null == stater || null == container){
            return false;
        }


        View stateView = stater.getView();
        if(null == stateView){
            stater.onStateCreate(context, container);
            stateView = stater.getView();
            if (null == stateView) {
                return false;
            }
        }

        // A separate params object for the state view, set to MATCH_PARENT; -1 equals
        // MATCH_PARENT.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        if (container.indexOfChild(stateView) < 0) {
            //view don't have parent add to state view
            if (stateView.getParent() == null)
                container.addView(stateView, lp);
        }

        stater.getView().setVisibility(View.VISIBLE);
        stater.onStateResume();
        return true;
    }

    /**
     * Hides with GONE instead of removing the view, so the next showStater finds it still in the
     * container and skips creating it.
     */
    public static boolean hideStater(IState stater){
        if (null == stater || null == stater.getView()) {
            return false;
        }

        stater.getView().setVisibility(View.GONE);
        stater.onStatePause();
        return true;
    }
}
