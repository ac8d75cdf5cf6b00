// Stand-in for the spinner library com.toptoche.searchablespinnerlibrary (no registry serves it): searchable pick dialog.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends Spinner implements View.OnTouchListener {
    public SearchableSpinner(Context context) {
        this(context, null);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.spinnerStyle);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getAdapter() != null) {
            showSearchDialog();
        }
        return true;
    }

    private void showSearchDialog() {
        Context context = getContext();
        List<Object> all = new ArrayList<>();
        for (int i = 0; i < getAdapter().getCount(); i++) all.add(getAdapter().getItem(i));
        ArrayAdapter<Object> shown = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>(all));

        EditText search = new EditText(context);
        search.setHint("Search");
        search.setSingleLine();
        ListView list = new ListView(context);
        list.setAdapter(shown);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        // Unlike the library's dialog, which shows a "Select Item" title and a "CLOSE" button by
        // default, this stub's dialog has neither.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase();
                shown.clear();
                for (Object item : all) {
                    if (String.valueOf(item).toLowerCase().contains(query)) shown.add(item);
                }
            }
        });
        list.setOnItemClickListener((parent, row, position, id) -> {
            setSelection(all.indexOf(shown.getItem(position)));
            dialog.dismiss();
        });
        dialog.show();
    }
}
