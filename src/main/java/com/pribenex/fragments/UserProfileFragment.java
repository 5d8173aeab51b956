/*
 * Lists the user profiles returned by the server and lets the user add a new one. The view creates
 * an empty list shared with the adapter, and refresh clears it. invokeWS posts an empty JSON
 * request carrying the session id. Its callback fills the list from the userprofiles array and
 * redraws the adapter. The add button clears the helper's selected profile before switching to
 * view 51.
 */
package com.pribenex.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.cart.UserProfileAdaptor;
import com.pribenex.json.CJsonHttpResponseHandler;
import com.pribenex.models.UserProfileListItem;

import de.galradex.util.RemoteService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends Fragment {

	HomeActivity homeActivity;
	ProgressDialog prgDialog;
	ProgressDialog progessDialog;
	private UserProfileAdaptor userProfileAdaptor;
	private List<UserProfileListItem> userProfileList;
	private Button addProfileButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		View rootView = inflater.inflate(R.layout.userprofiles, container, false);

		// A new list is made on each view creation and handed to the adapter, which the callback
		// updates by reference.
		userProfileList = new ArrayList<UserProfileListItem>();

		ListView listViewCatalog = (ListView) rootView.findViewById(R.id.userprofile_listview);

		// The activity is also passed to the adapter, unlike in the detail fragment.
		userProfileAdaptor = new UserProfileAdaptor(userProfileList, homeActivity.getLayoutInflater(),homeActivity);

		listViewCatalog.setAdapter(userProfileAdaptor);

		prgDialog = new ProgressDialog(homeActivity);
		prgDialog.setMessage("Please wait...");
		prgDialog.setCancelable(false);
		addProfileButton = (Button) rootView.findViewById(R.id.addProfile);
		addProfileButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// No selected profile means the detail view creates a new one
            	homeActivity.getAppHelper().setUserProfile(null);
				homeActivity.getAppHelper().getHomeActivity().displayView(51);
            	
            }
        });
		// Loading starts as soon as the view exists, so the list shows only after the response
		// arrives.
		refresh();
		return rootView;
		
	}

	
	public void refresh(){
		try {
			// Clearing before the request keeps a second refresh from duplicating entries.
			userProfileList.clear();
			JSONObject jsonObject = new JSONObject();
			invokeWS(jsonObject);
		} catch (UnsupportedEncodingException  e) {
			e.printStackTrace();
		}	
	
	}
	
	/**
	 * Posts the body to the user profile URL. A true status adds one item per array entry, while a
	 * false status goes to handleFailureResponse. A missing field in any entry, such as a
	 * non-boolean select, goes to handleJsonFailureResponse and leaves earlier entries in the
	 * list.
	 */
	public void invokeWS(JSONObject jsonObject)
			throws UnsupportedEncodingException {
		// add entity to httppost
		

		ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
		entity.setContentType(new BasicHeader(
				HTTP.CONTENT_TYPE, "application/json"));
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
		client.post(homeActivity.getApplicationContext(),RemoteService.getServerURL(getString(R.string.getUserProfileUrl)), entity,"application/json", new CJsonHttpResponseHandler(homeActivity.getApplicationContext(), homeActivity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {

				try {
					boolean ifSuccess = response.getBoolean("status");
					if (ifSuccess) {
						JSONArray jsonArray = response.getJSONArray("userprofiles");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// Each entry needs id, name and select; select is read as a boolean
							// flag on the item.
							UserProfileListItem userProfileListItem = new UserProfileListItem(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getBoolean("select"));
							userProfileList.add(userProfileListItem);
						}
						userProfileAdaptor.notifyDataSetChanged();
					} else {
						handleFailureResponse(response);
					}
				} catch (JSONException e) {
					handleJsonFailureResponse(response);
				}
			}
		});
	}
	
	
}
