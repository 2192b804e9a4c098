/*
 * Holds the nullable HomeActivity a state restyles; subclasses override the empty process().
 */
package com.ixvonia.simbox.state

import com.ixvonia.simbox.view.activity.HomeActivity

/*
      切换状态基类
*/
abstract class BaseState(activity: HomeActivity?){

    var activity :HomeActivity?= null

    init {
        this.activity = activity
    }

    open fun process(){}

}
