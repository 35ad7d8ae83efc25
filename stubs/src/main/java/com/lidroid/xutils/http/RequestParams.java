// Stand-in for xUtils' RequestParams: query-string parameters, headers, and body fields and files of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** Name/value pairs in order; a name may repeat. */
	final List<String[]> queryStringParams = new ArrayList<String[]>();
	final List<String[]> headers = new ArrayList<String[]>();
	final List<Object[]> fileParams = new ArrayList<Object[]>();
	final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** A field sent in the body of a POST or PUT (form-encoded, or a part beside the files). */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** A file sent as a multipart/form-data part named name. */
	public void addBodyParameter(String name, File file) {
		fileParams.add(new Object[] { name, file });
	}
}
