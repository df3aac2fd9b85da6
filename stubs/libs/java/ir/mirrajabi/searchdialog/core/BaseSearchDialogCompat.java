// Stand-in for ir.mirrajabi.searchdialog (SearchableDialog library, not served by any registry here):
// a dialog with a search box over a list; typing keeps the items whose title contains the text,
// and a tap hands the item picked to the SearchResultListener.
package ir.mirrajabi.searchdialog.core;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseSearchDialogCompat<T extends Searchable> extends AppCompatDialog {

    private final String title, searchHint;
    private final List<T> items;
    private final List<T> shown = new ArrayList<>();
    private final SearchResultListener<T> listener;

    public BaseSearchDialogCompat(Context context, String title, String searchHint, ArrayList<T> items,
                                  SearchResultListener<T> listener) {
        super(context);
        this.title = title;
        this.searchHint = searchHint;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView heading = new TextView(getContext());
        heading.setText(title);
        EditText search = new EditText(getContext());
        search.setHint(searchHint);
        ListView list = new ListView(getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(heading);
        root.addView(search);
        root.addView(list);
        setContentView(root);
        filter("", adapter);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString(), adapter);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener((parent, view, position, id) ->
                listener.onSelected(this, shown.get(position), position));
    }

    private void filter(String text, ArrayAdapter<String> adapter) {
        shown.clear();
        adapter.clear();
        for (T item : items) {
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                shown.add(item);
                adapter.add(item.getTitle());
            }
        }
    }
}
