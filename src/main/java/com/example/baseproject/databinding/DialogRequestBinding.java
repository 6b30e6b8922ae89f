/*
 * Declares the data-binding type for the request dialog, with nine btn-prefixed text views, an
 * outlined send view, an edit field and a character-count label, and no binding variables. Its
 * static methods inflate or bind the dialog_request layout through the library's default
 * component, and subclasses supply the binding logic.
 */
package com.example.baseproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.baseproject.R;
import com.example.baseproject.common.TextOutlineView;

public abstract class DialogRequestBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAnime;

  @NonNull
  public final TextView btnBirthday;

  @NonNull
  public final TextView btnHoliday;

  @NonNull
  public final TextView btnJoy;

  @NonNull
  public final TextView btnLove;

  @NonNull
  public final TextView btnMagic;

  @NonNull
  public final TextView btnNaruto;

  @NonNull
  public final TextView btnNature;

  @NonNull
  public final TextView btnPeace;

  /**
   * The only view field of a project-specific type; the others are framework widgets.
   */
  @NonNull
  public final TextOutlineView btnSend;

  @NonNull
  public final EditText edtRequest;

  @NonNull
  public final TextView tvCharCount;

  public DialogRequestBinding(DataBindingComponent _bindingComponent, View _root,
      TextView btnAnime, TextView btnBirthday, TextView btnHoliday, TextView btnJoy,
      TextView btnLove, TextView btnMagic, TextView btnNaruto, TextView btnNature,
      TextView btnPeace, TextOutlineView btnSend, EditText edtRequest, TextView tvCharCount) {
    // Zero observed local fields: this layout has nothing for the library to watch for changes.
    super((Object) _bindingComponent, _root, 0);
    this.btnAnime = btnAnime;
    this.btnBirthday = btnBirthday;
    this.btnHoliday = btnHoliday;
    this.btnJoy = btnJoy;
    this.btnLove = btnLove;
    this.btnMagic = btnMagic;
    this.btnNaruto = btnNaruto;
    this.btnNature = btnNature;
    this.btnPeace = btnPeace;
    this.btnSend = btnSend;
    this.edtRequest = edtRequest;
    this.tvCharCount = tvCharCount;
  }

  @NonNull
  public static DialogRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // When attachToRoot is true the inflated layout is attached to root; with a null root the
    // views are only built.
    return ViewDataBinding.<DialogRequestBinding>inflateInternal(inflater, R.layout.dialog_request, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRequestBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return ViewDataBinding.<DialogRequestBinding>inflateInternal(inflater, R.layout.dialog_request, null, false, component);
  }

  public static DialogRequestBinding bind(@NonNull View view) {
    // Casts the library's result for this layout to this type.
    return (DialogRequestBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_request);
  }
}
