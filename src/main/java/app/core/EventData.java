/*
 * Immutable event value holding a required payload, a priority and an optional product record,
 * compared by value. equals and hashCode use the same three fields, and a null productData matches
 * only another null productData, so equal events hash alike.
 */
package app.core;

import com.google.android.datatransport.Priority;

/**
 * 事件数据实体类 (Event)
 * 包含了事件的负载数据（payload）、优先级以及产品数据。
 */
public final class EventData extends EventBase {

    public final Object payload; // 实际的事件负载数据
    public final Priority priority; // 事件的发送优先级
    public final ProductData productData; // 关联的产品数据

    /**
     * A null payload throws NullPointerException before any field is set; priority and productData
     * are stored as given.
     */
    public EventData(Object payload, Priority priority, ProductData productData) {
        if (payload != null) {
            this.payload = payload;
            this.priority = priority;
            this.productData = productData;
            return;
        }
        throw new NullPointerException("Null payload");
    }

    /**
     * 判断两个事件对象是否相等。
     * 比较 payload, priority 和 productData。
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EventBase) {
            EventBase eventBase = (EventBase) obj;
            Object payload = ((EventData) eventBase).payload;
            if (this.payload.equals(payload) && this.priority.equals(((EventData) eventBase).priority)) {
                ProductData otherProductData = ((EventData) eventBase).productData;
                ProductData productData = this.productData;
                // Null-tolerant comparison: two null productData values count as equal.
                return productData == null ? otherProductData == null : productData.equals(otherProductData);
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in by multiplying the running value by 1000003 and XOR-ing the
        // field's hash, in wrapping int arithmetic.
        int hash1 = (((1000003 * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
        // A null productData contributes 0, matching how equals treats it.
        int hashCode = (hash1 * 1000003) ^ (this.productData == null ? 0 : this.productData.hashCode());
        return hashCode * 1000003;
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + this.payload + ", priority=" + this.priority + ", productData=" + this.productData + ", eventContext=null}";
    }
}
