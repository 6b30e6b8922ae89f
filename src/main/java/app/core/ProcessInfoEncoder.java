/*
 * Writes a ProcessDetails into an EncoderContext as four named fields, in the order process name,
 * pid, importance and default-process flag. INSTANCE is one shared encoder. encode casts both of
 * its arguments, so inputs of other types throw ClassCastException.
 */
package app.core;

import java.io.IOException;

public final class ProcessInfoEncoder implements EventSource {

  public static final ProcessInfoEncoder INSTANCE = new ProcessInfoEncoder();
  public static final AnnotationSet PROCESS_NAME = AnnotationSet.of("processName");
  public static final AnnotationSet PID = AnnotationSet.of("pid");
  public static final AnnotationSet IMPORTANCE = AnnotationSet.of("importance");
  public static final AnnotationSet DEFAULT_PROCESS = AnnotationSet.of("defaultProcess");

  @Override
  public void encode(Object input, Object runtime) throws IOException {
    ProcessDetails processDetails = (ProcessDetails) input;
    EncoderContext encoderContext = (EncoderContext) runtime;
    encoderContext.add(PROCESS_NAME, processDetails.processName);
    encoderContext.add(PID, processDetails.pid);
    encoderContext.add(IMPORTANCE, processDetails.importance);
    encoderContext.add(DEFAULT_PROCESS, processDetails.defaultProcess);
  }
}
