/*
 * Shows the user's profiles as rows with a name, a selection checkbox and a delete button, and
 * sends select and delete actions to the server. A checkbox tap and a delete tap each build a JSON
 * body {"id": profileId} and POST it asynchronously as UTF-8 application/json, with the session id
 * from AppHelper as a header. When the reply's status is true, the callback updates the selected
 * profile id and name in AppHelper and refreshes the user profile fragment. A status of false goes
 * to handleFailureResponse, and an unreadable status goes to handleJsonFailureResponse. Tapping
 * the row itself stores the profile and asks the home activity to show view 51.
 */
package com.pribenex.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.json.CJsonHttpResponseHandler;
import com.pribenex.models.UserProfileListItem;

import de.galradex.util.RemoteService;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileAdaptor extends BaseAdapter {

	private List<UserProfileListItem> userProfileList;
	private LayoutInflater mInflater;
	HomeActivity homeActivity;

	public UserProfileAdaptor(List<UserProfileListItem> userProfileList,
			LayoutInflater inflater, HomeActivity homeActivity) {
		super();
		this.userProfileList = userProfileList;
		this.mInflater = inflater;
		this.homeActivity = homeActivity;

	}

	@Override
	public int getCount() {
		return userProfileList.size();
	}

	@Override
	public Object getItem(int position) {
		return userProfileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.userprofileitem, null);

		}

		// get child View specified by resource ID
		ImageButton dustbin = (ImageButton) v.findViewById(R.id.deleteUser);

		TextView profileName = (TextView) v.findViewById(R.id.profile_name);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.selectProfile);


		final UserProfileListItem userProfile = userProfileList.get(position);

		profileName.setText(userProfile.getName());
		// getId must be non-null here or equals throws. The tick reflects AppHelper's selected id
		// as it is now, which changes only after the server confirms a selection.
		checkBox.setChecked(userProfile.getId().equals(homeActivity.getAppHelper().getSelectedProfile()));
		// Tapping the checkbox sends a request but sets nothing locally, so the stored selection
		// changes only in the success callback.
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectUserProfile(userProfile);

			}
		});
		dustbin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteUserProfile(userProfile);

			}
		});

		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				handleAction(userProfile);

			}
		});
		// the "self" profile cannot be deleted
		if(userProfile.getName().equals("self")){
			dustbin.setVisibility(View.GONE);
		}else{
			// The explicit VISIBLE is needed because a recycled row that last showed "self" would
			// otherwise keep its delete button hidden.
			dustbin.setVisibility(View.VISIBLE);
		}

		return v;
	}

	/**
	 * Both checked exceptions, from JSONObject.put and from getBytes("UTF-8"), are printed and
	 * swallowed, so no request is sent and the user sees nothing.
	 */
	private void selectUserProfile(UserProfileListItem userProfile) {
		try {

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("id", userProfile.getId());
			
			// The id and name are passed along as well so the callback can store them once the
			// server agrees.
			this.selectUserProfileOnServer(jsonParams, RemoteService
					.getServerURL(homeActivity.getAppHelper()
							.getHomeActivity().getString(
									R.string.getSelectUserProfileUrl)),userProfile.getId(),userProfile.getName());
			

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void deleteUserProfile(UserProfileListItem userProfile) {
		try {

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("id", userProfile.getId());
			
			// Unlike select, no id or name is passed, because the success reply itself says which
			// profile is selected next.
			this.deleteUserProfileOnServer(jsonParams, RemoteService
					.getServerURL(homeActivity.getAppHelper()
							.getHomeActivity().getString(
									R.string.getDeleteUserProfileUrl)));
			

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * profileId and profileName are final so the anonymous callback can capture them.
	 */
	public void selectUserProfileOnServer(JSONObject jsonParams,
			String serverUrl,final String profileId, final String profileName)  throws UnsupportedEncodingException {

		ByteArrayEntity entity = new ByteArrayEntity(jsonParams.toString()
				.getBytes("UTF-8"));
		entity.setContentType(new BasicHeader("Content-Type",
				"application/json"));

		// A new client is built for each call, so headers added here apply only to this one
		// request.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.addHeader("sessionId", homeActivity.getAppHelper()
				.getSessionId());
		asyncHttpClient.post(homeActivity.getAppHelper().getHomeActivity()
				.getApplicationContext(), serverUrl, entity,
				"application/json", new CJsonHttpResponseHandler(homeActivity
						.getAppHelper().getHomeActivity()
						.getApplicationContext(), homeActivity) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject responseJson) {
						try {
							// getBoolean throws JSONException when "status" is missing or not a
							// boolean, and that case reaches handleJsonFailureResponse.
							if (responseJson.getBoolean("status")) {

								Toast.makeText(
										homeActivity.getAppHelper()
												.getHomeActivity()
												.getApplicationContext(),
										"Profile selected!!", Toast.LENGTH_LONG)
										.show();
								// The id and name are stored before the refresh, so the refreshed
								// list ticks the newly selected profile.
								homeActivity.getAppHelper().setSelectedProfile(profileId);
								homeActivity.getAppHelper().setProfileName(profileName);
								homeActivity.getAppHelper().getHomeActivity().getUserProfileFragment().refresh();
							} else {
								this.handleFailureResponse(responseJson);
							}
						} catch (JSONException e) {
							this.handleJsonFailureResponse(responseJson);
						}
					}
				});

	}
	
	public void deleteUserProfileOnServer(JSONObject jsonParams,
			String serverUrl) throws UnsupportedEncodingException {

		ByteArrayEntity entity = new ByteArrayEntity(jsonParams.toString()
				.getBytes("UTF-8"));
		entity.setContentType(new BasicHeader("Content-Type",
				"application/json"));

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.addHeader("sessionId", homeActivity.getAppHelper()
				.getSessionId());
		asyncHttpClient.post(homeActivity.getAppHelper().getHomeActivity()
				.getApplicationContext(), serverUrl, entity,
				"application/json", new CJsonHttpResponseHandler(homeActivity
						.getAppHelper().getHomeActivity()
						.getApplicationContext(), homeActivity) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject responseJson) {
						try {
							if (responseJson.getBoolean("status")) {

								Toast.makeText(
										homeActivity.getAppHelper()
												.getHomeActivity()
												.getApplicationContext(),
										"Profile deleted!!", Toast.LENGTH_LONG)
										.show();
								// The keys are read in order, so if "select_profile" exists but
								// "profileName" does not, the id is updated, the name keeps its
								// old value, and the error is only printed.
								try{
									homeActivity.getAppHelper().setSelectedProfile(responseJson.getString("select_profile"));
									homeActivity.getAppHelper().setProfileName(responseJson.getString("profileName"));
								}catch(Exception e){
									e.printStackTrace();
								}
								
								// The refresh runs even when the profile keys were missing, so the
								// list still reloads after a confirmed delete.
								homeActivity.getAppHelper().getHomeActivity().getUserProfileFragment().refresh();
							} else {
								this.handleFailureResponse(responseJson);
							}
						} catch (JSONException e) {
							this.handleJsonFailureResponse(responseJson);
						}
					}
				});

	}

	/**
	 * The profile is stored before the view switch so that view 51 can read it from AppHelper.
	 */
	public void handleAction(UserProfileListItem userProfile) {
		homeActivity.getAppHelper().setUserProfile(userProfile);

		homeActivity.getAppHelper().getHomeActivity()
				.displayView(51);
	}
}
