package app.core;

import android.os.StatFs;

import java.io.File;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CacheBuilder {
    public long minSize;
    public long maxSize;
    public double sizeFraction;
    public DelegateFileSystem policy;
    public CacheDirectory directory;
    public CoroutineDispatcher dispatcher;

    // Resolve the effective cache size: zero unless the fraction is positive,
    // otherwise the fraction of the partition's capacity clamped to the
    // [minSize, maxSize] bounds (falling back to the configured minimum
    // if the computation throws).
    private long resolveSize() {
        // Written as a negated comparison so that a NaN fraction also yields zero.
        if (!(this.sizeFraction > 0.0d)) {
            return 0L;
        }
        try {
            File cacheDir = this.directory.toFile();
            // The directory is created first so StatFs gets an existing path; the mkdir result is
            // ignored because a directory that already exists is fine.
            cacheDir.mkdir();
            StatFs stats = new StatFs(cacheDir.getAbsolutePath());
            // For example, a fraction of 0.02 with 1,000,000 blocks of 4096 bytes gives 81,920,000
            // bytes before clamping.
            long capacity = (long) (this.sizeFraction * stats.getBlockCountLong() * stats.getBlockSizeLong());
            return RangeUtils.clamp(capacity, this.minSize, this.maxSize);
        } catch (Exception ex) {
            return this.minSize;
        }
    }

    public final CacheConfig build() {
        // The directory must be set before build, and is checked before resolveSize, which
        // dereferences it.
        CacheDirectory cacheDirectory = this.directory;
        if (cacheDirectory == null) {
            throw new IllegalStateException("directory == null");
        }
        long resolvedSize = resolveSize();

        // The policy and dispatcher are passed on as they stand and may be null.
        DelegateFileSystem resolvedPolicy = this.policy;
        CoroutineDispatcher callbackDispatcher = this.dispatcher;
        return new CacheConfig(resolvedSize, callbackDispatcher, resolvedPolicy, cacheDirectory);
    }
}
