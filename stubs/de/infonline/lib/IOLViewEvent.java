// Stand-in for the INFOnline measurement library (de.infonline.lib), which no public registry serves.
package de.infonline.lib;

public class IOLViewEvent {
	public enum IOLViewEventType {
		Appeared
	}

	final IOLViewEventType type;
	final String category;
	final String comment;

	public IOLViewEvent(IOLViewEventType type, String category, String comment) {
		this.type = type;
		this.category = category;
		this.comment = comment;
	}
}
