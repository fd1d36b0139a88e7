/*
 * Stand-in for the billing service's record of what the player owns; part of the billing
 * stand-in (IabHelper). It starts empty.
 */
package billing;

import java.util.HashSet;
import java.util.Set;

public final class Inventory {

	final Set<String> owned = new HashSet<String>();

	public boolean hasPurchase(String id) {
		return owned.contains(id);
	}
}
