/*
 * Declares the data-binding type for the rate dialog: five star views, a title and a message text,
 * plus a nullable rating variable that concrete subclasses apply through setRating. Inflating and
 * binding go through the data binding library with its default component, and each result is cast
 * to this type.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;

public abstract class DialogRateBinding extends ViewDataBinding {
  /**
   * Read back by getRating; nothing in this class writes it, so it stays null until a subclass or
   * caller assigns it.
   */
  public Integer mRating;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final View star1;

  @NonNull
  public final View star2;

  @NonNull
  public final View star3;

  @NonNull
  public final View star4;

  @NonNull
  public final View star5;

  public DialogRateBinding(DataBindingComponent _bindingComponent, View _root,
      TextView titleText, TextView messageText, View star1, View star2, View star3, View star4,
      View star5) {
    // Passes zero as the count of observed local fields, so the library tracks no observable
    // objects for this layout.
    super((Object) _bindingComponent, _root, 0);
    this.titleText = titleText;
    this.messageText = messageText;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
  }

  /**
   * Each subclass supplies the body; null is an allowed value.
   */
  public abstract void setRating(@Nullable Integer rating);

  @Nullable
  public Integer getRating() {
    return mRating;
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.<DialogRateBinding>inflateInternal(inflater, R.layout.dialog_rate, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.<DialogRateBinding>inflateInternal(inflater, R.layout.dialog_rate, null, false, component);
  }

  public static DialogRateBinding bind(@NonNull View view) {
    return (DialogRateBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_rate);
  }
}
