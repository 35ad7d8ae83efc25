// Stand-in for xUtils' HttpException: failure of a request, with the HTTP status code when there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** HTTP status code of the failed response, 0 when no response was received. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
