/*
 * Streams a URI into an extractor, restarting the source whenever the extractor asks for a seek.
 * Each outer pass opens the tracking source at positionHolder's position, optionally wraps it to
 * strip ICY metadata, initialises the extractor holder and applies any pending seek. It then reads
 * until the extractor returns non-zero or loading is canceled, posting a continue-loading request
 * every checkIntervalBytes. A result of 1 reopens at the position the extractor wrote; any other
 * result records the input position and ends the load.
 */
package app.core;

import android.net.Uri;

import com.google.android.exoplayer2.metadata.icy.IcyHeaders;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.Map;

public final class ProgressiveMediaLoader{

  public final Uri uri;
  public final TrackingDataSource dataSource;
  public final ShowParams extractorHolder;
  /**
   * Waited on before each extractor read and closed at each checkpoint.
   */
  public final ResourceReleaser loadCondition;

  /**
   * Holds the byte position to open at. The extractor writes seek targets here, and failures
   * record the input position.
   */
  public final ObjectPool positionHolder;
  public final ProgressivePeriod listener;
  public final ProgressivePeriod sourceListener;

  public final long loadId;

  /**
   * Volatile so that a cancel set from another thread is seen by both loops.
   */
  public volatile boolean canceled;
  /**
   * Starts true so the first pass applies seekPosition; it is cleared once the seek is applied.
   */
  public boolean pendingSeek;
  public DataSpec2 dataSpec;

  public QueueOutput trackOutput;
  public boolean loadingFinished;
  public long seekPosition;

  // Init

  public ProgressiveMediaLoader(ProgressivePeriod listener , Uri uri , DataSource2 dataSource ,
                                ShowParams extractorHolder ,
  ProgressivePeriod sourceListener , ResourceReleaser loadCondition) {

    this.listener = listener;
    this.uri = uri;
    this.dataSource = new TrackingDataSource(dataSource);
    this.extractorHolder = extractorHolder;
    this.sourceListener = sourceListener;
    this.loadCondition = loadCondition;

    this.positionHolder = new ObjectPool(0);
    this.pendingSeek = true;
    // Taken from a shared counter, so each loader gets a distinct id.
    this.loadId = KeyedCounter.nextId.getAndIncrement();
    this.dataSpec = buildDataSpec(0L);
  }

  /**
   * Builds a request from position to the end (length -1), carrying the listener's cache key and
   * the shared request headers.
   */
  public final DataSpec2 buildDataSpec(long position) {

    Collections.emptyMap();
    String customCacheKey = listener.customCacheKey;
    Map httpRequestHeaders = ProgressivePeriod.REQUEST_HEADERS;
    Assertions.checkNotNull(uri, "The uri must be set.");

    return new DataSpec2(uri, 0L , 1 , null , httpRequestHeaders,
                         position , -1L , customCacheKey , 6);
  }

  public final void load() throws IOException {

    int result = 0;

    while (result == 0 && !this.canceled) {

      try {
        long position = positionHolder.position;
        DataSpec2 loadDataSpec = this.dataSpec = this.buildDataSpec(position);
        long length = dataSource.open(loadDataSpec);

        // A known length is made absolute: opening at 1000 with 5000 bytes left gives 6000, which
        // is passed to the extractor holder.
        if (length != -1L) {

          length += position;

          ProgressivePeriod listener = this.listener;
          listener.handler.post(new PeriodTask(listener , 2));

        }

        // ICY headers are parsed again from the response each time the source is opened.
        listener.icyHeaders = IcyHeaders.b(this.dataSource.upstream.getResponseHeaders());

        TrackingDataSource dataSource = this.dataSource;
        DataSource2 dataReader = dataSource;

        IcyHeaders icyHeaders = this.listener.icyHeaders;

        // With ICY headers whose h is not -1, reads go through MetadataDataSource, and a separate
        // track output is prepared with METADATA_FORMAT.
        if (icyHeaders != null && (icyHeaders.h != -1)) {

          dataReader = new MetadataDataSource(dataSource, icyHeaders.h, this);

          ProgressivePeriod listener2 = this.listener;

          listener2.getClass();
          QueueOutput output = listener2.prepareTrackOutput(new IntBoolKey(0 , true));

          trackOutput = output;
          output.setFormat(ProgressivePeriod.METADATA_FORMAT);

        }

        // The holder receives the possibly wrapped reader, the response headers, the start
        // position and the absolute length.
        extractorHolder.init(dataReader , uri , this.dataSource.upstream.getResponseHeaders() , position, length ,
                    sourceListener);

        if(listener.icyHeaders != null ){
          ContainerExtractor extractor = (ContainerExtractor) extractorHolder.extractor;
          if(extractor instanceof StreamExtractor){
            ((StreamExtractor) extractor).icyMetadataPresent = true;
          }
        }

        // Applied after init so the extractor exists, passing the open position and seekPosition.
        if (this.pendingSeek) {

          ShowParams loadable = this.extractorHolder;
          long position2 = seekPosition;
          ContainerExtractor extractor = (ContainerExtractor) loadable.extractor;
          extractor.getClass();
          extractor.seek(position, position2);
          this.pendingSeek = false;

        }

        // Position at which the last continue-loading check was made
        long checkpoint = position;

        while(true) {

          if (result == 0 && !canceled) {

            try {

              this.loadCondition.block();
              ShowParams extractorHolder = this.extractorHolder;
              ObjectPool positionHolder = this.positionHolder;
              ContainerExtractor extractor = (ContainerExtractor) extractorHolder.extractor;
              extractor.getClass();
              ExtractorInput input = (ExtractorInput) extractorHolder.input;
              input.getClass();

              result = extractor.read(input , positionHolder);
              position = this.extractorHolder.currentInputPosition();
              // With checkpoint 0, interval 1024 and position 1500, the checkpoint moves to 1500,
              // loadCondition is closed and continueLoadingRunnable is posted on the listener's
              // handler.
              if (position > this.listener.checkIntervalBytes + checkpoint) {
                checkpoint = position;
                this.loadCondition.close();
                ProgressivePeriod listener = this.listener;
                listener.handler.post(listener.continueLoadingRunnable);
              }

            } catch (InterruptedException interruptedException) {
              // Interruption surfaces as InterruptedIOException to fit the IOException signature.
              throw new InterruptedIOException();
            }

            continue;
          }

          break;
        }

      } catch (Throwable e) {
        // Unless the extractor asked for a seek (result 1), the current input position is saved so
        // the next load resumes there. The source is then closed and the error rethrown.
        if(result != 1 && this.extractorHolder.currentInputPosition() != -1L){
          this.positionHolder.position = this.extractorHolder.currentInputPosition();
        }

        IoUtil.closeQuietly(this.dataSource);
        throw e;
      }

      // Result 1 means positionHolder holds a seek target, so result becomes 0 and the outer loop
      // reopens there. Otherwise, such as -1 or a cancel, the position is stored and the loop
      // ends.
      if (result == 1) {
        result = 0;
      } else if (this.extractorHolder.currentInputPosition() != -1L) {
        this.positionHolder.position = this.extractorHolder.currentInputPosition();
      }

      IoUtil.closeQuietly(this.dataSource);
    }
  }

}
