// Stand-in for the RongCloud IM kit, which no registry serves: a chat service with no server that
// accepts any non-empty token and opens the app's own customer service screen.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.message.HandshakeMessage;

public class RongIM {
	private static final RongIM instance = new RongIM();
	private static int lastMessageId;

	/** Calls back at once: onSuccess with the token as user id, onError for an empty token. */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		// RongCloud checks the token with its server asynchronously; here only emptiness is
		// checked.
		if (token == null || token.length() == 0) {
			callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
		} else {
			callback.onSuccess(token);
		}
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** The message is taken as sent at once. */
	public void sendMessage(RongIMClient.ConversationType type, String targetId, HandshakeMessage message,
			RongIMClient.SendMessageCallback callback) {
		callback.onSuccess(++lastMessageId);
	}

	public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("customer_service")
				.appendQueryParameter("targetId", customerServiceId)
				.appendQueryParameter("title", title)
				.build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
