// Stand-in for the Alipay payment SDK, which no registry serves: a billing service that always
// answers unpaid, unless a test has set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={支付未完成};result={}";
	private static String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/** The payment's outcome in the form resultStatus={..};memo={..};result={..}. */
	public String pay(String payInfo) {
		// Answers without paying, unlike Alipay's SDK, which runs the payment.
		return answer;
	}

	/** For tests only, nothing in the app calls it: the answer pay gives from now on; null gives unpaid again. */
	public static void setAnswerForTests(String result) {
		answer = result != null ? result : UNPAID;
	}
}
