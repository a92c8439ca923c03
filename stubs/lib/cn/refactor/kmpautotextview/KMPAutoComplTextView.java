// Stand-in for KMPAutoComplTextView (cn.refactor.kmpautotextview, not served by any registry
// here): an AutoCompleteTextView, usable in XML, that suggests the entries of setDatas(list) that
// contain the typed text anywhere (case ignored; matched with the Knuth-Morris-Pratt search). A
// suggestion tapped is put into the field and handed to the OnPopupItemClickListener of
// setOnPopupItemClickListener: onPopupItemClick(text, position), text being the entry's String and
// position its place in the suggestions shown.
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KMPAutoComplTextView extends AppCompatAutoCompleteTextView {

    private OnPopupItemClickListener popupItemClickListener;

    /** The listener of a tapped suggestion. */
    public interface OnPopupItemClickListener {

        void onPopupItemClick(CharSequence text, int position);
    }

    public KMPAutoComplTextView(Context context) {
        super(context);
        setUp();
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        setThreshold(1);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupItemClickListener != null) {
                    Object item = parent.getItemAtPosition(position);
                    popupItemClickListener.onPopupItemClick(item != null ? item.toString() : "", position);
                }
            }
        });
    }

    /** The entries to suggest from; a copy is kept, so later changes to the list need a new call. */
    public void setDatas(List<String> datas) {
        setAdapter(new KmpAdapter(getContext(), datas != null ? new ArrayList<>(datas) : new ArrayList<String>()));
    }

    /** The listener told of a tapped suggestion. */
    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        popupItemClickListener = listener;
    }

    /** Whether pattern occurs in text (both already lower case), by the Knuth-Morris-Pratt search. */
    static boolean kmpContains(String text, String pattern) {
        int m = pattern.length();
        if (m == 0) {
            return true;
        }
        int[] fail = new int[m];
        for (int i = 1, k = 0; i < m; i++) {
            while (k > 0 && pattern.charAt(i) != pattern.charAt(k)) {
                k = fail[k - 1];
            }
            if (pattern.charAt(i) == pattern.charAt(k)) {
                k++;
            }
            fail[i] = k;
        }
        for (int i = 0, k = 0; i < text.length(); i++) {
            while (k > 0 && text.charAt(i) != pattern.charAt(k)) {
                k = fail[k - 1];
            }
            if (text.charAt(i) == pattern.charAt(k)) {
                k++;
            }
            if (k == m) {
                return true;
            }
        }
        return false;
    }

    /** Suggests the entries that contain the typed text. */
    private static final class KmpAdapter extends ArrayAdapter<String> {

        private final List<String> all;
        private final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> found = new ArrayList<>();
                String pattern = constraint != null ? constraint.toString().trim().toLowerCase(Locale.ROOT) : "";
                for (String entry : all) {
                    if (entry != null && kmpContains(entry.toLowerCase(Locale.ROOT), pattern)) {
                        found.add(entry);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                if (results.values != null) {
                    addAll((List<String>) results.values);
                }
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return resultValue != null ? resultValue.toString() : "";
            }
        };

        KmpAdapter(Context context, List<String> all) {
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
            this.all = all;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }
}
