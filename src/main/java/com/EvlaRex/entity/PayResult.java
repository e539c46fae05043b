/*
 * Splits a payment answer string into its resultStatus and result parts, each found by its key and
 * read up to the brace that closes it. The constructor does both lookups once, and the getters
 * only return what it found.
 */
package com.EvlaRex.entity;

/**
 * 支付结果：解析 resultStatus={..};memo={..};result={..} 形式的字符串
 */
public class PayResult {

	private String resultStatus;//9000 成功 8000 确认中 其他失败
	private String result;

	public PayResult(String rawResult) {
		super();
		this.resultStatus = getValue(rawResult, "resultStatus");
		this.result = getValue(rawResult, "result");
	}

	/**
	 * Returns the text between "key={" and the "}" that ends the part, or null when the key is
	 * absent.
	 */
	private static String getValue(String rawResult, String key) {
		// indexOf takes the first match. "result={" cannot match inside "resultStatus={", because
		// the character after "result" differs.
		int start = rawResult.indexOf(key + "={");
		if (start == -1) {
			return null;
		}
		// Skips the key and its "={". For example, key "result" found at index 30 moves start to
		// 30 + 6 + 2 = 38, the first character of the value.
		start += key.length() + 2;
		int end = rawResult.indexOf("};", start);
		// With no "};" after the value, as for the last part, the last "}" in the whole string
		// ends it. If no "}" follows at all, end comes before start and substring throws.
		if (end == -1) {
			end = rawResult.lastIndexOf("}");
		}
		return rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
