package billing;

/** Test side of the billing stand-in: the store account that only tests may change. */
public final class Store {

	/** Unpaid: setup and queries work, purchases are cancelled, nothing is owned. */
	public static void reset() {
		IabHelper.setupFails = IabHelper.queryFails = false;
		IabHelper.purchase = IabHelper.IABHELPER_USER_CANCELLED;
		IabHelper.owned.clear();
	}

	/** What a purchase of an item not owned answers (0 paid). */
	public static void purchase(int response) { IabHelper.purchase = response; }

	public static void own(String id) { IabHelper.owned.add(id); }

	public static void fail(boolean setup, boolean query) {
		IabHelper.setupFails = setup;
		IabHelper.queryFails = query;
	}
}
