/*
 * Declares a collection that tracks how many copies of each element it holds. add and removeCopies
 * take an occurrence count, and it adds a conditional setCountIfExpected.
 */
package app.core;

import java.util.Collection;
import java.util.Set;

public interface CountedMultiset extends Collection {
    int add(int occurrences, Object element);

    int count(Object element);

    Set elementSet();

    @Override
    boolean equals(Object obj);

    Set entrySet();

    @Override
    int hashCode();

    boolean setCountIfExpected(int i, Object obj);

    int removeAllCopies(Object element);

    int removeCopies(int occurrences, Object element);
}
