/*
 * Function0 whose index, fixed at construction, selects what invoke returns. It returns Unit for
 * the listed indices 0–7 and 26–28. Index 8 gives a new OkHttpClient and index 17 a new Handler on
 * the main looper. Every other index gives a new direct float buffer of four corner points. Each
 * call builds a fresh object for 8, 17 and the default case instead of caching one.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;


import com.example.baseproject.presentation.MainActivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;


import okhttp3.OkHttpClient;


public final class SingletonProvider implements Function0 {
    public final int index;

    public SingletonProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            case 2:
                return Unit.INSTANCE;
            case 3:
                return Unit.INSTANCE;
            case 4:
                return Unit.INSTANCE;
            case 5:
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
            case 7:
                return Unit.INSTANCE;
            case 8:
                return new OkHttpClient();
            case 17: {
                MainActivity instance = MainActivity.instance;
                // The Handler is bound to the main looper, so work posted to it runs on the main
                // thread.
                return new Handler(Looper.getMainLooper());
            }
            case 26:
                return Unit.INSTANCE;
            case 27:
                return Unit.INSTANCE;
            case 28:
                return Unit.INSTANCE;
            // Any index not listed above builds a new vertex buffer.
            default:
                // Four x/y corner points in native byte order
                FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(32)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                // put advances the position to 8. The position is then reset to 0 so readers see
                // all eight values. The call goes through Buffer so that it binds to
                // Buffer.position(int).
                vertexBuffer.put(new float[]{
                        -0.5f, -0.5f,
                         0.5f, -0.5f,
                        -0.5f,  0.5f,
                         0.5f,  0.5f
                });
                ((Buffer) vertexBuffer).position(0);
                return vertexBuffer;
        }
    }
}
