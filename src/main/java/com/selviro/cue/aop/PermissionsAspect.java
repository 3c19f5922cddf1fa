/*
 * Runs a Permissions-annotated method only after XXPermissions reports that every permission in
 * the annotation's value() is granted. aspectOf hands out one shared instance. aroundJoinPoint
 * builds the request and resumes the method from inside the callback, so the method runs from the
 * grant callback and not straight from its caller. A refusal goes to PermissionCallback's onDenied
 * instead.
 */
package com.selviro.cue.aop;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.permissions.XXPermissions;
import com.selviro.cue.other.PermissionCallback;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.List;

/**
 * Around advice of Permissions: asks for the permissions from the join point's activity, or the top
 * activity, and proceeds once all are granted.
 */
public final class PermissionsAspect {

    private static final PermissionsAspect INSTANCE = new PermissionsAspect();

    public static PermissionsAspect aspectOf() {
        return INSTANCE;
    }

    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        // A join point whose target is an Activity uses that activity. A static method (getThis is
        // null) or a non-activity target falls back to whichever activity is on top.
        Activity activity = joinPoint.getThis() instanceof Activity ? (Activity) joinPoint.getThis() : ActivityUtils.getTopActivity();
        XXPermissions.with((FragmentActivity) activity)
                .permission(permissions.value())
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // A partial grant is ignored, so the method runs only when all is true.
                        if (!all) {
                            return;
                        }
                        try {
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            // proceed declares Throwable, and wrapping it lets the failure leave a
                            // callback that allows no checked exception.
                            throw new RuntimeException(throwable);
                        }
                    }
                });
    }
}
