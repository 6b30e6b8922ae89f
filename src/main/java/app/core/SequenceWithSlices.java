/*
 * Extends a Kotlin Sequence with drop and take, each taking a count and returning another
 * Sequence.
 */
package app.core;

import kotlin.sequences.Sequence;

public interface SequenceWithSlices extends Sequence {
    Sequence drop(int i);

    Sequence take(int i);
}
