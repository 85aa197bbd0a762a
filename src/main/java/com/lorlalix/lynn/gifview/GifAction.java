/*
 * Single-method callback that receives a parse-status flag and a frame index.
 */
package com.lorlalix.lynn.gifview;

public interface GifAction {
	public void parseOk(boolean parseStatus, int frameIndex);
}
