package app.core;

/**
 * 可销毁的基类
 * 实现了 Destroyable 接口。
 */
public abstract class DestroyableBase implements Destroyable {

    /**
     * 销毁回调，空实现。
     */
    @Override
    public final void onDestroy() {}
}
