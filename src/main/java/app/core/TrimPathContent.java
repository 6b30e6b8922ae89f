/*
 * Holds the animated start, end and offset values of a path trim and relays their updates. The
 * constructor builds a float animation for each value from the model, adds all three to the layer
 * and subscribes this object to each of them. When any of them changes, onValueChanged notifies
 * every registered listener in the order they were added.
 */
package app.core;

import com.airbnb.lottie.model.content.ShapeTrimPath$Type;

import java.util.ArrayList;
import java.util.List;

public final class TrimPathContent implements ContentModel, AnimationListener {

    public final FloatKeyframeAnimation startValue;
    public final FloatKeyframeAnimation endValue;
    public final FloatKeyframeAnimation offsetValue;
    public final boolean hidden;
    public final ShapeTrimPath$Type type;
    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    public final ArrayList listeners = new ArrayList();

    public TrimPathContent(BaseLayer layer, TrimPathModel model) {
        super();
        this.hidden = model.hidden;
        this.type = (ShapeTrimPath$Type)model.type;
        BaseKeyframeAnimation animation = model.start.createAnimation();
        this.startValue = (FloatKeyframeAnimation)animation;
        animation = ((AnimatableFloatValue)model.end).createAnimation();
        this.endValue = (FloatKeyframeAnimation)animation;
        animation = ((AnimatableFloatValue)model.offset).createAnimation();
        this.offsetValue = (FloatKeyframeAnimation)animation;
        layer.addAnimation(this.startValue);
        layer.addAnimation(this.endValue);
        layer.addAnimation(this.offsetValue);
        this.startValue.addUpdateListener((AnimationListener)this);
        this.endValue.addUpdateListener((AnimationListener)this);
        this.offsetValue.addUpdateListener((AnimationListener)this);
    }

    public void addListener(AnimationListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void onValueChanged() {
        // The size is read again on each pass, so a listener added during notification is called
        // in the same round.
        for(int i = 0; i < this.listeners.size(); ++i) {
            ((AnimationListener)this.listeners.get(i)).onValueChanged();
        }
    }

    @Override
    public void onContentsChanged(List contentsBefore, List contentsAfter) {
    }
}
