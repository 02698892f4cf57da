// Stand-in for the INFOnline measurement library (de.infonline.lib), which no public registry serves.
package de.infonline.lib;

public enum IOLSessionType {
	SZM
}
