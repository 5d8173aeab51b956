/*
 * Gives the app's JSON request handlers one way to report trouble: every outcome that is not a
 * readable success ends in a long toast on the context given at construction. Subclasses decide in
 * onSuccess what a good answer is and pass the rest to the methods here.
 */
package com.pribenex.json;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pribenex.HomeActivity;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The app's handler of the server's JSON answers. Callers override onSuccess and hand an answer
 * with status false, or one they cannot read, to the methods below; each shows a toast, as does a
 * request that fails.
 */
public class CJsonHttpResponseHandler extends JsonHttpResponseHandler {

	/**
	 * Used for every toast, so it must be a context that can show them. The HomeActivity argument
	 * is not kept, and Login passes null for it.
	 */
	private Context context;

	public CJsonHttpResponseHandler(Context context, HomeActivity homeActivity) {
		this.context = context;
	}

	/**
	 * Shows the message the server sent with status false.
	 */
	public void handleFailureResponse(JSONObject response) {
		// When the answer has no "message" key, the fixed text is shown instead.
		show(response.optString("message", "The server refused the request."));
	}

	/**
	 * The answer is not read; the same text is shown whatever it holds.
	 */
	public void handleJsonFailureResponse(JSONObject response) {
		show("The server's answer could not be read.");
	}

	/**
	 * Both overloads handle a failed request, whether the error body parsed as a JSON object or
	 * stayed a string, and both show the same text.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		show("The request to the server failed.");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		show("The request to the server failed.");
	}

	private void show(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
