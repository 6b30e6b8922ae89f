/*
 * Static helpers that read Lottie animation JSON values from a streaming reader: colours, points,
 * point lists and single floats. Each checks the next token to pick a layout, reads its numbers
 * and consumes trailing values before returning. parsePointList calls parsePoint once per nested
 * array, and parsePoint calls parseFloat for object fields.
 */
package app.core;

import android.graphics.Color;
import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader$Token;

import java.util.ArrayList;

/**
 * Lottie 值解析辅助类
 * 负责从 JSON 中解析颜色、坐标点和浮点数值。
 */
public abstract class LottieValueParser {

    // 坐标轴名称常量，用于 JSON 解析
    public static final CommentDao2 AXIS_NAMES = CommentDao2.of("x", "y");

    /**
     * 解析颜色值。
     * 支持 RGB 数组格式。
     *
     * @param reader JSON 读取器
     * @return 包含 Alpha 通道 (255) 的整数颜色值
     */
    public static int parseColor(com.airbnb.lottie.parser.moshi.a reader) {
        reader.m();
        // Channels are scaled by 255 and truncated toward zero, so 0.5 becomes 127 and 1.0 becomes
        // 255; alpha is always 255.
        int red = (int) (reader.s() * 255.0);
        int green = (int) (reader.s() * 255.0);
        int blue = (int) (reader.s() * 255.0);
        while (reader.q()) {
            reader.z();
        }
        reader.o();
        return Color.argb(255, red, green, blue);
    }

    /**
     * 解析坐标点。
     * 支持数组格式 [x, y]、对象格式 {"x": 0, "y": 0} 或连续的数值。
     *
     * @param reader JSON 读取器
     * @param scale  缩放比例
     * @return PointF 对象
     */
    public static PointF parsePoint(com.airbnb.lottie.parser.moshi.a reader, float scale) {
        // Three starting token ordinals are accepted (0, 2 and 6); any other throws
        // IllegalArgumentException naming the token.
        int ordinal = reader.v().ordinal();
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 6) {
                    throw new IllegalArgumentException("Unknown point starts with " + reader.v());
                }
                float x = (float) reader.s();
                float y = (float) reader.s();
                while (reader.q()) {
                    reader.z();
                }
                // Both coordinates are multiplied by scale, e.g. (2, 3) with scale 2 gives (4, 6).
                return new PointF(x * scale, y * scale);
            }
            reader.n();
            // A missing key leaves its axis at 0.
            float x = 0.0f;
            float y = 0.0f;
            while (reader.q()) {
                int axis = reader.x(AXIS_NAMES);
                if (axis != 0) {
                    if (axis != 1) {
                        reader.y();
                        reader.z();
                    } else {
                        y = parseFloat(reader);
                    }
                } else {
                    x = parseFloat(reader);
                }
            }
            reader.p();
            return new PointF(x * scale, y * scale);
        }
        reader.m();
        float x = (float) reader.s();
        float y = (float) reader.s();
        // Values after the first two are consumed until END_ARRAY is next.
        while (reader.v() != JsonReader$Token.END_ARRAY) {
            reader.z();
        }
        reader.o();
        return new PointF(x * scale, y * scale);
    }

    /**
     * 解析坐标点列表。
     *
     * @param reader JSON 读取器
     * @param scale  缩放比例
     * @return 包含多个 PointF 的 ArrayList
     */
    public static ArrayList parsePointList(com.airbnb.lottie.parser.moshi.a reader, float scale) {
        ArrayList list = new ArrayList();
        reader.m();
        // Collects points while the next token is BEGIN_ARRAY, so an empty outer array yields an
        // empty list.
        while (reader.v() == JsonReader$Token.BEGIN_ARRAY) {
            reader.m();
            list.add(parsePoint(reader, scale));
            reader.o();
        }
        reader.o();
        return list;
    }

    /**
     * 解析浮点值。
     * 支持直接数值和包裹在数组中的数值。
     *
     * @param reader JSON 读取器
     * @return 浮点值
     */
    public static float parseFloat(com.airbnb.lottie.parser.moshi.a reader) {
        JsonReader$Token token = reader.v();
        int ordinal = token.ordinal();
        if (ordinal != 0) {
            if (ordinal != 6) {
                throw new IllegalArgumentException("Unknown value for token of type " + token);
            }
            return (float) reader.s();
        }
        reader.m();
        float value = (float) reader.s();
        // Only the first element of the array form is kept; the rest are consumed.
        while (reader.q()) {
            reader.z();
        }
        reader.o();
        return value;
    }
}
