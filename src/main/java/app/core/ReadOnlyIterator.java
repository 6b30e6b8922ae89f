/*
 * Base iterator whose remove always throws UnsupportedOperationException; subclasses supply
 * hasNext and next.
 */
package app.core;

import java.util.Iterator;

/**
 * 只读迭代器抽象类
 * 禁止删除操作（remove）。
 */
public abstract class ReadOnlyIterator implements Iterator {

    /**
     * 禁止删除操作，调用时直接抛出异常。
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
