/*
 * Returns one of several fixed values, chosen by kind, when invoked as a Kotlin Function0.
 */
package app.core;

import androidx.lifecycle.ViewModelLazy;

import com.sdk.android_xcore.XCoreManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SwitchSupplier implements Function0 {
   public final int kind;

   public SwitchSupplier(int kind) {
      this.kind = kind;
   }

@Override
   public final Object invoke() {
       switch (this.kind) {
           case 0:
               // The 32 bytes hold eight 4-byte floats, exactly the four pairs below. Native byte
               // order lets native code reading the direct buffer see the floats as written.
               FloatBuffer buffer = ByteBuffer.allocateDirect(32)
                       .order(ByteOrder.nativeOrder())
                       .asFloatBuffer();
               // Quatro pares (x, y) de coordenadas
               buffer.put(new float[]{
                       0.0f, 1.0f,
                       1.0f, 1.0f,
                       0.0f, 0.0f,
                       1.0f, 0.0f
               });
               ((Buffer) buffer).position(0);
               // After the put the position is 8, so resetting it to 0 lets readers start at the
               // first coordinate. Each call allocates a fresh buffer.
               return buffer;

           case 1:
           case 2:
               return Unit.INSTANCE;

           case 3:
               return ViewModelLazy.a();

           // Any kind outside 0 to 3, including negatives, lands here.
           default:
               return XCoreManager.a();
       }
   }
}
