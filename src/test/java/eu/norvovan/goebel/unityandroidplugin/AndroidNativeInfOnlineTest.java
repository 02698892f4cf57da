/*
 * Robolectric tests drive the static entry points of AndroidNativeInfOnline against a freshly
 * built Activity placed in its static mainActivity field. Measurement is checked by counting lines
 * the session writes to the Android log. Speech is checked through ShadowTextToSpeech, with the
 * engine's init callback fired by hand. Playback is checked through the intent the activity
 * started or the alert dialog it showed.
 */
package eu.norvovan.goebel.unityandroidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AndroidNativeInfOnlineTest {
	/**
	 * It must be https, because installPlayer only registers players for that scheme.
	 */
	private static final String URL = "https://example.org/media";

	@Before
	public void setUp() {
		// A new activity per test keeps started intents and dialogs from one test out of the next.
		AndroidNativeInfOnline.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The prefix matches one Appeared event as the session formats it: type SZM, offer
	 * YOUR_OFFER_IDENTIFIER, privacy LIN. Other lines of the same tag, such as debug mode, are not
	 * counted.
	 */
	private static long trackedEvents() {
		return ShadowLog.getLogsForTag("IOLSession").stream()
				.filter(log -> log.msg.startsWith("SZM YOUR_OFFER_IDENTIFIER LIN: Appeared ")).count();
	}

	@Test
	public void sessionLogsVersionAndTrackingLogsOneAppearedEvent() {
		AndroidNativeInfOnline.InitInfOnlineSession();
		// Any tag is searched here, not only IOLSession.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("IOL Version is ")));
		AndroidNativeInfOnline.TrackInfOnlinePixel();
		assertEquals(1, trackedEvents());
	}

	@Test
	public void optOutSilencesTrackingAndOptInResumesIt() {
		AndroidNativeInfOnline.OptOutInfOnline();
		AndroidNativeInfOnline.TrackInfOnlinePixel();
		assertEquals(0, trackedEvents());
		AndroidNativeInfOnline.OptInInfOnline();
		AndroidNativeInfOnline.TrackInfOnlinePixel();
		// The count covers the whole test, so 1 means the call made while opted out logged
		// nothing.
		assertEquals(1, trackedEvents());
	}

	/**
	 * The caller chooses the status passed to the init listener, which simulates the engine
	 * finishing its start.
	 */
	private static ShadowTextToSpeech startSpeech(int status) {
		AndroidNativeInfOnline.InitTTS();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(status);
		return tts;
	}

	@Test
	public void speaksGreetingInGermanOnSuccessThenGivenText() {
		// German must be available before the engine starts, or nothing is spoken, as the next
		// test shows.
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
		ShadowTextToSpeech tts = startSpeech(TextToSpeech.SUCCESS);
		assertEquals(Locale.GERMAN, tts.getCurrentLanguage());
		// Only that some greeting was spoken is checked, not its wording.
		assertNotNull(tts.getLastSpokenText());
		AndroidNativeInfOnline.TTS("Hallo");
		assertEquals("Hallo", tts.getLastSpokenText());
		// QUEUE_FLUSH makes the new text replace anything still queued.
		assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
	}

	@Test
	public void speaksNothingWithoutGermanOrAfterFailedStart() {
		// The first engine starts successfully without German; the second has German but fails to
		// start. Neither speaks.
		assertNull(startSpeech(TextToSpeech.SUCCESS).getLastSpokenText());
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
		assertNull(startSpeech(TextToSpeech.ERROR).getLastSpokenText());
	}

	/**
	 * The first call runs with no matching player, so it must start nothing and show the dialog.
	 * After a player for the type is installed, the same call must start a chooser that wraps a
	 * VIEW intent for URL and type.
	 */
	private static void checkPlay(Consumer<String> play, String type, String title) throws Exception {
		play.accept(URL);
		assertNull(shadowOf(AndroidNativeInfOnline.mainActivity).getNextStartedActivity());
		assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		UnityHost.installPlayer(AndroidNativeInfOnline.mainActivity, type);
		play.accept(URL);
		Intent chooser = shadowOf(AndroidNativeInfOnline.mainActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(URL, view.getDataString());
		assertEquals(type, view.getType());
	}

	@Test
	public void playVideoOpensChooserOrExplainsMissingPlayer() throws Exception {
		checkPlay(AndroidNativeInfOnline::PlayVideo, "video/*", "Externer Videoplayer");
	}

	@Test
	public void playAudioOpensChooserOrExplainsMissingPlayer() throws Exception {
		checkPlay(AndroidNativeInfOnline::PlayAudio, "audio/*", "Externer Audioplayer");
	}
}
