/*
 * Displays a preview of the document currently selected in the home activity's helper. The view is
 * built from the helper's document name, content and parameter lists. Each parameter placeholder
 * in the content is replaced by its value, or by a blank line when the value is empty. The result
 * is rendered as HTML into the content text view. The helper must already hold the selected
 * document and its content before this fragment's view is created.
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

import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.models.DocumentListItem;
import com.pribenex.models.ParameterListItem;

import java.util.List;
import java.util.Set;

public class DocumentPreviewFragment extends Fragment{

	HomeActivity homeActivity;
	private TextView heading =  null;
	private TextView details =  null;
	ProgressDialog prgDialog;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        homeActivity=(HomeActivity)getActivity();
	    }
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		View rootView = inflater.inflate(R.layout.docpreview,container, false);
		
		heading = (TextView)rootView.findViewById(R.id.previewHeading);
		details = (TextView)rootView.findViewById(R.id.previewContent);
		prgDialog=new ProgressDialog(homeActivity);
		prgDialog.setMessage("Please wait...");
		prgDialog.setCancelable(false);
		
		// The helper must have a selected document here, since its name is read without a null
		// check.
		DocumentListItem selectedDocument = homeActivity.getAppHelper().getDocumentActivityItem();
		heading.setText(selectedDocument.getName());
		showDocPreview();
		return rootView;
		
	}
    private void showDocPreview(){
    	// Appending an empty string makes content a String object, which the replace calls below
    	// need.
    	String content = homeActivity.getAppHelper().getDocumentContent()+"";
    	content = removeBlankLines(content);
    	
		// Each key maps to a group of parameters, and every group is applied to the same content
		// string. String.replace changes every occurrence, so a placeholder used twice is filled
		// in both places; for example, paramId 7 with value 42 turns each "$$7$$" into "42".
		Set<String> keys = homeActivity.getAppHelper().getParameterList().keySet();
		  for (String key : keys) {
			  List<ParameterListItem> p =homeActivity.getAppHelper().getParameterList().get(key);
			  for (ParameterListItem parameterListItem : p) {
				 // Placeholders look like $$paramId$$; unset values become a blank line to fill in
				 if(parameterListItem.getValue() != null && parameterListItem.getValue().trim().length()!=0){
				 content=content.replace("$$"+parameterListItem.getParamId()+"$$",parameterListItem.getValue());
				 }else{
					 content=content.replace("$$"+parameterListItem.getParamId()+"$$","_______________");
				 }
		}

	}
		  // Substitution happens before HTML parsing, so markup inside a parameter value is
		  // interpreted as HTML too.
		  details.setText(Html.fromHtml(content));
		}
    
    private String removeBlankLines(String content){
    	// Strips leading empty paragraphs together with the line break that follows each
    	while(content.startsWith("<p>&nbsp;</p>")){
    		// The matched tag is 13 characters long; a "\r\n" or "\n" after it goes with it.
    		content = content.substring(13).replaceFirst("^\r?\n", "");
    	}
    	// For example, "<p>&nbsp;</p>\n<p>&nbsp;</p>\r\n<p>Hi</p>" loops twice and returns
    	// "<p>Hi</p>". A blank paragraph placed after real text is kept.
    	return content;
    }
}
