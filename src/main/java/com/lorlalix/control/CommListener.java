/*
 * Receives a controller's finished result as a key id and a bundle.
 */
package com.lorlalix.control;

import android.os.Bundle;

public  interface CommListener {
	public void execute(int keyId, Bundle data);
}
