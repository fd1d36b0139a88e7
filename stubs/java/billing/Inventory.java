/*
 * Stand-in for the billing service's record of what the player owns; part of the billing
 * stand-in (IabHelper). Unpaid, it holds nothing.
 */
package billing;

import java.util.HashSet;
import java.util.Set;

public final class Inventory {

	private final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = new HashSet<String>(owned);
	}

	public boolean hasPurchase(String id) {
		return owned.contains(id);
	}
}
