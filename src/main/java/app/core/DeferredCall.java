/*
 * Holds the arguments for one of two deferred calls and makes that call when run. The constructor
 * that is chosen fixes key and fills the shared fields with values of different types. run casts
 * the fields back and passes them on in the same order.
 */
package app.core;

import com.vungle.ads.AnalyticsClient;
import com.vungle.ads.internal.protos.Sdk$SDKMetric;

import java.util.Map;

import org.json.JSONObject;

public final class DeferredCall implements Runnable {
    public final Object scheduler;
    /**
     * 0 for the metric constructor and 1 for the other one. run casts the fields according to this
     * value.
     */
    public final int key;
    public final String label;
    public final Object first;
    public final Object second;
    public final Object third;
    public final long time;

    /**
     * Mode 1 keeps obj, params, both JSON objects, the string and the time for the static f call
     * on f0.
     */
    public DeferredCall(com.my.tracker.obfuscated.f0 obj, Map params, JSONObject json1, JSONObject json2, String str, long time) {
        this.key = 1;
        this.scheduler = obj;
        this.first = params;
        this.second = json1;
        this.third = json2;
        this.label = str;
        this.time = time;
    }

    /**
     * Mode 0 keeps a metric type, a timestamp and four strings for AnalyticsClient.c.
     */
    public DeferredCall(Sdk$SDKMetric.SDKMetricType type, long ts, String label, String firstText, String secondText, String thirdText) {
        this.key = 0;
        this.scheduler = type;
        this.time = ts;
        this.label = label;
        this.first = firstText;
        this.second = secondText;
        this.third = thirdText;
    }

    @Override
    public final void run() {
        switch (this.key) {
            case 0:
                AnalyticsClient.c((Sdk$SDKMetric.SDKMetricType) this.scheduler, time, this.label, (String) this.first, (String) this.second, (String) this.third);
                break;
            // Handles key 1. Any key other than 0 would take this branch and cast scheduler to f0.
            default:
                com.my.tracker.obfuscated.f0.f((com.my.tracker.obfuscated.f0) this.scheduler, (Map) this.first, (JSONObject) this.second, (JSONObject) this.third, this.label, this.time);
                break;
        }
    }
}
