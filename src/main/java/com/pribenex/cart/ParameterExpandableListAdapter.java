/*
 * Adapts a list of group names, plus a map from each name to its parameters, for an
 * ExpandableListView. Group rows show the name. Child rows get a text watcher once, when inflated,
 * and each bind tags the row's field with the parameter it now shows, so typing writes straight
 * into that ParameterListItem. Each bind also sets an editor-action listener: on the last row of a
 * group, it asks the DocumentDetailFragment in the home frame to expand the next group.
 */
package com.pribenex.cart;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pribenex.DocumentDetailFragment;
import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.models.ParameterListItem;

import java.util.HashMap;
import java.util.List;

/**
 * Shows a document's parameters grouped by type: a row per group, and under it a row per
 * parameter with its hint and a field whose edits go into the parameter's value. Finishing the
 * last field of a group opens the next group.
 */
public class ParameterExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> listDataHeader;
	/**
	 * Every name in listDataHeader must have a list here. The counts and getChild look the list up
	 * by name on each call, so changes to either collection show at the next bind.
	 */
	private HashMap<String, List<ParameterListItem>> listDataChild;
	private HomeActivity homeActivity;

	public ParameterExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<ParameterListItem>> listDataChild, HomeActivity homeActivity) {
		this.context = context;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
		this.homeActivity = homeActivity;
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so the list does not match views to data
	 * by id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a new row is inflated, without a parent, before
		// its text is set.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.parameter_group, null);
		}
		((TextView) convertView.findViewById(R.id.paramGroup)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, final boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Only a newly inflated row gets a watcher, so a recycled row never collects a second one.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.parameter_item, null);
			final EditText value = (EditText) convertView.findViewById(R.id.paramValue);
			// The watcher stays with the row; the tag is the parameter the row shows now.
			value.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					((ParameterListItem) value.getTag()).setValue(s.toString());
				}
			});
		}
		ParameterListItem parameterListItem = (ParameterListItem) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.paramHint)).setText(parameterListItem.getHint());
		EditText value = (EditText) convertView.findViewById(R.id.paramValue);
		// The tag must be set before setText, because setText fires the watcher, which writes the
		// field's text into the tagged parameter. Rebinding a row from parameter A to B sets the
		// tag to B first, so B's own value is written back into B; in the other order, A's value
		// would be replaced by B's. A null value shows as an empty field and comes back as an
		// empty string.
		value.setTag(parameterListItem);
		value.setText(parameterListItem.getValue());
		// setOnEditorActionListener replaces the row's earlier listener, so the listener holds
		// this bind's group and isLastChild. Any editor action on the last row of a group, next or
		// done alike, calls expandNextView; the frame must then hold a DocumentDetailFragment for
		// the cast. Returning false leaves the action to the field's default handling.
		value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (isLastChild) {
					((DocumentDetailFragment) homeActivity.getSupportFragmentManager()
							.findFragmentById(R.id.frame_container)).expandNextView(groupPosition);
				}
				return false;
			}
		});
		return convertView;
	}
}
