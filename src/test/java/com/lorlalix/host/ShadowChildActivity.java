package com.lorlalix.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host adaptation: Robolectric's ShadowActivity answers getParent() from a field of its own that only
 * its setParent fills, so an ActivityGroup's child (FrameworkActivity's tabs, LabelMain's screen) got
 * null. Here Android's own getParent() answers: the group the child was attached to.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		return reflector(Android.class, real).getParent();
	}

	@ForType(Activity.class)
	interface Android {
		@Direct
		Activity getParent();
	}
}
