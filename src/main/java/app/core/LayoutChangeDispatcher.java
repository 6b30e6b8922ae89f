/*
 * Forwards a view's layout changes to a fragment so it can recompute its video or texture
 * transform. This happens only when the view's bounds actually moved or resized.
 */
package app.core;

import android.view.View;


import com.example.baseproject.presentation.screen.post.EditPostFragment;
import com.example.baseproject.presentation.screen.preview.ResultFragment;

public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {
   public final int kind;
   public final Object target;

   /**
    * The target must match the kind: an EditPostFragment for kind 1 and a ResultFragment for any
    * other kind. Otherwise the cast in onLayoutChange throws ClassCastException.
    */
   public LayoutChangeDispatcher(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

@Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
       // Any kind but 1 is treated as ResultFragment.
       switch (this.kind) {
           case 1:
               // EditPostFragment: só quando os limites realmente mudaram
               if ((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
                   ((EditPostFragment) this.target).adjustVideoTransform();
               }
               break;

           default:
               // ResultFragment: só quando os limites realmente mudaram
               if ((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
                   ((ResultFragment) this.target).applyTextureTransform(true);
               }
               break;
       }
   }
}
