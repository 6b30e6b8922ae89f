/*
 * Immutable wrapper around one flag byte, compared and hashed by that byte alone.
 */
package app.core;

import java.util.Arrays;

/** Immutable flags associated with a trace. */
public final class TraceFlags {

  public static final TraceFlags DEFAULT = new TraceFlags((byte) 0x0);

  // Byte representation of the flag.
  public final byte flags;

  public TraceFlags(byte flags) {
    this.flags = flags;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof TraceFlags)) {
      return false;
    }
    TraceFlags otherTraceFlags = (TraceFlags) other;
    return this.flags == otherTraceFlags.flags;
  }

  @Override
  public int hashCode() {
    // Hashes a one-element array, so equal flags always give equal hashes.
    return Arrays.hashCode(new byte[] {flags});
  }

    @Override
  public String toString() {
      // Only the lowest bit is reported as sampled: flags 0x01 print sampled=true, and 0x02 prints
      // sampled=false.
      return StringUtils.appendAndBuild(new StringBuilder("TraceOptions{sampled="),
              (flags & 0x1) != 0, "}");
  }
}
