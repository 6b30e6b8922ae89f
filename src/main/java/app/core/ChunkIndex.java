/*
 * Holds parallel arrays that describe a run of chunks: byte size, byte offset, start time and
 * duration. It answers seek queries by mapping a time to the chunk start at or before it, plus the
 * following chunk.
 */
package app.core;

import java.util.Arrays;

public final class ChunkIndex implements SeekMap {
    public final int chunkCount;
    public final long[] durationsUs;
    public final int[] sizes;
    public final long[] offsets;
    public final long totalDurationUs;
    public final long[] timesUs;

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        this.chunkCount = sizes.length;
        // Total duration is the last chunk's start plus its duration. For example, starts {0,
        // 2000} and durations {2000, 1500} give 3500. No chunks give 0.
        if (sizes.length > 0) {
            int length = sizes.length - 1;
            this.totalDurationUs = timesUs[length] + durationsUs[length];
        } else {
            this.totalDurationUs = 0L;
        }
    }

    @Override
    public final String toString() {
        return "ChunkIndex(length=" + this.chunkCount + ", sizes=" + Arrays.toString(this.sizes) + ", offsets=" + Arrays.toString(this.offsets) + ", timeUs=" + Arrays.toString(this.timesUs) + ", durationsUs=" + Arrays.toString(this.durationsUs) + ")";
    }

    @Override
    public final long getDurationUs() {
        return this.totalDurationUs;
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        long[] times = this.timesUs;
        int index = BinarySearch.floorIndex(times, timeUs, true);
        long pointTimeUs = times[index];
        SeekPoint seekPoint = new SeekPoint(pointTimeUs, this.offsets[index]);
        // A chunk starting at or after the target, or the last chunk, yields the same point twice.
        // Otherwise the next chunk's start and offset are offered as the second point.
        if (pointTimeUs >= timeUs || index == this.chunkCount - 1) {
            return new SeekPoints(seekPoint, seekPoint);
        }
        int next = index + 1;
        return new SeekPoints(seekPoint, new SeekPoint(times[next], this.offsets[next]));
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }
}
