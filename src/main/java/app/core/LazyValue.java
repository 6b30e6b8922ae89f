package app.core;

/**
 * 延迟值接口
 * 定义了一个获取值的方法，并标识该值是否已初始化。
 */
public interface LazyValue {
    /**
     * 获取值。
     */
    Object getValue();

    /**
     * 返回当前值是否已经完成了初始化。
     */
    boolean isInitialized();
}
