package app.core;

import java.io.IOException;

/**
 * 媒体周期源接口 (PeriodSource)
 * 定义了创建媒体周期 (MediaPeriod) 和处理寻址完成的标准。
 */
public interface PeriodSource {

    /**
     * 创建一个媒体周期实例。
     * 
     * @param extractorInput 媒体输入。
     * @param positionUs 位置参数。
     * @return 返回创建好的媒体周期实例。
     * @throws IOException 如果读取数据时发生错误。
     */
    MediaPeriod createPeriod(ExtractorInput extractorInput, long positionUs) throws IOException;

    /**
     * 当寻址操作完成后回调。
     * 默认实现为空，实现类可按需重写。
     */
    default void onSeekFinished() {}
}
