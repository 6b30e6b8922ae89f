/*
 * Holds five short parameter key strings in one shared CommentDao2 instance.
 */
package app.core;

public abstract class ParamKeys {
	public static final CommentDao2 PARAM_KEYS =
		CommentDao2.of("nm", "p", "s", "r", "hd");
}
