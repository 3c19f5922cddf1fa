/*
 * Wires the two settings rows to this activity's onClick, which branches on the row id. The update
 * row asks MyUtils for a version check, and the about row opens AboutActivity.
 */
package com.selviro.cue.ui.activity;

import android.content.Intent;
import android.view.View;

import com.selviro.cue.R;
import com.selviro.cue.app.AppActivity;
import com.selviro.cue.other.utils.MyUtils;

/**
 * Settings: a manual update check, and About.
 */
public final class SettingActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        // Both ids must exist in setting_activity, since AppActivity.setOnClickListener uses each
        // found view without a null check.
        setOnClickListener(R.id.sb_setting_update, R.id.sb_setting_about);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sb_setting_update) {
            MyUtils.checkAppUpdate(this, false);
        } else if (view.getId() == R.id.sb_setting_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
    }
}
