/*
 * Singly linked node pairing a task with the executor it should run on. next is mutable so nodes
 * can be chained, and EMPTY is one shared node whose runnable and executor are both null.
 */
package app.core;

import java.util.concurrent.Executor;

public final class RunnableExecutorNode {
    public static final RunnableExecutorNode EMPTY = new RunnableExecutorNode();
    public final Executor executor;
    public RunnableExecutorNode next;
    public final Runnable runnable;

    public RunnableExecutorNode(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }

    public RunnableExecutorNode() {
        this.runnable = null;
        this.executor = null;
    }
}
