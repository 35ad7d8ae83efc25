// Stand-in for xUtils' ResponseInfo: the result of a finished request (response body or downloaded file).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
