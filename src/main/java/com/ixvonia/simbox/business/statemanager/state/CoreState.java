/*
 * Wraps a view supplied by the caller as a state, labelled by a name that defaults to STATE and
 * can be replaced at construction or later through setState.
 */
package com.ixvonia.simbox.business.statemanager.state;

import android.view.View;

public class CoreState extends  BaseState{

    private  String state = STATE;
    public  static final  String STATE = "CoreState";
    protected  CoreState(){

    }

    public CoreState(View stateView) {
        this.stateView = stateView;
        state= STATE;
    }
    public CoreState(View stateView,String state) {
        this.stateView = stateView;
        this.state=state;
    }
    @Override
    protected int getLayoutId() {
        // Builds and at once catches an exception only to print a stack trace naming this
        // instance, then returns -1 as the layout id.
        try {
            throw  new IllegalStateException(this+"没有返回布局文件Id");
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
        return -1;

    }

    @Override
    protected void onViewCreated(View view) {
        if(null !=stateEventListener){
            stateEventListener.onEventListener(STATE,view);
        }
    }

    @Override
    public String getState() {
        return state;
    }


    public void setState(String state) {
        this.state = state;
    }
}
