/*
 * Lists documents from one of three sources, chosen by the app helper's fetch type: the user's own
 * forms, a search filter, or the current category. refresh clears the list and updates the guest
 * or signed-in header. It then dispatches to fetchMyDocs, fetchSearchDocs or invokeWS, and each
 * posts a JSON body with the session id header to its own endpoint. Their success callbacks
 * replace documentList's contents in place and notify the adapter. Only the category path tags
 * items with the current category. The my-forms button switches the fetch type and refreshes this
 * same view.
 */
package com.pribenex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.pribenex.cart.DocumentAdaptor;
import com.pribenex.json.CJsonHttpResponseHandler;
import com.pribenex.models.DocumentListItem;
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

public class DocumentListFragment extends Fragment {

	/**
	 * The adapter holds this same list, so every update clears and refills it in place.
	 */
	private List<DocumentListItem> documentList;
	private DocumentAdaptor documentAdapter;
	HomeActivity homeActivity;
	ProgressDialog prgDialog;
	private Button signInButton;
	private Button catUserButton;
	private Button myFormsButton;

	ProgressDialog progessDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a HomeActivity, or this cast throws.
		homeActivity = (HomeActivity) getActivity();	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.documentlist, container, false);

		// The list and the adapter exist only after this method runs; refresh uses them without
		// null checks.
		documentList = new ArrayList<DocumentListItem>();



		// getting list view
		ListView listViewCatalog = (ListView) rootView
				.findViewById(R.id.document_listview);

		// Creating the adapter for the document list
		documentAdapter = new DocumentAdaptor(documentList,
				homeActivity.getLayoutInflater(),homeActivity);
		listViewCatalog.setAdapter(documentAdapter);

		prgDialog = new ProgressDialog(homeActivity);
		// Set Progress Dialog text
		prgDialog.setMessage("Please wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);

		signInButton = (Button) rootView
				.findViewById(R.id.signin);
		catUserButton = (Button) rootView
				.findViewById(R.id.docUserButton);
		
		catUserButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps from the guest account are ignored.
				if(!HomeActivity.getEmail().equals("guest@docs.example")){

					homeActivity.getAppHelper().getHomeActivity().displayView(5);
				}
			}
		});
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nxt=new Intent(homeActivity.getApplicationContext(),Login.class);
				startActivity(nxt);
			}
		});

		myFormsButton=(Button)rootView.findViewById(R.id.myformsdoc);
		myFormsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the category and choosing MYFORMS makes the following refresh take the
				// my-forms branch.
				homeActivity.getAppHelper().setCurrentActivityItem(null);
				homeActivity.getAppHelper().setFetchDocuments(FetchDocumentsType.MYFORMS);
				refresh();
			}
		});

		// The first load must follow the list, adapter and button setup above, because refresh
		// uses them directly.
		refresh();
		return rootView;
	}

	/**
	 * Refreshes the fragment
	 */
	public void refresh() {
		try {
			documentList.clear();
			documentAdapter.notifyDataSetChanged();

			if(!HomeActivity.getEmail().equals("guest@docs.example")){
				signInButton.setVisibility(View.GONE);
				catUserButton.setText(homeActivity.getAppHelper().getProfileName());
			}
			else{
				signInButton.setVisibility(View.VISIBLE);
				catUserButton.setText("Guest");
			}

			JSONObject jsonObject = new JSONObject();
			// The fetch type must be non-null, or equals throws. MYFORMS posts an empty body;
			// SEARCH posts {"filter": search string}; CATEGORY posts {"uuid": item id} only when a
			// current item exists. CATEGORY with no current item, or any other type, sends nothing
			// and leaves the list empty.
			if(homeActivity.getAppHelper().getFetchDocuments().equals(FetchDocumentsType.MYFORMS)){
				fetchMyDocs(jsonObject);
			}else if(homeActivity.getAppHelper().getFetchDocuments().equals(FetchDocumentsType.SEARCH)){
				jsonObject.put("filter", homeActivity.getAppHelper().getSearchString());
				fetchSearchDocs(jsonObject);				
			}else if(homeActivity.getAppHelper().getFetchDocuments().equals(FetchDocumentsType.CATEGORY) && 
					homeActivity.getAppHelper().getCurrentActivityItem()!=null){
				jsonObject.put("uuid", homeActivity.getAppHelper().getCurrentActivityItem().getId());
				invokeWS(jsonObject);
			}			

		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void fetchSearchDocs(JSONObject jsonObject) throws UnsupportedEncodingException {
		ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes(
				"UTF-8"));

		entity.setContentType(new BasicHeader(
				HTTP.CONTENT_TYPE, "application/json" ) );

		AsyncHttpClient client = new AsyncHttpClient();
		// Every request carries the current session id as a "sessionId" header.
		client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
		client.post(homeActivity.getApplicationContext(), RemoteService
				.getServerURL(getString(R.string.getFilteredDocuments)), entity,
				"application/json", new CJsonHttpResponseHandler(
						homeActivity.getApplicationContext(),homeActivity) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Clearing in the callback keeps only the latest response's items, even
						// when refreshes overlap.
						documentList.clear();
						try {
							// populate your listView
							if (response.getBoolean("status")) {
								JSONArray documents = response
										.getJSONArray("documents");
								for (int i = 0; i < documents.length(); i++) {
									JSONObject doc = documents.getJSONObject(i);
									DocumentListItem documentListItem=new DocumentListItem(doc.getString("id"),doc
											.getString("name"),doc.getString("description"));
									// Search results carry no category; only invokeWS tags items
									// with one.
									documentListItem.setCategory(null);
									documentList.add(documentListItem);
								}
								documentAdapter.notifyDataSetChanged();
							} else {
								handleFailureResponse(response);
							}
						} catch (JSONException e) {
							// A malformed entry partway through the array keeps the items added
							// before it in the list.
							handleJsonFailureResponse(response);
						}
						// The adapter is notified on every path, so failures still show the
						// cleared or partial list.
						documentAdapter.notifyDataSetChanged();
					}								
				});		
	}

	public void fetchMyDocs(JSONObject jsonObject) throws UnsupportedEncodingException {

		ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes(
				"UTF-8"));

		entity.setContentType(new BasicHeader(
				HTTP.CONTENT_TYPE, "application/json" ) );

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
		client.post(homeActivity.getApplicationContext(), RemoteService
				.getServerURL(getString(R.string.getMyDocumentUrl)), entity,
				"application/json", new CJsonHttpResponseHandler(
						homeActivity.getApplicationContext(),homeActivity) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Same as the search callback: replace the contents with this response's
						// items.
						documentList.clear();
						try {
							// populate your listView
							if (response.getBoolean("status")) {
								JSONArray documents = response
										.getJSONArray("documents");
								for (int i = 0; i < documents.length(); i++) {
									JSONObject doc = documents.getJSONObject(i);
									DocumentListItem documentListItem=new DocumentListItem(doc.getString("id"),doc
											.getString("name"),doc.getString("description"));
									// My-forms results carry no category.
									documentListItem.setCategory(null);
									documentList.add(documentListItem);
								}
								documentAdapter.notifyDataSetChanged();
							} else {
								// On a false status the list stays empty after the clear above.
								handleFailureResponse(response);
							}
						} catch (JSONException e) {
							handleJsonFailureResponse(response);
						}
						documentAdapter.notifyDataSetChanged();
					}								
				});		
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
		client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
		client.post(homeActivity.getApplicationContext(), RemoteService
				.getServerURL(getString(R.string.getDocumentUrl)), entity,
				"application/json", new CJsonHttpResponseHandler(
						homeActivity.getApplicationContext(),homeActivity) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The previous category's items are dropped before the new ones are added.
						documentList.clear();
						try {
							// populate the listView
							if (response.getBoolean("status")) {
								JSONArray documents = response
										.getJSONArray("documents");
								for (int i = 0; i < documents.length(); i++) {
									JSONObject doc = documents.getJSONObject(i);
									DocumentListItem documentListItem=new DocumentListItem(doc.getString("id"),doc
											.getString("name"),doc.getString("description"));
									// The category is read when the response arrives, not when the
									// request is sent, so items take whatever current item is set
									// at that moment.
									documentListItem.setCategory(homeActivity.getAppHelper().getCurrentActivityItem());
									documentList.add(documentListItem);
								}
								documentAdapter.notifyDataSetChanged();
							} else {
								handleFailureResponse(response);
							}
						} catch (JSONException e) {
							// Items added before a JSON error stay in the list.
							handleJsonFailureResponse(response);
						}
						documentAdapter.notifyDataSetChanged();
					}								
				});		
	}
}
