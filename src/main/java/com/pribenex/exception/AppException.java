/*
 * Checked exception that carries a numeric code with its message; the int code from the
 * constructor is stored as a long.
 */
package com.pribenex.exception;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private long exceptionCode;
	
	public AppException() {}

	public AppException(int errcode,String message){
		super(message);
		exceptionCode=errcode;
	}

	public long getExceptionCode() {
		return exceptionCode;
	}

	protected void setExceptionCode(long exceptionCode) {
		this.exceptionCode = exceptionCode;
	}
	
	
}
