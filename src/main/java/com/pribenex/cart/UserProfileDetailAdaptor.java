/*
 * Binds a list of UserProfileDetailListItem to rows built from one layout. Each row shows an
 * item's description, and its field writes edits straight back into the item it is bound to, so
 * the list itself holds the edited values.
 */
package com.pribenex.cart;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pribenex.R;
import com.pribenex.models.UserProfileDetailListItem;

import java.util.List;

/**
 * Lists a profile's items, each with its description and a field whose edits go into the item's
 * value.
 */
public class UserProfileDetailAdaptor extends BaseAdapter {

	private List<UserProfileDetailListItem> userProfileDetailList;
	private LayoutInflater mInflater;

	public UserProfileDetailAdaptor(List<UserProfileDetailListItem> userProfileDetailList,
			LayoutInflater inflater) {
		super();
		this.userProfileDetailList = userProfileDetailList;
		this.mInflater = inflater;
	}

	@Override
	public int getCount() {
		return userProfileDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return userProfileDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only new rows get a watcher, so a reused row never adds a second one.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.userprofiledetailitem, null);
			final EditText value = (EditText) v.findViewById(R.id.profileItemValue);
			// The watcher stays with the row; the tag is the item the row shows now.
			value.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					((UserProfileDetailListItem) value.getTag()).setValue(s.toString());
				}
			});
		}
		UserProfileDetailListItem item = userProfileDetailList.get(position);
		((TextView) v.findViewById(R.id.profileItemDescription)).setText(item.getDescription());
		EditText value = (EditText) v.findViewById(R.id.profileItemValue);
		// The tag goes on before setText, since setText fires the watcher. A reused row moving
		// from item A to item B therefore writes B's value into B, not into A. A null value shows
		// as an empty field and is written back as an empty string.
		value.setTag(item);
		value.setText(item.getValue());
		return v;
	}
}
