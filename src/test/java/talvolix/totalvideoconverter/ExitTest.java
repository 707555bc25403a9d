/*
 * Checks both answers of Exit. No must finish it and start Splash; yes must finish it and start
 * nothing.
 */
package talvolix.totalvideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void yesClosesTheAppAndNoReturnsHome() {
		Exit exit = Robolectric.buildActivity(Exit.class).setup().get();
		exit.btnno.performClick();
		assertTrue(exit.isFinishing());
		assertEquals(Splash.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

		// A fresh instance, since the first one is already finishing.
		exit = Robolectric.buildActivity(Exit.class).setup().get();
		exit.btnyes.performClick();
		assertTrue(exit.isFinishing());
		// finishAffinity queues no new activity.
		assertEquals(null, shadowOf(exit).getNextStartedActivity());
	}
}
