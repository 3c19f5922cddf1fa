/*
 * Builds a dialog that lists any objects through an ArrayAdapter, which shows each item's
 * toString(). Tapping a row dismisses the dialog and reports the row's position together with the
 * element at that index of the list given to setList; this works because the adapter and mList
 * hold the same list. Cancel dismisses and reports that instead.
 */
package com.selviro.cue.ui.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hjq.base.BaseDialog;
import com.selviro.cue.R;

import java.util.List;

/**
 * A list to choose one item from, and cancel.
 */
public final class MenuDialog {

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, int position, T item);

        void onCancel(BaseDialog dialog);
    }

    /**
     * Raw types let one builder carry lists and listeners of any element type, so the item reaches
     * onSelected unchecked.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private List mList;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            ListView listView = findViewById(R.id.lv_menu);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                dismiss();
                mListener.onSelected(getDialog(), position, mList.get(position));
            });
            findViewById(R.id.tv_menu_cancel).setOnClickListener(v -> {
                dismiss();
                mListener.onCancel(getDialog());
            });
        }

        public Builder setList(List list) {
            mList = list;
            ((ListView) findViewById(R.id.lv_menu)).setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, list));
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }
}
