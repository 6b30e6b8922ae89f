package app.core;

import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.media3.ui.PlayerControlView;

import com.example.baseproject.presentation.screen.post.EditPostFragment;
import com.example.baseproject.presentation.screen.preview.ResultFragment;
import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * kind picks both the cast and the handler, so target must be of the matching type or the cast
 * throws ClassCastException.
 */
public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {
   public final int kind;
   public final Object target;

   public LayoutChangeDispatcher(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

@Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
       // Kinds 0, 2 and 3 pass all eight bounds to the target's static helper; any kind above 3 or
       // negative is treated as ResultFragment.
       switch (this.kind) {
           case 0:
               CarouselLayoutManager.b((CarouselLayoutManager) this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
               break;

           case 1:
               // EditPostFragment: só quando os limites realmente mudaram
               if ((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
                   ((EditPostFragment) this.target).adjustVideoTransform();
               }
               break;

           case 2:
               PlayerControlView.a((PlayerControlView) this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
               break;

           case 3:
               PreviewView.b((PreviewView) this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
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
