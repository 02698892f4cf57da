/*
 * Static bridge that lets a host activity drive INFOnline audience measurement, German
 * text-to-speech and external media playback. Callers must assign mainActivity before calling
 * anything. InitInfOnlineSession reads the activity's Application, turns measurement on only from
 * Lollipop upward, starts the shared SZM session, optionally starts speech, and marks the class
 * initialized. The tracking and opt-in/opt-out methods run that initialization lazily, then act on
 * the same SZM session only when measurement is on. The playback methods hand a URL to an app
 * chooser, or show an alert when no app can open it.
 */
package eu.norvovan.goebel.unityandroidplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionPrivacySetting;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.IOLViewEvent;

import java.util.Locale;

public class AndroidNativeInfOnline {
	/**
	 * Passed to IOLSession.setDebugModeEnabled once the session has been initialized.
	 */
	private static boolean DEBUG_MODE = false;
	private static boolean USE_INFONLINE = false;
	private static boolean USE_TTS = false;
	/**
	 * Set even when measurement stays off, so the lazy checks in the other methods initialize only
	 * once.
	 */
	private static boolean isInitialized = false;
	/**
	 * Must be set before any method runs, since initialization, speech and playback all
	 * dereference it.
	 */
	public static Activity mainActivity;
	private static Application mainApp;
	private static TextToSpeech tts;

	public static void InitInfOnlineSession() {
		mainApp = mainActivity.getApplication();
		// Below API 21 USE_INFONLINE stays false, so tracking, opt-in and opt-out do nothing
		// beyond initialization.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Log.e("DieMausAndroidPlugin", "INFOnline wird verwendet");
			USE_INFONLINE = true;
		}
		if (USE_INFONLINE) {
			Log.e("DieMausAndroidPlugin", "IOL Version is " + IOLSession.getVersion());
			IOLSession session = IOLSession.getSessionForType(IOLSessionType.SZM);
			session.initIOLSession(mainApp, "YOUR_OFFER_IDENTIFIER", false, IOLSessionPrivacySetting.LIN);
			IOLSession.setDebugModeEnabled(DEBUG_MODE);
		}
		if (USE_TTS) {
			InitTTS();
		}
		isInitialized = true;
	}

	public static void InitTTS() {
		// onInit runs asynchronously after construction, by which time tts is assigned and can be
		// used inside the callback.
		tts = new TextToSpeech(mainActivity, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					int result = tts.setLanguage(Locale.GERMAN);
					// Both failure codes only log; any other result speaks a greeting.
					if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
						Log.e("error", "This Language is not supported");
					} else {
						TTS("Die offizielle App zur Sendung mit der Maus.");
					}
				} else {
					Log.e("error", "Initilization Failed!");
				}

			}
		});
	}

	public static void TTS(String txt) {
		// QUEUE_FLUSH drops anything still queued, so each call replaces the current utterance.
		tts.speak(txt, TextToSpeech.QUEUE_FLUSH, null);
	}

	public static void TrackInfOnlinePixel() {
		if (!isInitialized) {
			InitInfOnlineSession();
		}
		if (USE_INFONLINE) {
			// get common session reference
			IOLSession session = IOLSession.getSessionForType(IOLSessionType.SZM);
			// Logs one Appeared view event on the shared session per call.
			session.logEvent(new IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared,"MausApp","UnityAndroid"));
		}
	}

	public static void OptOutInfOnline() {
		if (!isInitialized) {
			InitInfOnlineSession();
		}
		if (USE_INFONLINE) {
			IOLSession session = IOLSession.getSessionForType(IOLSessionType.SZM);
			session.terminateSession();
		}
	}

	public static void OptInInfOnline() {
		if (!isInitialized) {
			InitInfOnlineSession();
		}
		if (USE_INFONLINE) {
			IOLSession session = IOLSession.getSessionForType(IOLSessionType.SZM);
			session.startSession();
		}
	}

	public static void PlayVideo(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setDataAndType(uri, "video/*");
		// The chooser is only launched. Resolution is checked on the plain intent, because the
		// chooser itself would always resolve.
		Intent videoIntent = Intent.createChooser(intent, "Wähle deinen Lieblings-Videoplayer");
		PackageManager manager = mainActivity.getPackageManager();
		if (intent.resolveActivity(manager) != null) {
			mainActivity.startActivity(videoIntent);
		} else {
			AlertDialog.Builder builder = null;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(mainActivity, android.R.style.Theme_Material_Dialog_Alert);
			} else {
				builder = new AlertDialog.Builder(mainActivity);
			}
			builder.setTitle("Externer Videoplayer")
					.setMessage("Leider konnte kein Videoplayer auf deinem Gerät gefunden werden. Du kannst in den Einstellungen der MausApp die externen Mediaplayer deaktivieren.")
					.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}

	/**
	 * Same flow as PlayVideo, with an audio MIME type and audio-specific texts.
	 */
	public static void PlayAudio(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setDataAndType(uri, "audio/*");

		Intent audioIntent = Intent.createChooser(intent, "Wähle deinen Lieblings-Audioplayer");
		PackageManager manager = mainActivity.getPackageManager();
		if (intent.resolveActivity(manager) != null) {
			mainActivity.startActivity(audioIntent);
		} else {
			AlertDialog.Builder builder = null;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(mainActivity, android.R.style.Theme_Material_Dialog_Alert);
			} else {
				builder = new AlertDialog.Builder(mainActivity);
			}
			builder.setTitle("Externer Audioplayer")
					.setMessage("Leider konnte kein Audioplayer auf deinem Gerät gefunden werden. Du kannst in den Einstellungen der MausApp die externen Mediaplayer deaktivieren.")
					.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}
}
