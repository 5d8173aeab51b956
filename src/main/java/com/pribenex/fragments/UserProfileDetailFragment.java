/*
 * Shows the attributes of one user profile in an editable list and posts the edited values back to
 * the server. refresh decides what to load: the details of the profile selected in the app helper,
 * or the item list when no profile is selected. invokeWS then fills the list that the adapter
 * shares. saveUserProfile reads that same list, moves the profileName item to the top level and
 * sends everything else as attrVals. On a positive status, the activity switches to view 5. Both
 * requests carry the helper's session id as a header.
 */
package com.pribenex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.cart.UserProfileDetailAdaptor;
import com.pribenex.json.CJsonHttpResponseHandler;
import com.pribenex.models.UserProfileDetailListItem;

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

public class UserProfileDetailFragment extends Fragment {

	HomeActivity homeActivity;
	ProgressDialog prgDialog;
	ProgressDialog progessDialog;
	private Button saveProfileButton;
	
	private UserProfileDetailAdaptor userProfileAdaptor;
	/**
	 * The adapter holds this same list object, so server results appended here show up after
	 * notifyDataSetChanged.
	 */
	private List<UserProfileDetailListItem> userProfileDetailList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {

		View rootView = inflater.inflate(R.layout.userprofiledetail,
				container, false);

		// The list and adapter are created before refresh runs, because the request callback
		// writes into them.
		userProfileDetailList = new ArrayList<UserProfileDetailListItem>();

		ListView listViewCatalog = (ListView) rootView.findViewById(R.id.userprofiledetail_listview);

		userProfileAdaptor = new UserProfileDetailAdaptor(
				userProfileDetailList, homeActivity.getLayoutInflater());
		listViewCatalog.setAdapter(userProfileAdaptor);
		// Hide the soft keyboard while the list scrolls
		listViewCatalog.setOnScrollListener(new AbsListView.OnScrollListener() {          
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		        InputMethodManager inputManager = (InputMethodManager)
		        homeActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		        // With no focused view there is no window token to hide the keyboard from, so
		        // nothing is done.
		        if(homeActivity.getCurrentFocus()!=null) {
		            inputManager.hideSoftInputFromWindow(homeActivity.getCurrentFocus()
		                              .getWindowToken(), 0);
		            // Clearing focus ends editing in the field that had it.
		            homeActivity.getCurrentFocus().clearFocus();    
		        }
		    }

		 @Override
		 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		 }
		});

		prgDialog = new ProgressDialog(homeActivity);
		prgDialog.setMessage("Please wait..");
		prgDialog.setCancelable(false);
		
		 saveProfileButton = (Button) rootView.findViewById(R.id.saveProfile);
		 saveProfileButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	saveUserProfile();
	            }
	        });
		 refresh();
		return rootView;
	}

	/**
	 * The list is cleared first so that repeated refreshes don't append duplicates; the new items
	 * arrive later in the asynchronous callback. With no selected profile, an empty JSON object is
	 * posted.
	 */
	public void refresh(){
		try {
			userProfileDetailList.clear();
			JSONObject jsonObject = new JSONObject();
			if(homeActivity.getAppHelper().getUserProfile()!=null){
				jsonObject.put("profileId", homeActivity.getAppHelper().getUserProfile().getId());
				invokeWS(jsonObject, RemoteService.getServerURL(getString(R.string.getDetailUserProfileUrl)));
			}else{
				invokeWS(jsonObject, RemoteService.getServerURL(getString(R.string.getUserProfileItemsUrl)));
			}
		} catch (UnsupportedEncodingException  e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	
	}
	
	
	/**
	 * For example, items profileName=Home (id 3) and city=X produce
	 * {"profileName":"Home","id":"3","attrVals":[{"name":"city","value":"X"}]}. The item order in
	 * attrVals follows the list order.
	 */
	public void saveUserProfile(){
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray array = new JSONArray();
			for(UserProfileDetailListItem userProfileDetailListItem:userProfileDetailList){
				JSONObject _jsonObject = new JSONObject();
				// The profile name and id go on the top level, all other items into attrVals
				if(userProfileDetailListItem.getName().equals("profileName")){
					jsonObject.put("profileName",userProfileDetailListItem.getValue());
					// The id is sent only when the item carries one, which invokeWS sets when the
					// response includes it.
					if(userProfileDetailListItem.getId()!=null){
					  jsonObject.put("id",userProfileDetailListItem.getId());
					}
					continue;
				}
				_jsonObject.put("name",userProfileDetailListItem.getName());
				_jsonObject.put("value",userProfileDetailListItem.getValue());
				array.put(_jsonObject);
			}
			jsonObject.put("attrVals", array);
			saveProfileOnServer(jsonObject, RemoteService.getServerURL(getString(R.string.getSaveUserProfileUrl)));
		} catch (UnsupportedEncodingException  e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
	}
	/**
	 * Posts the JSON as a UTF-8 body. A status of true shows a toast and switches to view 5. A
	 * status of false goes to handleFailureResponse, and a missing or non-boolean status goes to
	 * handleJsonFailureResponse.
	 */
	public void saveProfileOnServer(JSONObject jsonObject,String serverURL) throws UnsupportedEncodingException {
		// add entity to httppost

		ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
		entity.setContentType(new BasicHeader(
				HTTP.CONTENT_TYPE, "application/json"));
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
		client.post(homeActivity.getApplicationContext(),serverURL, entity,"application/json", new CJsonHttpResponseHandler(homeActivity.getApplicationContext(), homeActivity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {

				try {
					boolean ifSuccess = response.getBoolean("status");
					if (ifSuccess) {
						Toast.makeText(homeActivity.getApplicationContext(), "Profile saved!!", Toast.LENGTH_LONG).show();
						homeActivity.getAppHelper().getHomeActivity().displayView(5);
					} else {
						handleFailureResponse(response);
					}
				} catch (JSONException e) {
					handleJsonFailureResponse(response);
				}
			}
		});
	}
	/**
	 * Appends every entry of the response's userprofileItems array to the shared list. Each entry
	 * must have name, description and value, or parsing stops with a JSON error. Entries added
	 * before that error stay in the list.
	 */
	public void invokeWS(JSONObject jsonObject,String serverUrl)
			throws UnsupportedEncodingException {
		// add entity to httppost
		

		ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
		entity.setContentType(new BasicHeader(
				HTTP.CONTENT_TYPE, "application/json"));
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
		client.post(homeActivity.getApplicationContext(),serverUrl, entity,"application/json", new CJsonHttpResponseHandler(homeActivity.getApplicationContext(), homeActivity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {

				try {
					boolean ifSuccess = response.getBoolean("status");
					if (ifSuccess) {
						JSONArray jsonArray = response.getJSONArray("userprofileItems");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							UserProfileDetailListItem userProfileDetailListItem = new UserProfileDetailListItem(jsonObject.getString("name"), jsonObject.getString("description"), jsonObject.getString("value"));
							// The id is optional in the response
							try{
								// When id is absent, getString throws and the empty catch leaves
								// the item's id unset.
								if(jsonObject.getString("id")!=null){
									userProfileDetailListItem.setId(jsonObject.getString("id"));
							   }
							}catch(Exception e){
								
							}
							userProfileDetailList.add(userProfileDetailListItem);
						}
						// The list view redraws only after this call, once all entries have been
						// added.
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
