/*
 * Hosts a search screen that forwards the trimmed text of one input field to an embedded list
 * fragment. The fragment is created and attached in initView and kept in a field, so searchData
 * only works after initView has run. A search fires on every text change, on the keyboard's search
 * action and on the title bar's right button. The keyboard is raised shortly after start and
 * hidden on pause or back.
 */
package com.selviro.cue.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.selviro.cue.R;
import com.selviro.cue.aop.SingleClick;
import com.selviro.cue.app.AppActivity;
import com.selviro.cue.ui.fragment.DataListFragment;

public final class SearchActivity extends AppActivity {

    TitleBar title_bar;
    EditText edit_search;
    DataListFragment mDataListFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void initView() {
        title_bar = findViewById(R.id.title_bar);
        edit_search = findViewById(R.id.edit_search);

        // The fragment instance is kept because every search path calls it directly rather than
        // looking it up in the fragment manager.
        mDataListFragment = DataListFragment.newInstance(2);
        FragmentUtils.add(getSupportFragmentManager(), mDataListFragment, R.id.layout_fragment);


        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                KeyboardUtils.hideSoftInput(edit_search);
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                searchData();
            }
        });


        // Returning true only for the search action consumes it, while any other editor action
        // falls through to default handling.
        edit_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchData();
                return true;
            }
            return false;
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke, so clearing the field sends a search with an empty
                // key.
                searchData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Focus and the keyboard are deferred by 300 ms through the view's message queue instead
        // of being requested during initView.
        edit_search.postDelayed(() -> {
            edit_search.requestFocus();
            showKeyboard(edit_search);
        }, 300);
    }

    private void searchData() {
        // Trimming turns "  abc " into "abc" and whitespace-only input into "".
        String key = edit_search.getText().toString().trim();
        mDataListFragment.searchData(key);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(edit_search);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
