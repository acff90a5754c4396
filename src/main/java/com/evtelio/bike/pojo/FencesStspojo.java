/*
 * Holds one FencesSts object under the field name fence.
 */
package com.evtelio.bike.pojo;

public class FencesStspojo {
	private FencesSts fence;

	public FencesSts getFence() {
		return fence;
	}

	public void setFence(FencesSts fence) {
		this.fence = fence;
	}
	
}
