/*
 * A sprite with a work array; agam's freejob releases them, though no screen creates one.
 */
package com.d3p.shinnsenn_en;

public final class aspr {

	public int[] wk;

	public void delaspr() {
		wk = null;
	}
}
