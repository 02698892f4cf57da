// Stand-in for the INFOnline measurement library (de.infonline.lib), which no public registry serves.
// It hands each event on to the Android log.
package de.infonline.lib;

import android.content.Context;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class IOLSession {
	private static final Map<IOLSessionType, IOLSession> sessions = new EnumMap<>(IOLSessionType.class);
	private final IOLSessionType type;
	private String offerIdentifier;
	private IOLSessionPrivacySetting privacySetting;
	private boolean running;

	private IOLSession(IOLSessionType type) {
		this.type = type;
	}

	public static String getVersion() {
		return "stand-in 1.0";
	}

	public static IOLSession getSessionForType(IOLSessionType type) {
		return sessions.computeIfAbsent(type, IOLSession::new);
	}

	public static void setDebugModeEnabled(boolean enabled) {
		Log.d("IOLSession", "debug mode " + enabled);
	}

	public void initIOLSession(Context context, String offerIdentifier, boolean debug, IOLSessionPrivacySetting privacySetting) {
		this.offerIdentifier = offerIdentifier;
		this.privacySetting = privacySetting;
		startSession();
	}

	public void logEvent(IOLViewEvent event) {
		if (running) {
			Log.i("IOLSession", type + " " + offerIdentifier + " " + privacySetting + ": " + event.type + " " + event.category + " " + event.comment);
		}
	}

	public void startSession() {
		running = true;
	}

	public void terminateSession() {
		running = false;
	}
}
