package com.nornenix.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filters string suggestions by substring. items is swapped for each result list, while
 * originalItems keeps the full set.
 */
public class SuggestionAdapter extends ArrayAdapter<String> implements Filterable{

	private ArrayList<String> items;

	private ArrayList<String> originalItems;

	private SuggestionFilter filter;

	public SuggestionAdapter(final Context context, final int resource,

			final int textViewResourceId, final ArrayList<String> items) {
		super(context, resource, textViewResourceId, items);
		this.items = items;

		// The snapshot is taken once here, so later changes to the caller's list are not seen by
		// the filter.
		originalItems = new ArrayList<String>(items);
	}

	@Override
	public String getItem(int index) {

		return items.get(index);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Filter getFilter() {
		// The filter is created once and reused for the adapter's lifetime.
		if (filter == null) {
			filter = new SuggestionFilter();
		}

		return filter;
	}

	@Override
	public View getView(final int position, final View convertView,

	final ViewGroup parent) {

		View view = super.getView(position, convertView, parent);

		return view;
	}

	private class SuggestionFilter extends Filter {

		private Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (originalItems == null) {
				synchronized (lock) {

					originalItems = new ArrayList<String>(items);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					ArrayList<String> list = new ArrayList<String>(originalItems);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// Both sides are lowercased in the default locale, so "ank" matches "State Bank"
				// anywhere in the text.
				final String stringToMatch = prefix.toString().toLowerCase(

				Locale.getDefault());
				ArrayList<String> _originalItems = originalItems;

				final int count = _originalItems.size();
				final ArrayList<String> newItems = new ArrayList<String>(count);
				String item;
				for (int i = 0; i < count; i++) {
					item = _originalItems.get(i);

					if (item.toLowerCase(Locale.getDefault()).contains(

							stringToMatch)) {
						newItems.add(item);
					}
				}

				results.values = newItems;
				results.count = newItems.size();
			}

			return results;
		}

		/**
		 * Runs on the UI thread after performFiltering has finished in the background. It replaces
		 * items outright, so getItem and getCount follow the latest result.
		 */
		@Override
		protected void publishResults(CharSequence constraint,

		FilterResults results) {

			if (results.values != null) {

				items = (ArrayList<String>) results.values;
			} else {

				items = new ArrayList<String>();
			}

			// Zero matches invalidates the data set instead of only notifying a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
