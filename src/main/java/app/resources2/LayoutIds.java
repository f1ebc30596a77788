/*
 * Two int constants, fixed once in the static initializer and read by name.
 */
package app.resources2;

public final class LayoutIds {
	public static final int primaryLayoutId;
	public static final int secondaryLayoutId;

	static {
		primaryLayoutId = 2130970477;
		secondaryLayoutId = 2130970478;
	}
}
