/*
 * Shows one selected document's fillable parameters, grouped by type in an expandable list, and
 * sends them back to a server. When the view is built, it posts the document id to fetch the
 * parameters. Each returned string is parsed into a ParameterListItem and filed under its type in
 * listDataHeader and listDataChild, the header list and map handed to the adapter. Save, preview,
 * sign-in, my-forms and profile actions all go through saveDoc, which posts every current
 * parameter and then acts on its flags. Print posts the same parameters plus a clamped empty-line
 * count, and every request carries the session id from the host activity's helper.
 */
package com.pribenex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.pribenex.cart.ParameterExpandableListAdapter;
import com.pribenex.json.CJsonHttpResponseHandler;
import com.pribenex.models.DocumentListItem;
import com.pribenex.models.ParameterListItem;
import com.pribenex.models.enums.FetchDocumentsType;
import com.pribenex.security.Login;

import de.galradex.util.RemoteService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment that must be hosted by HomeActivity; the document it shows comes from the helper's
 * current document item, not from fragment arguments.
 */
public class DocumentDetailFragment extends Fragment{
	
	HomeActivity homeActivity;
	ExpandableListView expListView;
    /**
     * Parameter type names in the order first seen in the server reply; each name is one group in
     * the list.
     */
    List<String> listDataHeader;
    /**
     * Maps each type name in listDataHeader to its parameters; saveDoc and printDoc send every
     * item found here.
     */
    HashMap<String, List<ParameterListItem>> listDataChild;
    ParameterExpandableListAdapter listAdapter;
    /**
     * Holds the empty-line count for printing; set to 6 on view creation and again after each
     * successful load.
     */
    EditText emptyLines = null;
    ProgressDialog prgDialog;
    /**
     * Hidden for signed-in users in onCreateView and exposed through getSignInButton.
     */
    private Button signInButton;
   
	public Button getSignInButton() {
		return signInButton;
	}

	private Button catUserButton;
	private Button myFormsButton;
	    
   public List<String> getListDataHeader() {
		return listDataHeader;
	}

	  
	/**
	 * Expands the group after _groupPosition only when one exists: with 4 groups, position 2 opens
	 * group 3, while position 3 fails 2 >= 3 and does nothing. The expand listener then collapses
	 * the previously expanded group.
	 */
	public void expandNextView( int _groupPosition) {
 		
 		try{
 			if((listDataHeader.size() -2) >= _groupPosition)
	 			expListView.expandGroup(_groupPosition + 1);
		} catch(Exception e){
			e.printStackTrace();
		}
 	   	
    }
    
    /**
     * Empty constructor required for fragment subclasses
     */
    public DocumentDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is a HomeActivity; onCreate runs
        // before onCreateView, so the field is set before the view code uses it.
        homeActivity = (HomeActivity) getActivity();
       
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.documentdetail, container,
				false);

		// Must be non-null here, because its name and id are read below without a check.
		DocumentListItem selectedDocument = homeActivity.getAppHelper()
				.getDocumentActivityItem();

		TextView docName = (TextView) rootView.findViewById(R.id.docdetail_name);
		emptyLines = (EditText) rootView.findViewById(R.id.emptyLines);
		expListView = (ExpandableListView) rootView.findViewById(R.id.lvExp);
        
        // Built fresh on each view creation and handed to the adapter; invokeWS later clears and
        // refills these same objects.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<ParameterListItem>>();
        
        listAdapter = new ParameterExpandableListAdapter(homeActivity, listDataHeader, listDataChild, homeActivity);
  
        expListView.setAdapter(listAdapter);
        
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {
            	
          	    // Hides the soft keyboard and clears focus when a group collapses, if any view
          	    // holds focus.
          	    InputMethodManager inputManager = (InputMethodManager) homeActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(homeActivity.getWindow().getCurrentFocus() != null){
                	inputManager.hideSoftInputFromWindow(homeActivity.getCurrentFocus().getWindowToken(), 0);
                	homeActivity.getCurrentFocus().clearFocus();
                }
            }
        });
        
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
        	// Last group expanded through this listener, -1 before the first expand; kept per
        	// listener instance.
        	int previousItem = -1;
        	
            public void onGroupExpand(int groupPosition) {
          	    InputMethodManager inputManager = (InputMethodManager) homeActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(homeActivity.getWindow().getCurrentFocus() != null){
                	inputManager.hideSoftInputFromWindow(homeActivity.getCurrentFocus().getWindowToken(), 0);
                	homeActivity.getCurrentFocus().clearFocus();
                }
                
                // Keep only one group expanded at a time
                try {
                    // This test governs only the inner if, so previousItem is reassigned on every
                    // expand. Trace: expanding 2 and then 4 collapses 2 and leaves previousItem at
                    // 4.
                    if(groupPosition != previousItem )
                        if(previousItem >= 0){
                        	expListView.collapseGroup(previousItem );
                        }
                        previousItem = groupPosition;
                    }catch (Exception e) {}
            }
        });
        
        expListView.setOnScrollListener(new AbsListView.OnScrollListener(){
        	 public void onScrollStateChanged(AbsListView view, int scrollState) {
        		 // Any change of scroll state also hides the keyboard and clears focus.
        		 InputMethodManager inputManager = (InputMethodManager) homeActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                 if(homeActivity.getCurrentFocus() != null){
                	 inputManager.hideSoftInputFromWindow(homeActivity.getCurrentFocus().getWindowToken(), 0);
                	 homeActivity.getCurrentFocus().clearFocus();
                 }
        	 }

        	 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        	});
        

		docName.setText(selectedDocument.getName());
		
		// Default empty-line count; printDoc also falls back to 6 when the field holds no digits.
		emptyLines.setText("6");
		
		 ImageButton saveButton = (ImageButton) rootView.findViewById(R.id.saveDoc);
		 
			// SAVE button
			saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Plain save: all four flags are false, so success shows only the saved toast.
					saveDoc(v,false, false, false,false);
				}
			});
			
			 ImageButton printButton = (ImageButton) rootView.findViewById(R.id.emailDoc);
			 
				// PRINT button
			 printButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						printDoc(v);
					}
				});
				
			 ImageButton helpButton = (ImageButton) rootView.findViewById(R.id.helpDoc);
			 
				// HELP button
			 helpButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						helpDoc(v);
					}
				});
				
			ImageButton previewDoc = (ImageButton) rootView.findViewById(R.id.previewDoc);
			 
				// PREVIEW button
			previewDoc.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							previewDocument(v);
						}
					});
			
			signInButton = (Button) rootView.findViewById(R.id.signindocdetail);
			
			catUserButton = (Button) rootView.findViewById(R.id.docdetailUserButton);
			
			catUserButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Saves first; on success view 5 is displayed only for a signed-in user.
					saveDoc(v,false, false, false,true);
				}
			});
			
			signInButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Saves first, then starts the Login activity on success.
					saveDoc(v,false, true, false, false);
				}
			});
			
			myFormsButton = (Button) rootView.findViewById(R.id.myformsdocdetail);
			myFormsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Saves first; on success the helper's current item is cleared, the fetch type
					// becomes MYFORMS and view 50 is displayed.
					saveDoc(v,false, false, true, false);
				}
			});
			
			// A signed-in user, meaning any email except the guest one, gets no sign-in button and
			// sees the profile name. The guest sees the button and the label Guest.
			if(!HomeActivity.getEmail().equals("guest@docs.example")){
				signInButton.setVisibility(Button.GONE);
				catUserButton.setText(homeActivity.getAppHelper().getProfileName());
			}else{
				signInButton.setVisibility(Button.VISIBLE);
				catUserButton.setText("Guest");
			}
			
		
		//Progress Dialog settings
		prgDialog = new ProgressDialog(homeActivity);
		prgDialog.setMessage("Please wait.......");
		prgDialog.setCancelable(false);
		
		JSONObject jsonObject = new JSONObject();
		
		try {

			// Fetching starts as soon as the view is built, and the list stays empty until the
			// reply arrives.
			jsonObject.put("uuid", selectedDocument.getId());
			
			this.invokeWS(jsonObject);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}

		
		return rootView;
	}
    
    /**
     * Displays view 53 through the helper's home activity, without saving first.
     */
    protected void helpDoc(View v) {
    	homeActivity.getAppHelper()
		.getHomeActivity()
		.displayView(53);
	}

	/**
	 * Stores the parameter map on the helper before saving; saveDoc with preview set then displays
	 * view 55 on success.
	 */
	private void previewDocument(View v) {
		homeActivity.getAppHelper().setParameterList(
				listDataChild);
		
		saveDoc(v,true, false, false,false);
	
	}

	public void invokeWS(JSONObject jsonObject) throws UnsupportedEncodingException{
		
		// The body is the JSON text encoded as UTF-8, which is why the method declares
		// UnsupportedEncodingException.
		ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
		entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		AsyncHttpClient client = new AsyncHttpClient();
		
		// Cleared in place rather than reassigned, keeping the same list and map objects that were
		// given to the adapter, so a repeated call does not duplicate groups.
		listDataHeader.clear();
		listDataChild.clear();
	    
		// Every request in this fragment sends the session id as a sessionId header.
		client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
		
		client.post(homeActivity.getApplicationContext(), RemoteService.getServerURL(getString(R.string.getDocumentContent)),entity, "application/json",
				new CJsonHttpResponseHandler(homeActivity
									.getApplicationContext(),
									homeActivity) {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						
						try {
							// A missing status or parameters key throws JSONException, which is
							// handled by handleJsonFailureResponse.
							if(response.getBoolean("status")){
								
								emptyLines.setText("6");

								JSONArray array = response.getJSONArray("parameters");
								
								// Each entry looks like "paramId(...[description:::type<>...:::value"
								for(int i = 0; i < array.length();i++){
									try {
										// StringTokenizer treats every delimiter string as a set
										// of single characters, so any '[', '(', '<', '>' or ':'
										// splits a token. For "p1(x)[Name:::Personal<>p1:::John"
										// this gives id "p1", hint "Name", type "Personal" and
										// value "John". The value is all that follows ":::", so
										// "12:30" stays whole.
										// An entry with no '[' makes nextToken throw
										// NoSuchElementException, which neither catch handles.
										StringTokenizer stk = new StringTokenizer(array.getString(i), "[");
										String fstHalf = stk.nextToken();
										StringTokenizer stk1 = new StringTokenizer(fstHalf, "(");
										String paramId = stk1.nextToken();
										String sndHalf = stk.nextToken();
										
										StringTokenizer stk2 = new StringTokenizer(sndHalf, "<>");
										String description = stk2.nextToken();
										
										StringTokenizer subStk = new StringTokenizer(description,":::");
										String hint = subStk.nextToken();
										
										// Used when the description has no ':::' part: "p2[Age"
										// gives hint Age, type Other and value "".
										String paramType = "Other";
										
										if(subStk.hasMoreTokens()){
											paramType = subStk.nextToken();
										}
										
										String val = "";
										if(stk2.hasMoreTokens()){
											StringTokenizer paramStk = new StringTokenizer(stk2.nextToken(), ":::");
											paramStk.nextToken();
											
											if(paramStk.hasMoreTokens()){
												val = paramStk.nextToken("").substring(3);
											}
										}
											
										ParameterListItem parameterListItem = new ParameterListItem(paramId,
												description, hint,paramType,val);
										
										// Group order follows the first appearance of each type in
										// the reply.
										if(!listDataHeader.contains(paramType))
											listDataHeader.add(paramType);
										
										List<ParameterListItem> paramList = listDataChild.get(paramType);
										
										if(paramList == null)
											paramList = new ArrayList<ParameterListItem>();
										
										if(!paramList.contains(hint))
											paramList.add(parameterListItem);

										// Put back because paramList may be a new list created
										// just above.
										listDataChild.put(paramType, paramList);
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								
								try {
									// Opens the first group after loading; any exception here is
									// ignored.
									expListView.expandGroup(0);
								}catch(Exception e){}
								
								// Tells the adapter that the header list and the map have been
								// refilled.
								listAdapter.notifyDataSetChanged();
								
								// Keeps the reply's content string on the helper; a missing key
								// throws JSONException and goes to handleJsonFailureResponse after
								// the list is already filled.
								homeActivity.getAppHelper().setDocumentContent(response.getString("content"));
								
							}else{								
								handleFailureResponse(response);	   
							}
						}catch(JSONException e){
							handleJsonFailureResponse(response);
						}
					}	
				});
	}

	/**
	 * Posts the document id and every parameter to the save endpoint. On success it acts on the
	 * first true flag in the order preview, startSignin, showMyForms, showProfiles, and with no
	 * flag set it only shows a toast. Callers here pass at most one true flag. Exceptions while
	 * building the body are printed, and no request is sent.
	 */
	public void saveDoc(View view, final boolean preview, final boolean startSignin, final boolean showMyForms, final boolean showProfiles) {
		
		
		JSONObject jsonObject = new JSONObject();
		
		DocumentListItem selectedDocument =homeActivity.getAppHelper().getDocumentActivityItem();

		JSONArray paramArray = new JSONArray(); 
		
		try {
			jsonObject.put("uuid", selectedDocument.getId());
			
			 // HashMap key order is unspecified, so parameters are not sent in group order.
			 for (String key : listDataChild.keySet()) {
				 List<ParameterListItem> modList = listDataChild.get(key);
				 for (ParameterListItem parameterListItem : modList) {
					 
					 JSONObject jsonprm = new JSONObject();
					 
					 jsonprm.put("paramName", parameterListItem.getParamId());
					 jsonprm.put("paramValue", (parameterListItem.getValue() == null)?"":parameterListItem.getValue());
					 // paramDescription is the text before the first ':'; "Name:::Personal" gives
					 // index 4 and sends "Name". At index 0 or -1 the whole description is sent.
					 int index = parameterListItem.getDescription().indexOf(":");
					 if(index > 0)
						 jsonprm.put("paramDescription", (parameterListItem.getDescription() == null)?"":parameterListItem.getDescription().substring(0, index));
					 else
						 jsonprm.put("paramDescription", (parameterListItem.getDescription() == null)?"":parameterListItem.getDescription());
					 paramArray.put(jsonprm);
				 }
			 }
			

			jsonObject.put("parameters", paramArray);
			
			ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
			AsyncHttpClient client = new AsyncHttpClient();
			
			client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
			
			client.post(homeActivity.getApplicationContext(), RemoteService.getServerURL(getString(R.string.saveDocument)),entity, "application/json",
					new CJsonHttpResponseHandler(homeActivity
										.getApplicationContext(),
										homeActivity) {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							
							try {
								if(response.getBoolean("status")){
									
									// The toast appears only for a plain save; each flagged action
									// moves elsewhere instead.
									if(! (preview || startSignin || showMyForms || showProfiles) )
										Toast.makeText(homeActivity.getApplicationContext(), "Document saved !!", Toast.LENGTH_LONG).show();
									
									if(preview)
										homeActivity.getAppHelper().getHomeActivity().displayView(55);
									else if(startSignin)
									{
									       	 Intent nxt = new Intent(homeActivity.getApplicationContext(), Login.class);
										     startActivity(nxt);
										        
									}else if(showMyForms){
										homeActivity.getAppHelper().setCurrentActivityItem(null);
										homeActivity.getAppHelper().setFetchDocuments(FetchDocumentsType.MYFORMS);
										homeActivity.getAppHelper().getHomeActivity().displayView(50);
									}else if(showProfiles){
										// A guest gets no navigation here, even after a successful
										// save.
										if(!HomeActivity.getEmail().equals("guest@docs.example"))
											homeActivity.getAppHelper().getHomeActivity().displayView(5);
									}
									
								}else{								
									handleFailureResponse(response);	   
								}
							}catch(JSONException e){
								handleJsonFailureResponse(response);
							}
						}	
					});
			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * A guest gets only a toast and no request. Otherwise it builds the same parameter array as
	 * saveDoc, adds an emptyLines value and posts to the print endpoint, showing printMessage on
	 * success.
	 */
	public void printDoc(View view) {
		
		if(HomeActivity.getEmail().equals("guest@docs.example"))
		{
			Toast.makeText(homeActivity.getApplicationContext(), "To print the document, please sign in first!!", Toast.LENGTH_LONG).show();
		}else{
		
			// The empty-line check below parses with Double, so a digit string of twenty nines
			// reads as a huge number and sends "25" instead of overflowing; "05" passes the range
			// test and is sent as "05".
			JSONObject jsonObject = new JSONObject();
			
			DocumentListItem selectedDocument =homeActivity.getAppHelper().getDocumentActivityItem();
			String printMessage = "Document printed and sent to your registered email address.";
	
			JSONArray paramArray = new JSONArray(); 
	
			try {
				jsonObject.put("uuid", selectedDocument.getId());
				
				 // Same loop as in saveDoc: each parameter becomes paramName, paramValue ("" when
				 // null) and the part of its description before the first ':'.
				 for (String key : listDataChild.keySet()) {
					 List<ParameterListItem> modList = listDataChild.get(key);
					 for (ParameterListItem parameterListItem : modList) {
						 
						 JSONObject jsonprm = new JSONObject();
						 
						 jsonprm.put("paramName", parameterListItem.getParamId());
						 jsonprm.put("paramValue", (parameterListItem.getValue() == null)?"":parameterListItem.getValue());
						 int index = parameterListItem.getDescription().indexOf(":");
						 if(index > 0)
							 jsonprm.put("paramDescription", (parameterListItem.getDescription() == null)?"":parameterListItem.getDescription().substring(0, index));
						 else
							 jsonprm.put("paramDescription", (parameterListItem.getDescription() == null)?"":parameterListItem.getDescription());
	
						 paramArray.put(jsonprm);
					 }
				 }
				
	
				// emptyLines is sent as a string. Empty text gives "6", over 25 gives "25", under
				// 3 gives "3", and anything else is sent as typed: "40" sends "25", "1" sends "3",
				// "10" sends "10". Anything but digits counts as empty.
				jsonObject.put("parameters", paramArray);
				
				// Clamp the number of empty lines to the range the server accepts
				if(!emptyLines.getText().toString().matches("\\d+"))
					jsonObject.put("emptyLines", "6");
				else if(Double.valueOf(emptyLines.getText().toString()) > 25)
					 jsonObject.put("emptyLines", "25");
				else if(Double.valueOf(emptyLines.getText().toString()) < 3)
					 jsonObject.put("emptyLines", "3");
				else
					jsonObject.put("emptyLines", emptyLines.getText().toString());
				
				ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
				entity.setContentType(new BasicHeader("Content-Type", "application/json"));
				AsyncHttpClient client = new AsyncHttpClient();
				
				client.addHeader("sessionId", homeActivity.getAppHelper().getSessionId());
				
				client.post(homeActivity.getApplicationContext(), RemoteService.getServerURL(getString(R.string.printDocument)),entity, "application/json",
						new CJsonHttpResponseHandler(homeActivity
											.getApplicationContext(),
											homeActivity) {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								
								try {
									if(response.getBoolean("status")){
										
										// printMessage is captured by the handler and shown only
										// after the server reports status true.
										Toast.makeText(homeActivity.getApplicationContext(), printMessage, Toast.LENGTH_LONG).show();
										
									}else{								
										handleFailureResponse(response);	   
									}
								}catch(JSONException e){
									handleJsonFailureResponse(response);
								}
							}	
						});
				
	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
