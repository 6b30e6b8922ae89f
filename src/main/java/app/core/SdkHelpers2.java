/*
 * Static wrappers that each make a single call into newer Android platform or Material APIs, some
 * with fixed extra arguments.
 */
package app.core;

import android.adservices.measurement.MeasurementManager;
import android.adservices.topics.GetTopicsRequest;
import android.app.ActivityOptions;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.widget.EditText;

import com.google.android.material.search.SearchBar;

import java.util.concurrent.Executor;

public abstract class SdkHelpers2 {
	public static GetTopicsRequest.Builder newTopicsRequestBuilder() {
		return new GetTopicsRequest.Builder();
	}

	public static GetTopicsRequest.Builder withAdsSdkName(GetTopicsRequest.Builder builder) {
		// Sets a fixed ads SDK name on the topics request builder and returns the builder for
		// chaining.
		return builder.setAdsSdkName("AppLovin");
	}

	public static void registerSource(MeasurementManager manager, Uri attributionUri,
														 Executor executor, OutcomeReceiver callback) {
		// Registers the attribution source with no input event; the outcome arrives through the
		// callback on the given executor.
		manager.registerSource(attributionUri, /* inputEvent= */ null, executor, callback);
	}

	public static void disableShareIdentity(ActivityOptions options) {
		options.setShareIdentityEnabled(false);
	}

	public static void enableHandwriting(EditText text) {
		text.setIsHandwritingDelegate(true);
	}

	public static void setHandwritingOffsets(SearchBar bar, float left, float right) {
		// The top and bottom offsets are fixed at 0; only the left and right offsets come from the
		// caller.
		bar.setHandwritingBoundsOffsets(left, 0f, right, 0f);
	}
}
