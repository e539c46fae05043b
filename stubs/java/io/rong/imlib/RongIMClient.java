// Stand-in for the RongCloud IM library, which no registry serves: the callback types and the
// conversation type that RongIM's calls take.
package io.rong.imlib;

public class RongIMClient {

	public enum ConversationType {
		CUSTOMER_SERVICE
	}

	public static abstract class ConnectCallback {
		public enum ErrorCode {
			TOKEN_INCORRECT
		}

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public enum ErrorCode {
			UNKNOWN
		}

		public abstract void onSuccess(int messageId);

		public abstract void onError(int messageId, ErrorCode errorCode);

		public abstract void onProgress(int messageId, int percent);
	}
}
