/*
 * Stand-in for the app store's billing service (not to be had here): the smallest client that
 * amain needs. It answers unpaid: setup succeeds, every purchase ends as cancelled by the user,
 * and the inventory holds nothing.
 */
package billing;

import android.app.Activity;
import android.content.Context;

public final class IabHelper {

	public static final int RESULT_USER_CANCELED = -1005;

	public interface OnSetupFinished { void done(boolean ok); }
	public interface OnPurchaseFinished { void done(int result); }
	public interface OnInventory { void done(Inventory inv); }

	public IabHelper(Context c) {
	}

	public void startSetup(OnSetupFinished l) {
		l.done(true);
	}

	public void launchPurchaseFlow(Activity a, String id, OnPurchaseFinished l) {
		l.done(RESULT_USER_CANCELED);
	}

	public void queryInventory(OnInventory l) {
		l.done(new Inventory());
	}

	public void dispose() {
	}
}
