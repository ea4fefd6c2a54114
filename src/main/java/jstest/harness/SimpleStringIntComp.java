package jstest.harness;

import java.util.Comparator;

/**
 * Comparator of two strings by the integer following a common prefix.
 */
class SimpleStringIntComp implements Comparator {
	private String prefix;
	private int prefixLength;

	public SimpleStringIntComp(String pref) {
		prefix = pref;
		prefixLength = prefix.length();
	}

	public int compare(Object a, Object b) {
		int aInt = Integer.parseInt(((String) a).substring(prefixLength));
		int bInt = Integer.parseInt(((String) b).substring(prefixLength));

		if (aInt > bInt) {
			return 1; // a after b
		} else if (aInt < bInt) {
			return -1; // a before b
		} else {
			return 0; // a == b
		}
	}
}
