/*
 * Wraps a view's property animator behind a weak reference, so the helper never keeps the view
 * alive. Each setter looks up the view, does nothing once it is gone, and returns the helper so
 * calls can be chained. How listeners are set up depends on the platform level. From Jelly Bean
 * the caller's listener is attached directly; older levels store it in a view tag and attach a
 * TagDelegatingListener that reads it back on each callback. The package-private startRunnable,
 * endRunnable and layerType fields are state that the delegate consumes around each start and end.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

public final class ViewAnimationHelper {
  /**
   * Weak so the helper does not hold a detached view; every method must null-check the result of
   * get.
   */
  private WeakReference<View> viewRef;

  Runnable startRunnable = null;

  Runnable endRunnable = null;

  /**
   * -1 means there is no layer type to restore; the delegate acts only on values above -1.
   */
  int layerType = -1;

  ViewAnimationHelper(View view) {
    viewRef = new WeakReference<>(view);
  }

  /**
   * A null listener clears any listener already on the animator rather than leaving the previous
   * one in place.
   */
  private void attachListener(View view, final ViewAnimatorListener listener) {
    if (listener != null) {
      view.animate().setListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationCancel(Animator animation) {
          listener.onCancel(view);
        }

        @Override public void onAnimationEnd(Animator animation) {
          listener.onEnd(view);
        }

        @Override public void onAnimationStart(Animator animation) {
          listener.onStart(view);
        }
      });
    } else {
      view.animate().setListener(null);
    }
  }

  public ViewAnimationHelper setAlpha(float alpha) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().alpha(alpha);
    }
    return this;
  }

  public void cancel2() {
    View view = viewRef.get();
    if (view != null) {
      view.animate().cancel();
    }
  }

  /**
   * Returns 0 once the view has been collected, which looks the same as a real zero duration.
   */
  public long getDuration2() {
    View view = viewRef.get();
    if (view != null) {
      return view.animate().getDuration();
    }
    return 0;
  }

  public ViewAnimationHelper setDuration2(long duration) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().setDuration(duration);
    }
    return this;
  }

  public ViewAnimationHelper setInterpolator2(Interpolator interpolator) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().setInterpolator(interpolator);
    }
    return this;
  }

  public ViewAnimationHelper setListener2(ViewAnimatorListener listener) {
    View view = viewRef.get();
    if (view != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        attachListener(view, listener);
      } else {
        // Older platforms: keep the listener in a view tag and route callbacks through a delegate
        view.setTag(2113929216, listener);
        // The animator sees only the delegate, which reads the tag on every callback, so replacing
        // the tag later changes which listener gets the events.
        attachListener(view, new TagDelegatingListener(this));
      }
    }
    return this;
  }

  public ViewAnimationHelper setStartDelay2(long startDelay) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().setStartDelay(startDelay);
    }
    return this;
  }

  public ViewAnimationHelper setUpdateListener2(ViewUpdateCallback updateListener) {
    final View view = viewRef.get();
    if (view != null) {
      // Below KitKat the update listener is ignored entirely, and the helper is still returned for
      // chaining.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        ValueAnimator.AnimatorUpdateListener listener = null;
        // Passing null leaves listener null, which clears an update listener set earlier.
        if (updateListener != null) {
          listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
              updateListener.onUpdate(view);
            }
          };
        }
        view.animate().setUpdateListener(listener);
      }
    }
    return this;
  }

  public void start2() {
    View view = viewRef.get();
    if (view != null) {
      view.animate().start();
    }
  }

  public ViewAnimationHelper setTranslationY(float translation) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().translationY(translation);
    }
    return this;
  }

  /**
   * Sends animator callbacks to whatever ViewAnimatorListener sits in the view tag, wrapping start
   * and end with the owner's one-shot runnables and layer handling.
   */
  static class TagDelegatingListener implements ViewAnimatorListener {

    ViewAnimationHelper owner;

    /**
     * Set once end work has run and reset on each start, so below Jelly Bean the end handling
     * happens at most once per start.
     */
    boolean handled;

    TagDelegatingListener(ViewAnimationHelper owner) {
      this.owner = owner;
    }

    @Override public void onCancel(View view) {
      Object tag = view.getTag(2113929216);
      ViewAnimatorListener vl = null;
      if (tag instanceof ViewAnimatorListener) {
        vl = (ViewAnimatorListener) tag;
      }
      if (vl != null) {
        vl.onCancel(view);
      }
    }

    @SuppressLint("WrongConstant")
    @Override public void onEnd(View view) {
      // Restores the saved layer type, then resets it to -1 so the restore happens only once.
      if (owner.layerType > -1) {
        view.setLayerType(owner.layerType, null);
        owner.layerType = -1;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || !handled) {
        if (owner.endRunnable != null) {
          // The field is cleared before the runnable runs, so it fires only once even if running
          // it leads to another end callback.
          Runnable r = owner.endRunnable;
          owner.endRunnable = null;
          r.run();
        }
        Object tag = view.getTag(2113929216);
        ViewAnimatorListener vl = null;
        if (tag instanceof ViewAnimatorListener) {
          vl = (ViewAnimatorListener) tag;
        }
        if (vl != null) {
          vl.onEnd(view);
        }

        handled = true;
      }
    }

    @Override public void onStart(View view) {
      handled = false;
      if (owner.layerType > -1) {
        // While a layer type is saved, the view switches to a hardware layer for the animation;
        // onEnd puts the saved type back.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      }
      if (owner.startRunnable != null) {
        Runnable r = owner.startRunnable;
        owner.startRunnable = null;
        r.run();
      }
      // A tag that is missing or of another type is skipped, and the callback then reaches no
      // caller listener.
      Object tag = view.getTag(2113929216);
      ViewAnimatorListener vl = null;
      if (tag instanceof ViewAnimatorListener) {
        vl = (ViewAnimatorListener) tag;
      }
      if (vl != null) {
        vl.onStart(view);
      }
    }
  }
}
