// Stands in for the app's Alipay wrapper result: parses an Alipay result string "resultStatus={..};memo={..};result={..}".
package com.partalliabce.alipay.pay;

public class PayResult {

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = valueOf(rawResult, "resultStatus", false);
		result = valueOf(rawResult, "result", true);
	}

	/**
	 * The text between "key={" and its closing brace. The result part is last and may itself
	 * hold braces and semicolons, so it runs to the last closing brace.
	 */
	private static String valueOf(String raw, String key, boolean toLastBrace) {
		String open = key + "={";
		int start = -1;
		int from = 0;
		while ((start = raw.indexOf(open, from)) > 0
				&& raw.charAt(start - 1) != ';') {
			from = start + 1;
		}
		if (start < 0) {
			return "";
		}
		start += open.length();
		int end = toLastBrace ? raw.lastIndexOf('}') : raw.indexOf('}', start);
		if (end < start) {
			return raw.substring(start);
		}
		return raw.substring(start, end);
	}

	/** "9000" paid, "8000" being confirmed, "6001" cancelled, "6002" network error, others failed. */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
