/*
 * Feeds a list of documents to a list view, one inflated row per document with its name. Tapping a
 * row goes to handleAction, which clears the stored document help, stores the tapped document in
 * AppHelper and asks the home activity to show view 52. Like the category adaptor, it reaches the
 * home activity through AppHelper.
 */
package com.pribenex.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.models.DocumentListItem;

import java.util.List;

public class DocumentAdaptor extends BaseAdapter {

	private List<DocumentListItem> documentList;
	private LayoutInflater mInflater;
	HomeActivity homeActivity;

	public DocumentAdaptor(List<DocumentListItem> documentList,
			LayoutInflater inflater, HomeActivity homeActivity) {
		super();
		this.documentList = documentList;
		this.mInflater = inflater;
		this.homeActivity = homeActivity;

	}

	@Override
	public int getCount() {
		return documentList.size();
	}

	@Override
	public Object getItem(int position) {
		return documentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the item id, as the other adaptors do.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.document_item, null);

		}

		// get child View specified by resource ID
		ImageView doc_image = (ImageView) v.findViewById(R.id.list_image);

		TextView documentName = (TextView) v.findViewById(R.id.document_name);
		TextView categoryName = (TextView) v.findViewById(R.id.document_category);
		final DocumentListItem document = documentList.get(position);

		documentName.setText(document.getName());
		// A document with no category leaves the category text unchanged instead of throwing.
		if(null!=document.getCategoryListItem()){
			categoryName.setText(document.getCategoryListItem().getName());
		}
		// The category text is set when present, but this line hides the view in every case, so it
		// never shows.
		categoryName.setVisibility(View.GONE);

		// The listener is set on the whole row and rebound on each call, so recycled rows open the
		// document now at this position.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				handleAction(document);

			}
		});

		return v;
	}

	public void handleAction(DocumentListItem document) {
		// Clearing the help first means the next view cannot see help left over from a previously
		// opened document.
		homeActivity.getAppHelper().setDocumentHelp(null);
		homeActivity.getAppHelper().setDocumentActivityItem(document);
		homeActivity.getAppHelper().getHomeActivity()
				.displayView(52);
	}
}
