/*
 * Stand-in for the push-notification service (not to be had here): it records the sign-in and
 * the topics subscribed, one topic a language.
 */
package notify;

import java.util.ArrayList;
import java.util.List;

public final class PushClient {

	public static String user;
	public static final List<String> topics = new ArrayList<String>();

	public static synchronized void signIn(String u, String pass) {
		user = u;
	}

	public static synchronized void subscribe(String t) {
		if (!topics.contains(t)) topics.add(t);
	}

	public static synchronized void unsubscribe(String t) {
		topics.remove(t);
	}
}
