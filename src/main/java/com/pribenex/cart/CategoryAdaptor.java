/*
 * Feeds a list of categories to a list or grid view, drawing each name as bold, centred HTML text.
 * Tapping a name stores that category in the shared AppHelper, sets the fetch type to CATEGORY,
 * and then asks the home activity to show view 50. The view switch is reached through AppHelper's
 * stored home activity rather than this adaptor's own field.
 */
package com.pribenex.cart;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.models.CategoryListItem;
import com.pribenex.models.enums.FetchDocumentsType;

import java.util.List;

public class CategoryAdaptor extends BaseAdapter {

	private List<CategoryListItem> categoryList;
	private LayoutInflater mInflater;
	HomeActivity homeActivity;

	public CategoryAdaptor(List<CategoryListItem> categoryList,
			LayoutInflater inflater, HomeActivity homeActivity) {
		super();
		this.categoryList = categoryList;
		this.mInflater = inflater;
		this.homeActivity = homeActivity;

	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Recycled rows skip inflation; only the text and the listener are rebound below, both on
		// every call.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.category, null);

		}

		// get child View specified by resource ID
		TextView categoryName = (TextView) v
				.findViewById(R.id.category_grid_text);
		final CategoryListItem category = categoryList.get(position);
		categoryName.setText(Html.fromHtml("<p style=\"text-align: center;\"><strong>"
				+ category.getName() + "</strong></p>"));

		// A new listener is set on each bind so that a recycled row points at the category now at
		// this position and not at the one it showed before.
		categoryName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Both fields are set before displayView runs, so the target view can read them
				// from AppHelper.
				homeActivity.getAppHelper().setCurrentActivityItem(category);
				homeActivity.getAppHelper().setFetchDocuments(FetchDocumentsType.CATEGORY);
				homeActivity.getAppHelper().getHomeActivity()
						.displayView(50);

			}
		});

		return v;
	}

}
