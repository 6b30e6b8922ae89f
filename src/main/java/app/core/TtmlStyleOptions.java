/*
 * Groups constant keyword sets and a whitespace pattern with one int value, which the constructor
 * sets from markShape.
 */
package app.core;

import com.google.common.collect.ImmutableSet;

import java.util.regex.Pattern;

public final class TtmlStyleOptions {

  /**
   * Matches runs of one or more whitespace characters, so splitting "a  b" gives two tokens.
   */
  public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");

  public static final ImmutableSet<String> AUTO_NONE_VALUES =
          ImmutableSet.p(2, "auto", "none");
  public static final ImmutableSet<String> TEXT_EMPHASIS_MARKS =
          ImmutableSet.y("dot", "sesame", "circle");
  public static final ImmutableSet<String> TEXT_EMPHASIS_FILLS =
          ImmutableSet.p(2, "filled", "open");
  public static final ImmutableSet<String> RUBY_POSITIONS =
          ImmutableSet.y("after", "before", "outside");

  public final int value;

    public TtmlStyleOptions(int markShape, int markFill, int position) {
        this.value = markShape;
    }

}
