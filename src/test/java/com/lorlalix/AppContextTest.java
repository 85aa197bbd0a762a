/*
 * Checks that starting the app under Robolectric runs AppContext's startup. The application is the
 * singleton, the image loader is initialised, the last category starts at 1, and a vote written to
 * the vote database reads back.
 */
package com.lorlalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorlalix.db.DAOPostVote;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every run starts through AppContext: its onCreate sets up the image loader and the vote database. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	@Test
	public void onCreateSetsUpTheApp() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		assertSame(app, AppContext.getInstance());
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals(1, app.getLastCategory());
		// A second DAO instance does the read, so the value comes through the database.
		new DAOPostVote().add(101, 1);
		assertEquals(1, new DAOPostVote().getVote(101));
	}
}
