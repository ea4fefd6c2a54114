package jstest.harness;

import java.util.Comparator;

/**
 * Comparator of two strings.
 */
class SimpleStringComp implements Comparator {

	/*
	 * Methods of the Comparator interface
	 */
	public int compare(Object a, Object b) {
		String aStr = (String) a;
		String bStr = (String) b;

		return aStr.compareTo(bStr);
	}
}
