/*
 * Calls the static helpers directly against the application context, without launching an
 * activity. It covers package name shortening, file writing, XOR and HMAC encoding, alerts and
 * opening URLs.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RBUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void packageNamesLoseTheirFirstTwoPartsOnlyWhenLongEnough() {
		// With four parts the first two are dropped and the rest are joined without a dot; with
		// two parts the name comes back unchanged.
		assertEquals("gamepro", RBUtils.formatPackageName("com.example.game.pro"));
		assertEquals("example.game", RBUtils.formatPackageName("example.game"));
	}

	@Test
	public void safeWriteWritesTheFileOrAnswersFalse() throws Exception {
		File file = new File(app.getFilesDir(), "save.json");
		assertTrue(RBUtils.safeWriteToFile(app, "{level:3}", file.getPath()));
		assertEquals("{level:3}", new String(Files.readAllBytes(file.toPath())));
		// A path below a regular file can't be created, and the helper answers false instead of
		// throwing.
		assertFalse(RBUtils.safeWriteToFile(app, "{}", new File(file, "under_a_file").getPath()));
	}

	@Test
	public void xorAndHmacEncodeAsExpected() {
		// Pins the exact encoded output, trailing newline included; the next line checks that
		// decoding with the same key gives back the original text.
		assertEquals("YWI=\n", RBUtils.XOREncode("AB", " "));
		assertEquals("score=1250", RBUtils.XORDecode(RBUtils.XOREncode("score=1250", "secret"), "secret"));
		// The digest is compared as 40 upper-case hex digits.
		assertEquals("EFFCDF6AE5EB2FA2D27416D5F184DF9C259A7C79", RBUtils.hashHmac("what do ya want for nothing?", "Jefe"));
	}

	@Test
	public void alertShowsItsTextAndUrlsOpenInANewTask() {
		RBUtils.displayAlert(app, "Hi", "Well done");
		assertEquals("Hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Well done", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		RBUtils.openUrl(app, "http://studio.example/");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://studio.example/", view.getDataString());
		// Starting an activity from an application context rather than an activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
