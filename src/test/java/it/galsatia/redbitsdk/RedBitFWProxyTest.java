/*
 * Checks the proxy handlers that reach Android directly: alerts, opening URLs, checking installed
 * packages, sharing, orientation changes and the review popup. The review flow starts with a
 * dialog asking whether the player likes the game. Its positive button leads to a review dialog
 * and its negative button to a feedback dialog. The buttons of those dialogs store choices in the
 * default shared preferences, and those choices decide whether the popup appears again.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import it.ixnolix.impossiblelines.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RedBitFWProxyTest extends RedBitTestCase {

	private SharedPreferences prefs() {
		// The review popup's choices are stored here, not in the Cocos preferences file.
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/** Asks for the review popup and returns the dialog it showed, or null. */
	private AlertDialog popup() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		proxy.showReviewPopup(null);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// A reference comparison: if no new dialog was created, the latest is still the old one
		// and null is returned.
		return shown == before ? null : shown;
	}

	private AlertDialog press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idleFor(100);
		// Returns the latest dialog after the click, which is the follow-up dialog when the button
		// opens one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent started() {
		// Each call removes that intent from the queue, so every started intent is read at most
		// once.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void alertUrlAndInstalledAppReceiversReachAndroid() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.displayAlertReceiver(new JSONObject("{title:'Hi',message:'Well done'}"));
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Hi", alert.getTitle());
		assertEquals("Well done", alert.getMessage());

		proxy.openUrlReceiver(new JSONObject("{url:'http://studio.example/'}"));
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://studio.example/", view.getDataString());

		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.other";
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertTrue(proxy.checkInstalledApp("com.example.other"));
		assertFalse(proxy.checkInstalledApp("com.example.missing"));
	}

	@Test
	public void shareSendsTheTextOrTheExportedScreenshot() throws Exception {
		launch(RedBitCocosGameActivity.class);
		JSONObject share = new JSONObject("{message:'My score',title:'Impossible Lines'}");
		proxy.shareReceiver(share);
		// The started intent is a chooser; the share intent itself sits in its EXTRA_INTENT.
		Intent text = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		assertEquals("My score", text.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Impossible Lines", text.getStringExtra(Intent.EXTRA_SUBJECT));

		File exports = new File(activity.getFilesDir(), "exports");
		exports.mkdirs();
		// Once an exported screenshot exists under files/exports, share sends it as an image
		// through the file provider instead of as text.
		new File(exports, "screenshot.png").createNewFile();
		proxy.shareReceiver(share);
		Intent image = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", image.getType());
		assertEquals("content://it.ixnolix.impossiblelines.fileprovider/exports/screenshot.png", String.valueOf(image.getParcelableExtra(Intent.EXTRA_STREAM)));
	}

	@Test
	public void orientationChangeReachesTheGame() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.orientationChanged(2);
		idleFor(100);
		// The orientation value passes through unchanged.
		assertEquals(2, callback("orientationChanged").getInt("orientation"));
	}

	@Test
	public void reviewCounterShowsTheLikeDialogFromThe20thCallThatMayShowAndThenResets() throws Exception {
		launch(RedBitCocosGameActivity.class);
		for (int i = 0; i < 19; i++)
			proxy.increaseReviewCounterAndShow(new JSONObject("{canShow:true}"));
		// Twenty calls leave the counter at 20, but the last one may not show, so no dialog
		// appears yet.
		proxy.increaseReviewCounterAndShow(new JSONObject("{canShow:false}"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(20, prefs().getInt("rb_feedbackCounter", 0));

		// The next call that may show brings up the like dialog and puts the counter back to 0.
		proxy.increaseReviewCounterAndShow(new JSONObject("{canShow:true}"));
		assertEquals(activity.getString(R.string.like_popup_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(0, prefs().getInt("rb_feedbackCounter", -1));
	}

	@Test
	public void reviewDialogButtonsStoreTheirChoices() throws Exception {
		launch(RedBitCocosGameActivity.class);
		// 86,000,000 ms is just under a day, so the stored next-popup time must lie about a day or
		// more ahead.
		long dayAhead = System.currentTimeMillis() + 86_000_000L;
		// Yes on the like dialog opens the review dialog.
		AlertDialog review = press(popup(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.review_popup_title_1), shadowOf(review).getTitle());
		press(review, AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("rb_popup_version_1", false) && prefs().getBoolean("rb_review_leaved", false));
		assertTrue(prefs().getLong("rb_popupTimeStamp", 0) > dayAhead);
		assertEquals("market://details?id=it.ixnolix.impossiblelines", started().getDataString());

		prefs().edit().clear().commit();
		press(press(popup(), AlertDialog.BUTTON_POSITIVE), AlertDialog.BUTTON_NEUTRAL);
		// The neutral button stores only the timestamp, which alone keeps the popup away.
		assertEquals(1, prefs().getAll().size());
		assertTrue(prefs().getLong("rb_popupTimeStamp", 0) > dayAhead);
		assertNull(popup());

		prefs().edit().clear().commit();
		press(press(popup(), AlertDialog.BUTTON_POSITIVE), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, prefs().getAll().size());
		// The negative button stores only the never-show flag.
		assertTrue(prefs().getBoolean("rb_never_show_popup", false));
		assertNull(popup());
	}

	@Test
	public void feedbackDialogButtonsStoreThisVersionAndYesOpensAnEmail() throws Exception {
		launch(RedBitCocosGameActivity.class);
		// No on the like dialog opens the feedback dialog.
		AlertDialog feedback = press(popup(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.feedback_popup_title), shadowOf(feedback).getTitle());
		press(feedback, AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("rb_popup_version_1", false));
		assertTrue(prefs().getLong("rb_popupTimeStamp", 0) > System.currentTimeMillis() + 86_000_000L);
		// This is again wrapped in a chooser, here around a SENDTO mail intent.
		Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("support@studio.example", email.getData().getSchemeSpecificPart());
		assertEquals("Feedback on Impossible Lines", email.getStringExtra(Intent.EXTRA_SUBJECT));

		prefs().edit().clear().commit();
		press(press(popup(), AlertDialog.BUTTON_NEGATIVE), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(prefs().getBoolean("rb_popup_version_1", false));
		// With the timestamp removed, the version flag alone still keeps the popup from showing.
		prefs().edit().remove("rb_popupTimeStamp").commit();
		assertNull(popup());
	}
}
