// Stands in for the Unity player that hosts the plug-in: its activity becomes mainActivity and
// each call of -Dcalls is made by name, as Unity's AndroidJavaClass.CallStatic does.
package eu.norvovan.goebel.unityandroidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/**
 * Runs a scripted session from system properties. For example, -Dcalls="InitTTS;TTS:Hallo" calls
 * InitTTS() and then TTS("Hallo"), printing what each call caused.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	@Test
	public void run() throws Exception {
		// Plug-in log lines go to stdout, interleaved with the "> call" lines.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidNativeInfOnline.mainActivity = activity;
		// The property holds comma-separated MIME types, and empty entries are skipped.
		for (String type : System.getProperty("players", "").split(",")) {
			if (!type.isEmpty()) {
				installPlayer(activity, type);
			}
		}
		// Each entry is a language tag such as "de".
		for (String language : System.getProperty("tts.languages", "").split(",")) {
			ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag(language));
		}
		AlertDialog shown = null;
		for (String call : System.getProperty("calls", "").split(";")) {
			System.out.println("> " + call);
			String[] parts = call.split(":", 2);
			if (parts.length == 1) {
				// getMethod only finds public methods, and invoke(null) requires them to be
				// static.
				AndroidNativeInfOnline.class.getMethod(parts[0]).invoke(null);
			} else {
				AndroidNativeInfOnline.class.getMethod(parts[0], String.class).invoke(null, parts[1]);
			}
			TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
			// The engine is reported ready right after InitTTS, so later TTS calls in the same
			// script can speak.
			if (parts[0].equals("InitTTS")) {
				shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
			}
			// Taking the next started intent removes it, so each is printed once. It is read as a
			// chooser that wraps the real intent.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("started " + started.getAction() + " around " + inner.getAction() + " " + inner.getDataString() + " " + inner.getType());
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Comparing by identity prints each dialog once, only when a new one appears.
			if (dialog != shown) {
				shown = dialog;
				System.out.println("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			}
			if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
				System.out.println("spoken: " + shadowOf(tts).getLastSpokenText());
				// Clearing the text stops the same text being printed again after later calls.
				shadowOf(tts).clearLastSpokenText();
			}
		}
	}

	/** Installs a player that opens https URLs of the given MIME type. */
	static void installPlayer(Activity activity, String type) throws Exception {
		ComponentName player = new ComponentName("org.example.player", "Player" + type);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Android only resolves implicit startActivity intents to activities whose filter has
		// CATEGORY_DEFAULT.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType(type);
		filter.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, filter);
	}
}
