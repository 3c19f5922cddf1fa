/*
 * Shows the about screen and places a phone call guarded by the CALL_PHONE permission when the
 * contact view is tapped. The tap calls call(), which packs the activity and a join point into a
 * CallClosure and hands it to PermissionsAspect. The aspect's around advice decides when the
 * closure, and so callAroundBody, runs. That body checks the permission again before dialing.
 */
package com.selviro.cue.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.PhoneUtils;
import com.selviro.cue.R;
import com.selviro.cue.aop.Permissions;
import com.selviro.cue.aop.PermissionsAspect;
import com.selviro.cue.app.AppActivity;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class AboutActivity extends AppActivity {
    private static Annotation callAnnotation;
    private static JoinPoint.StaticPart callJoinPointPart = null;

    static {
        // Built once when the class loads, so every call() reuses the same static join point
        // description.
        initJoinPoints();
    }

    // Static join point describing the execution of call()
    private static void initJoinPoints() {
        Factory factory = new Factory("AboutActivity.java", AboutActivity.class);
        callJoinPointPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "call", "com.selviro.cue.ui.activity.AboutActivity", "", "", "", "void"), 42);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {
        // Only the contact view gets the click listener, so onClick needs no view id check.
        setOnClickListener(R.id.tv_contact);

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        call();
    }

    // Runs the body through the permission aspect, which requests the permission first
    @Permissions(Manifest.permission.CALL_PHONE)
    private void call() {
        try {
            JoinPoint joinPoint = Factory.makeJP(callJoinPointPart, this, this);
            PermissionsAspect aspect = PermissionsAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CallClosure(state).linkClosureAndJoinPoint(69648);
            // The Permissions annotation is found by reflection on the first call and cached in a
            // static field for later calls.
            Annotation annotation = callAnnotation;
            if (annotation == null) {
                annotation = AboutActivity.class.getDeclaredMethod("call").getAnnotation(Permissions.class);
                callAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Permissions) annotation);
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked ones included, leave this method unchanged
            // without a throws clause.
            throw rethrow(throwable);
        }
    }

    static final void callAroundBody(AboutActivity activity, JoinPoint joinPoint) {
        // The permission is checked again before dialing; if it is not granted, nothing happens.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        PhoneUtils.call("8600000000000");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
