/*
 * Shows the name and the HTML help text of the document stored in the app helper. onCreateView
 * sets the heading from that document. It then either renders help text already cached in the app
 * helper or calls invokeWS with the document's id under "uuid". The success callback stores the
 * returned "help" string in the app helper and renders it with Html.fromHtml. A later onCreateView
 * therefore reuses it, with no request, while the cached value is non-null.
 */
package com.pribenex.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.json.CJsonHttpResponseHandler;
import com.pribenex.models.DocumentListItem;

import de.galradex.util.RemoteService;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentHelpFragment extends Fragment {



	private TextView heading = null;
	private TextView details = null;

	HomeActivity homeActivity;
	ProgressDialog prgDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeActivity = (HomeActivity) getActivity();
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View rootView = inflater.inflate(
				R.layout.dochelp, container, false);
		heading = (TextView) rootView
				.findViewById(R.id.docHelpHeading);
		details = (TextView) rootView
				.findViewById(R.id.docHelpHelpContent);


		prgDialog = new ProgressDialog(homeActivity);
		// Set Progress Dialog text
		prgDialog.setMessage("Please wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);

		// The stored item must be a non-null DocumentListItem before this view is created, or
		// getName fails.
		DocumentListItem selectedDocument = homeActivity
				.getAppHelper().getDocumentActivityItem();
		heading.setText(selectedDocument.getName());

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", selectedDocument.getId());

			// Null means no help is cached; any non-null cached text is rendered directly without
			// a server call.
			if(homeActivity.getAppHelper().getDocumentHelp()==null){
				invokeWS(jsonObject);
			}
			else
			{
				details.setText(Html.fromHtml(homeActivity.getAppHelper().getDocumentHelp()));
			}

		} catch (UnsupportedEncodingException e1) {
			// The UTF-8 encoding in invokeWS is supported on every Java platform; the
			// JSONException can only come from put.
			e1.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}		
		return rootView;		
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
		// The request carries the current session id as a "sessionId" header.
		client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
		client.post(homeActivity.getApplicationContext(), RemoteService.getServerURL(getString(R.string.getDocumentHelp)), entity,
				"application/json", new CJsonHttpResponseHandler(homeActivity.getApplicationContext(),homeActivity) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (response.getBoolean("status")) {
						// The help is stored before it is rendered, because the render line reads
						// it back from the helper.
						homeActivity.getAppHelper().setDocumentHelp( response
								.getString("help"));
						details.setText(Html.fromHtml(homeActivity.getAppHelper().getDocumentHelp()));
					} else {
						// On a false status the details view keeps whatever text it already shows.
						handleFailureResponse(response);
					}
				} catch (JSONException e) {
					handleJsonFailureResponse(response);
				}
			}	

		});
	}

}
