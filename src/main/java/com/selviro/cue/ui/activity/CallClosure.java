/*
 * Around-advice closure for AboutActivity.call(): run unpacks the activity and join point in the
 * order call() stored them and runs callAroundBody.
 */
package com.selviro.cue.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public
class CallClosure extends AroundClosure {
    public CallClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AboutActivity.callAroundBody((AboutActivity) state[0],  (JoinPoint) state[1]);
        return null;
    }

}
