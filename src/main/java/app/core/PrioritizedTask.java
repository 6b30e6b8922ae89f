/*
 * Runnable wrapped with a time and a sequence number so that tasks sort by time, then by sequence.
 */
package app.core;

public final class PrioritizedTask implements Comparable {

    /**
     * Volatile so a cancel set on one thread is seen by the thread that later takes the task.
     */
    public volatile boolean cancelled;


    public final Runnable task;


    public final long timeMillis;


    public final int sequence;


    /**
     * timeMillis is unboxed here, so passing null throws NullPointerException.
     */
    public PrioritizedTask(Runnable task, Long timeMillis, int sequence) {
        this.task = task;
        this.timeMillis = timeMillis;
        this.sequence = sequence;
    }


    @Override
    public final int compareTo(Object other) {
        int cmp = Long.compare(this.timeMillis, ((PrioritizedTask) other).timeMillis);
        // Equal times fall back to sequence, so ordering stays deterministic; tasks given
        // increasing sequence numbers keep their insertion order.
        if (cmp == 0) {
            cmp = Integer.compare(this.sequence, ((PrioritizedTask) other).sequence);
        }
        return cmp;
    }
}
