/*
 * Holds the app-wide state that the activities and list adaptors share: references to the current
 * activities, the session id, the selected profile id and name, the category, document and profile
 * the user last picked, search text, help texts, document content, a parameter map, the catalog
 * and the cart. Nearly every member is a plain field with a getter and setter, and objects are
 * stored by reference, not copied. The adaptors in this package write a choice here and then call
 * getHomeActivity().displayView(...), so setHomeActivity must run before any row is tapped. Only
 * getCart and setCurrentActivityItem add logic of their own.
 */
package com.pribenex.cart;

import android.content.ContextWrapper;

import com.pribenex.HomeActivity;
import com.pribenex.MainActivity;
import com.pribenex.models.CategoryListItem;
import com.pribenex.models.DocumentListItem;
import com.pribenex.models.ParameterListItem;
import com.pribenex.models.ProductListItem;
import com.pribenex.models.UserProfileListItem;
import com.pribenex.models.enums.FetchDocumentsType;
import com.pribenex.security.Login;
import com.pribenex.security.Register;
import com.pribenex.security.ResetPassword;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppHelper{
	
	private HomeActivity homeActivity;
	
	public final String PRODUCT_INDEX = "PRODUCT_INDEX";
	
	private ArrayList<ProductListItem> loadedProductItems = null;
	
	private MainActivity mainActivity = null;
	
	private Login loginActivity = null;
	
	private Register registerActivity=null;
	
	/**
	 * Starts non-null, so getSessionId has a value before login; UserProfileAdaptor sends whatever
	 * is stored here as the sessionId header on every request.
	 */
	private String sessionId = "fake";
	
	/**
	 * Holds a profile id, not a name; UserProfileAdaptor compares each row's id against it with
	 * equals to decide which checkbox is ticked.
	 */
	private String selectedProfile="";
	
	private CategoryListItem categoryListItem;
	
	/**
	 * Defaults to CATEGORY, and CategoryAdaptor also sets CATEGORY on every category tap, so this
	 * value differs only when another caller sets it.
	 */
	private FetchDocumentsType fetchDocuments=FetchDocumentsType.CATEGORY;
	
	private DocumentListItem documentListItem;
	
	private String searchString="";
	
	private UserProfileListItem userProfile;
	
	private String profileName;
	
	private ResetPassword resetPassword=null;
	
	private String content=null;
	
	private String helpforApplication=null;
	
	private String documentHelp=null;
	
	private  HashMap<String, List<ParameterListItem>> listDataChild;
	
	public AppHelper(){
		super();
	}
	
	public String getSelectedProfile() {
		return selectedProfile;
	}

	public FetchDocumentsType getFetchDocuments() {
		return fetchDocuments;
	}

	public void setFetchDocuments(FetchDocumentsType fetchDocuments) {
		this.fetchDocuments = fetchDocuments;
	}

	public Login getLoginActivity() {
		return loginActivity;
	}

	public void setLoginActivity(Login loginActivity) {
		this.loginActivity = loginActivity;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}
	
	/**
	 * Stays null until the first getCart call creates it.
	 */
	private ArrayList<ProductListItem> cart=null;
	
	public ArrayList<ProductListItem> getCart(){
		// Lazy creation means getCart never returns null, and every later call returns the same
		// list, so items added by one caller are seen by all.
		if(cart ==null){
			cart = new ArrayList<ProductListItem>();
		}
		return cart;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list also show
	 * through getCatalog; it is null until this runs.
	 */
	public void setCatalog(
			ArrayList<ProductListItem> _loadedProductItems) {
		this.loadedProductItems = _loadedProductItems;
	}

	public ArrayList<ProductListItem> getCatalog() {
		return loadedProductItems;
	}

	public void setMainActivity(MainActivity _mainActivity) {
		this.mainActivity = _mainActivity;
	}

	public void setRegisterActivity(Register register){
		this.registerActivity= register;
	}
	
	/**
	 * Returns the stored Register through its ContextWrapper type, so callers get context methods
	 * without the Register-specific ones.
	 */
	public ContextWrapper getRegisterActivity(){
		return this.registerActivity;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		
	}

	public void setSelectedProfile(String selectedProfile) {
		this.selectedProfile = selectedProfile;
		
	}

	public String getSessionId() {
		return sessionId;
	}
	
	public void setCurrentActivityItem(CategoryListItem categoryListItem){
		// A null argument is ignored, so the previously chosen category stays current instead of
		// being cleared.
		if(null!=categoryListItem){
			this.categoryListItem = categoryListItem;
		}
	}
	public CategoryListItem getCurrentActivityItem(){
		return categoryListItem;
	}

	public DocumentListItem getDocumentActivityItem() {
		return documentListItem;
	}

	/**
	 * DocumentAdaptor calls this on a row tap after clearing the document help, so the stored
	 * document and its help stay in step.
	 */
	public void setDocumentActivityItem(DocumentListItem documentListItem) {
		this.documentListItem = documentListItem;
	}

	public HomeActivity getHomeActivity() {
		return homeActivity;
	}

	public void setHomeActivity(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	public void setSearchText(String searchString) {
		this.searchString=searchString;
	}
	
	public String getSearchString() {
		return searchString;
	}
	

	public void setUserProfile(UserProfileListItem userProfile) {
		this.userProfile = userProfile;
		
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public UserProfileListItem getUserProfile() {
		return userProfile;
	}

	public void setResetPasswordActivity(ResetPassword resetPassword) {
		this.resetPassword = resetPassword;
		
	}
	
	public ResetPassword getResetPasswordActivity() {
		return this.resetPassword;
		
	}

	public String getDocumentHelp() {
		return documentHelp;
	}

	public void setDocumentHelp(String documentHelp) {
		this.documentHelp = documentHelp;
	}

	public String getHelpforApplication() {
		return helpforApplication;
	}

	public void setHelpforApplication(String helpforApplication) {
		this.helpforApplication = helpforApplication;
	}

	/**
	 * Null until setParameterList is called. The map is kept by reference.
	 */
	public HashMap<String, List<ParameterListItem>> getParameterList() {
		return listDataChild;
	}

	public void setDocumentContent(String _content) {
		this.content=_content;
		
	}
	public String getDocumentContent() {
		return this.content;
		
	}
	
	/**
	 * Keeps the caller's map itself, which is why getParameterList reflects later changes made to
	 * it.
	 */
	public void setParameterList( HashMap<String, List<ParameterListItem>> _listDataChild){
		this.listDataChild =_listDataChild;
	}
}
