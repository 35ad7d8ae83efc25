package android.pattern;

/**
 * A list entry that can be grouped under the first letter of its name (A-Z, or "#").
 */
public interface AlphabetInfo {

	String getName();

	/** the group letter, "A" to "Z" or "#" */
	String getSortLetters();
}
