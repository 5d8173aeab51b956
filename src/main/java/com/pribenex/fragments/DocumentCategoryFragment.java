/*
 * Shows the document categories fetched from the server under a header with sign-in, my-forms and
 * user buttons. onCreateView builds the adapter over categoryList and wires the buttons. It sets
 * the header for a guest or a signed-in user and calls refresh unless the session id equals
 * "fake". refresh clears the list, repeats the header update and calls invokeWS, which posts an
 * empty JSON body with the session id header. The success callback refills categoryList in place
 * and notifies the adapter. setShowLoginScreen asks for the login screen to open once, after the
 * next successful fetch.
 */
package com.pribenex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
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
import com.pribenex.cart.CategoryAdaptor;
import com.pribenex.json.CJsonHttpResponseHandler;
import com.pribenex.models.CategoryListItem;
import com.pribenex.models.enums.FetchDocumentsType;
import com.pribenex.security.Login;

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

public class DocumentCategoryFragment extends Fragment {
	
	private List<CategoryListItem> categoryList;
	private CategoryAdaptor categoryAdapter;
	private String[] categoryTitles;
	/**
	 * Icons are matched to categories by position: the i-th server category gets the i-th icon in
	 * this array.
	 */
	private TypedArray categoryIcons;
	ProgressDialog prgDialog;
	HomeActivity homeActivity;
	/**
	 * One-shot flag; onSuccess resets it to false when it opens the login screen.
	 */
	private boolean showLoginScreen=false;
	private Button signInButton;
	private Button myFormsButton;
	private Button catUserButton;

	public Button getSignInButton() {
		return signInButton;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	     
		// homeActivity is set here, before onCreateView uses it; the host activity must be a
		// HomeActivity, or this cast throws ClassCastException.
		homeActivity = (HomeActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.documentcategory, container, false);
		// A fresh list is made for each view, and the adapter holds this same reference, so later
		// updates must change the list in place rather than replace it.
		categoryList = new ArrayList<CategoryListItem>();

		// preparing category items
		categoryTitles = getResources().getStringArray(R.array.category_items);
		categoryIcons = getResources().obtainTypedArray(
				R.array.category_items_icon);

		// getting list view
		ListView _listViewCatalog = (ListView) rootView
				.findViewById(R.id.documentcategorygridview);

		// Creating the adapter for the category list
		categoryAdapter = new CategoryAdaptor(categoryList,
				homeActivity.getLayoutInflater(),homeActivity);
		_listViewCatalog.setAdapter(categoryAdapter);

		prgDialog = new ProgressDialog(homeActivity);
		// Set Progress Dialog text
		prgDialog.setMessage("Please wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);
		
		signInButton = (Button) rootView
				.findViewById(R.id.signinCat);
		catUserButton = (Button) rootView
				.findViewById(R.id.catUserButton);
		
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nxt=new Intent(homeActivity.getApplicationContext(),Login.class);
				startActivity(nxt);
			}
		});
		
		myFormsButton=(Button) rootView
				.findViewById(R.id.myformscat);
		myFormsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the current item and choosing MYFORMS first tells the document list
				// which source to load when the view switches.
				homeActivity.getAppHelper().setCurrentActivityItem(null);
				homeActivity.getAppHelper().setFetchDocuments(FetchDocumentsType.MYFORMS);
				homeActivity.getAppHelper().getHomeActivity().displayView(50);				
			}
		});
		catUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps from the guest account do nothing.
				if(!HomeActivity.getEmail().equals("guest@docs.example")){

					homeActivity.getAppHelper().getHomeActivity().displayView(5);
				}
			}
		});
		if(!HomeActivity.getEmail().equals("guest@docs.example")){
			// A signed-in user sees no sign-in button and sees the profile name on the user button.
			signInButton.setVisibility(View.GONE);
			catUserButton.setText(homeActivity.getAppHelper().getProfileName());
		}
		else{
			signInButton.setVisibility(View.VISIBLE);
			catUserButton.setText("Guest");
		}
		// No request is made while the session id equals the literal "fake"; getSessionId must not
		// be null here, or equals throws.
		if(!homeActivity.getAppHelper().getSessionId().equals("fake")) {		
			refresh();	
		}
		return rootView;
	}

	/**
     * Refreshes the fragment
     */
   public void refresh() {
               try { 	   
          	   // The null checks let refresh be called before onCreateView has created the list
          	   // and the buttons.
          	   if(categoryList!=null){
            	   categoryList.clear();
            	   categoryAdapter.notifyDataSetChanged();
               }
            	if(signInButton!=null && catUserButton!=null){
            		if(!HomeActivity.getEmail().equals("guest@docs.example")){
	          	   		signInButton.setVisibility(View.GONE);
	          	   		catUserButton.setText(homeActivity.getAppHelper().getProfileName());
          	   		}
            		else{
	          	   	   signInButton.setVisibility(View.VISIBLE);
	          	   	   catUserButton.setText("Guest");
            		}
            	}
              JSONObject jsonObject = new JSONObject();
              // The category request sends an empty JSON object.
              invokeWS(jsonObject);     	   
           } catch (UnsupportedEncodingException ex) {
              ex.printStackTrace();
           }
      
   }
	
	/**
	 * Method that performs RESTful webservice invocations
	 * 
	 * @param jsonObject
	 */
	public void invokeWS(JSONObject jsonObject) throws UnsupportedEncodingException {
		ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes(
				"UTF-8"));

		entity.setContentType(new BasicHeader(
				HTTP.CONTENT_TYPE, "application/json" ) );

		AsyncHttpClient client = new AsyncHttpClient();
		// Every request carries the current session id as a "sessionId" header.
		client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
		
		client.post(homeActivity.getApplicationContext(), RemoteService
				.getServerURL(getString(R.string.getCategoryUrl)), entity,
				"application/json", new CJsonHttpResponseHandler(
						homeActivity.getApplicationContext(), homeActivity) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Clearing here as well as in refresh keeps only the latest response's
						// items, even when two requests overlap.
						if(categoryList!=null){
			            	   categoryList.clear();
			               }
						try {
							// populate your listView
							if (response.getBoolean("status")) {
								JSONArray categories = response
										.getJSONArray("categories");
								for (int i = 0; i < categories.length(); i++) {
									JSONObject category = categories.getJSONObject(i);
									categoryList.add(new CategoryListItem(
											category.getString("name"), categoryIcons.getResourceId(i, -1),category.getString("description"),category.getString("id")));
								}
								categoryAdapter.notifyDataSetChanged();
								if (showLoginScreen) {
									showLoginScreen = false;
									Intent nxt=new Intent(homeActivity.getApplicationContext(),Login.class);
									startActivity(nxt);
								}
							} else {
								// A false status goes to the handler's failure path. A missing key
								// throws JSONException, which is handled below and keeps any items
								// added before the throw.
								handleFailureResponse(response);
							}
						} catch (JSONException e) {
							handleJsonFailureResponse(response);
						}
						// The adapter is notified on every path, so the view shows the cleared or
						// partly filled list as well.
						categoryAdapter.notifyDataSetChanged();
					}

				});
	}
	
	public void setShowLoginScreen(boolean showLoginScreen) {
		this.showLoginScreen = showLoginScreen;
	}
}
