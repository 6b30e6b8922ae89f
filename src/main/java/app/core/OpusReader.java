/*
 * Reads the header packets of an Opus stream and computes the granule count of audio packets.
 * readHeaders recognizes packets by their first eight bytes. The identification header builds the
 * audio format once, and the comment header adds tag metadata once. Any other packet returns false
 * after checking that a format exists. tagsRead keeps the tags from being parsed again until a
 * reset to the start of the stream.
 */
package app.core;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;

public final class OpusReader extends PacketReader {
	public static final byte[] HEAD =
		{ 'O', 'p', 'u', 's', 'H', 'e', 'a', 'd' };
	public static final byte[] TAGS =
		{ 'O', 'p', 'u', 's', 'T', 'a', 'g', 's' };

	public boolean tagsRead;

	@Override
	public final void reset(boolean startOfStream) {
		super.reset(startOfStream);
		// Only a reset to the stream start clears tagsRead; other resets keep the tags already
		// read.
		if (startOfStream) {
			this.tagsRead = false;
		}
	}

	@Override
	public final long packetGranuleCount(SampleBuffer packet) {
		byte[] data = packet.data;
		// The duration comes from the first one or two bytes, and a one-byte packet uses 0 as its
		// second byte. Example: a 20,000 µs packet at 48,000 Hz gives 48,000 × 20,000 / 1,000,000
		// = 960 granules.
		long durationUs = OpusHelper.packetDurationUs(data[0], data.length > 1 ? data[1] : (byte) 0);
		return this.sampleRate * durationUs / 1000000L;
	}

	@Override
	public final boolean readHeaders(SampleBuffer packet, long position,
		VideoAdSessionConfig out) throws ParserException {
		if (matchesMagic(packet, HEAD)) {
			byte[] data = Arrays.copyOf(packet.data, packet.limit);
			// Byte 9 of the header holds the channel count, read as unsigned.
			int channelCount = data[9] & 255;
			ArrayList<byte[]> initData = OpusHelper.initializationData(data);

			// The format built first is kept; a repeated identification header changes nothing.
			if (out.format != null) {
				return true;
			}

			RenderSettingsBuilder builder = new RenderSettingsBuilder();
			builder.sampleMimeType = "audio/opus";
			builder.channelCount = channelCount;
			// The sample rate is set to 48000 whatever the header contains.
			builder.sampleRate = 48000;
			builder.initializationData = initData;

			out.format = new MediaSourceInfo(builder);

			return true;
		} else if (matchesMagic(packet, TAGS)) {
			Assertions.checkNotNull((MediaSourceInfo) out.format);
			if (this.tagsRead) {
				return true;
			}

			this.tagsRead = true;

			// Skips the 8-byte magic so that comment parsing starts at the header fields.
			packet.skipBytes(8);
			Metadata audioMetadata = CommentHeaderParser.parseMetadata(
				ImmutableList.u((String[]) CommentHeaderParser.readCommentHeader(packet, false, false).comments));
			// When the comments yield no metadata, the format stays as it was.
			if (audioMetadata == null) {
				return true;
			}

			RenderSettingsBuilder builder =
				((MediaSourceInfo) out.format).buildUpon();
			Metadata existingMetadata = ((MediaSourceInfo) out.format).metadata;
			if (existingMetadata != null) {
				audioMetadata =
					audioMetadata.b(existingMetadata.b);
			}

			builder.metadata = audioMetadata;

			out.format = new MediaSourceInfo(builder);

			return true;
		} else {
			// A non-header packet is accepted only once a format exists; otherwise checkNotNull
			// throws.
			Assertions.checkNotNull((MediaSourceInfo) out.format);

			return false;
		}
	}

	public static boolean matchesMagic(SampleBuffer packet, byte[] magic) {
		if (packet.bytesLeft() < magic.length) {
			return false;
		}

		// Peeks without consuming: the position is restored after reading, so header parsing still
		// starts at the magic. A packet shorter than the magic never matches.
		int position = packet.position;
		byte[] header = new byte[magic.length];
		packet.readBytes(header, 0, magic.length);
		packet.setPosition(position);

		return Arrays.equals(header, magic);
	}
}
