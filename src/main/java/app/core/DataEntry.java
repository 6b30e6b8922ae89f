/*
 * Immutable holder pairing an int type with a FirstStepResult and a String key; the constructor
 * sets all three fields once.
 */
package app.core;

public final class DataEntry {
    public final int type;

    public final FirstStepResult step;
    public final String key;

    public DataEntry(
            int type, FirstStepResult firstStepResult, String key) {
        this.type = type;
        this.step = firstStepResult;
        this.key = key;
    }
}
