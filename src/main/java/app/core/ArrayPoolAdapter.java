package app.core;

/**
 * 数组池辅助类 (ArrayPoolAdapter)
 * 提供特定类型数组的元数据（如单元素占用的字节数、名称等）。
 * 
 * 支持两种类型的实现：
 * - case 0: 字节数组 (byte[])
 * - 其他: 整数数组 (int[])
 */
public final class ArrayPoolAdapter {

    public final int kind; // 数组池类型标识

    public ArrayPoolAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * 获取给定数组的长度。
     * 
     * @param array 目标数组对象（根据 kind 转换为对应的数组类型）。
     * @return 数组的 int 长度。
     */
    public final int getLength(Object array) {
        // Only kind 0 means byte[]; every other kind means int[]. Passing the other array type
        // throws ClassCastException.
        switch (kind) {
            case 0:
                // byte[] 的长度
                return ((byte[]) array).length;
        }
        // int[] 的长度
        return ((int[]) array).length;
    }

    /**
     * 获取当前数组类型中一个元素占用的字节数。
     * 
     * @return 字节计数。
     */
    public final int getElementSize() {
        // Length times this size gives the bytes held: a 1024-element int[] is 4096 bytes, and a
        // 1024-element byte[] is 1024.
        switch (kind) {
            case 0:
                // 1字节
                return 1;
        }
        // 4字节（适用于 int）
        return 4;
    }

    /**
     * 获取当前数组池的名称标识。
     * 
     * @return 池的名称。
     */
    public final String getName() {
        switch (kind) {
            case 0:
                return "ByteArrayPool";
        }
        return "IntegerArrayPool";
    }
}
