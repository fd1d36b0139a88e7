/*
 * Stand-in for the app store's billing service (not to be had here): the smallest client that
 * amain needs. It answers unpaid: setup succeeds, every purchase ends as cancelled by the user,
 * and the inventory holds nothing. Like the service, it answers on the UI thread. Only test code
 * (package billing under src/test) may make it fail, take payment or own items.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

public final class IabHelper {

	// the service's responses
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public interface OnSetupFinished { void done(boolean ok); }
	public interface OnPurchaseFinished { void done(int response); }
	public interface OnInventory { void done(Inventory inv); }

	// the account at the store, set by tests only
	static boolean setupFails, queryFails;
	static int purchase = IABHELPER_USER_CANCELLED;
	static final Set<String> owned = new HashSet<String>();

	private final Handler ui = new Handler(Looper.getMainLooper());

	public IabHelper(Context c) {
	}

	public void startSetup(final OnSetupFinished l) {
		ui.post(new Runnable() { public void run() { l.done(!setupFails); } });
	}

	public void launchPurchaseFlow(Activity a, final String id, final OnPurchaseFinished l) {
		ui.post(new Runnable() { public void run() {
			int r = owned.contains(id) ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED : purchase;
			if (r == BILLING_RESPONSE_RESULT_OK) owned.add(id);
			l.done(r);
		}});
	}

	public void queryInventory(final OnInventory l) {
		ui.post(new Runnable() { public void run() { l.done(queryFails ? null : new Inventory(owned)); } });
	}

	public void dispose() {
	}
}
