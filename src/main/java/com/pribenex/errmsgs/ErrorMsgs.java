package com.pribenex.errmsgs;

/**
 * <p>
 * This class captures error messages displayed by the application.
 * </p>
 * 
 */
public final class ErrorMsgs
{
	/**
	 * Error message thrown when username or password is empty.
	 */
	public static final String USERNAMEOREMAILEMPTY = "User name or password is empty. Please enter complete information.";

	/**
	 * Error message thrown when user enters an invalid email ID.
	 */
	public static final String INVALID_EMAIL_ID_FORMAT = "Invalid email id format for {0}. Please enter valid email.";
	
}
