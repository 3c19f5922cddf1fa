package com.selviro.cue.app;

import com.gyf.immersionbar.ImmersionBar;

/**
 * A fragment that, when isStatusBarEnabled, applies its own immersive status bar as it resumes.
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {

    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }
}
