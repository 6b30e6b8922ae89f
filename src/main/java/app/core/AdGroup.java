package app.core;

import android.net.Uri;

import java.util.Arrays;

/** Represents an ad group with the state, URI and duration of each of its ads. */
public final class AdGroup implements Bundleable
{
    static {
        int sdkInt = Util.SDK_INT;
    }

    /**
     * Keys are base-36 strings, "0" through "7". Changing them makes earlier bundles unreadable by
     * key.
     */
    public static final String KEY_TIME_US = Integer.toString(0, Character.MAX_RADIX);
    public static final String KEY_COUNT = Integer.toString(1, Character.MAX_RADIX);
    public static final String KEY_ORIGINAL_COUNT = Integer.toString(2, Character.MAX_RADIX);
    public static final String KEY_STATES = Integer.toString(3, Character.MAX_RADIX);
    public static final String KEY_URIS = Integer.toString(4, Character.MAX_RADIX);
    public static final String KEY_DURATIONS_US = Integer.toString(5, Character.MAX_RADIX);
    public static final String KEY_CONTENT_RESUME_OFFSET_US =
            Integer.toString(6, Character.MAX_RADIX);
    public static final String KEY_SERVER_SIDE_INSERTED = Integer.toString(7, Character.MAX_RADIX);

    public static final BundleCreator CREATOR = new BundleCreator(5);

    /** The time of the ad group, in microseconds. */
    public final long timeUs;
    /** The number of ads in the ad group. */
    public final int count;
    /** The original number of ads in the ad group. */
    public final int originalCount;
    /** The state of each ad in the ad group. */
    public final int[] states;
    /** The ad URI for each ad in the ad group. */
    public final Uri[] uris;
    /**
     * The offset in microseconds which should be added to the content stream when resuming playback
     * after the ad group.
     */
    public final long contentResumeOffsetUs;
    /** Whether the ad group has been inserted server-side. */
    public final boolean serverSideInserted;

    /** The durations of ads within the ad group, in microseconds. */
    public final long[] durationsUs;

    /**
     * Creates a new ad group.
     *
     * @param timeUs             The time of the ad group, in microseconds.
     * @param count              The number of ads in the ad group.
     * @param originalCount      The original number of ads in the ad group.
     * @param states             The state of each ad in the ad group.
     * @param uris               The ad URI for each ad in the ad group; must have as many elements
     *                           as {@code states}.
     * @param durationsUs        The duration of each ad in the ad group, in microseconds.
     * @param contentResumeOffsetUs The offset in microseconds which should be added to the content
     *                           stream when resuming playback after the ad group.
     * @param serverSideInserted Whether the ad group has been inserted server-side.
     */
    public AdGroup(
            long timeUs,
            int count,
            int originalCount,
            int[] states,
            Uri[] uris,
            long[] durationsUs,
            long contentResumeOffsetUs,
            boolean serverSideInserted) {
        // Only the states and uris lengths are checked. All arrays are stored as given, so later
        // changes by the caller show through.
        Assertions.checkArgument(states.length == uris.length);
        this.timeUs = timeUs;
        this.count = count;
        this.originalCount = originalCount;
        this.states = states;
        this.uris = uris;
        this.durationsUs = durationsUs;
        this.contentResumeOffsetUs = contentResumeOffsetUs;
        this.serverSideInserted = serverSideInserted;
    }

    /** Returns the index of the next ad to play after {@code adIndex}. */
    public int getNextAdIndex(int adIndex) {
        // For a server-side inserted group, this returns adIndex + 1 at once. Otherwise it skips
        // every ad whose state is neither 0 nor 1. It may return states.length when no such ad
        // remains. For example, states {2,3,0} with adIndex -1 gives 2.
        int index = adIndex + 1;
        while (index < states.length && !serverSideInserted) {
            int state = states[index];
            // States 0 and 1 are ads that have not been played or skipped yet.
            if (state == 0 || state == 1) {
                break;
            }
            index++;
        }
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AdGroup.class != obj.getClass()) {
            return false;
        }
        AdGroup adGroup = (AdGroup) obj;
        // Arrays are compared by content, so two groups built from equal but distinct arrays are
        // equal.
        return timeUs == adGroup.timeUs
                && count == adGroup.count
                && originalCount == adGroup.originalCount
                && Arrays.equals(uris, adGroup.uris)
                && Arrays.equals(states, adGroup.states)
                && Arrays.equals(durationsUs, adGroup.durationsUs)
                && contentResumeOffsetUs == adGroup.contentResumeOffsetUs
                && serverSideInserted == adGroup.serverSideInserted;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal groups hash alike. Each long is folded by
        // XOR-ing its high and low 32 bits.
        int result = count;
        result = 31 * result + originalCount;
        result = 31 * result + (int) (timeUs ^ (timeUs >>> 32));
        result = 31 * result + Arrays.hashCode(uris);
        result = 31 * result + Arrays.hashCode(states);
        result = 31 * result + Arrays.hashCode(durationsUs);
        result = 31 * result + (int) (contentResumeOffsetUs ^ (contentResumeOffsetUs >>> 32));
        result = 31 * result + (serverSideInserted ? 1 : 0);
        return result;
    }

}
