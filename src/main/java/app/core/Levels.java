/*
 * Six shared Level2 constants, each built from three ints that rise by one together, from (1, 2,
 * 0) for LEVEL_1 to (6, 7, 5) for LEVEL_6.
 */
package app.core;

public abstract class Levels {
    public static final Level2 LEVEL_1 = new Level2(1, 2, 0);
    public static final Level2 LEVEL_2 = new Level2(2, 3, 1);
    public static final Level2 LEVEL_3 = new Level2(3, 4, 2);
    public static final Level2 LEVEL_4 = new Level2(4, 5, 3);
    public static final Level2 LEVEL_5 = new Level2(5, 6, 4);
    public static final Level2 LEVEL_6 = new Level2(6, 7, 5);
}
