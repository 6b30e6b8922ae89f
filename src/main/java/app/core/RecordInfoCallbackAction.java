/*
 * Zero-argument Kotlin function bound to one adapter and record. It passes the record to one of
 * the adapter's two click listeners, chosen by branch, and returns Unit.
 */
package app.core;

import com.example.baseproject.model.RecordInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RecordInfoCallbackAction implements Function0 {
    public final TrendingDetailAdapter adapter;
    public final RecordInfo info;
    public final int branch;

    public RecordInfoCallbackAction(TrendingDetailAdapter adapter, RecordInfo info, int branch) {
        this.branch = branch;
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final Object invoke() {
        // Branch 0 calls the use-template listener; every other value calls the more listener.
        switch (branch) {
            case 0: {
                adapter.onUseTemplateClickListener.invoke(info);
                return Unit.INSTANCE;
            }

            default: {
                adapter.onMoreClickListener.invoke(info);
                return Unit.INSTANCE;
            }
        }
    }
}
