/*
 * Turns an inflated Android layout into its typed binding object by routing a resource id through
 * a small local code and then a per-layout branch. A static block fills INTERNAL_LAYOUT_ID_LOOKUP,
 * which maps R.layout ids to the codes 1–25. getDataBinder looks the layout up there and requires
 * the root view's tag to equal the matching "layout/<name>_0" string. It then has
 * MapperAccess.mapBindings gather the layout's views into an index-ordered array, casts them, and
 * passes a subset to that layout's BindingImpl constructor. Each branch then, in the same order,
 * sets the dirty-flag word, clears tags on the root or on named binding fields, attaches the
 * binding with MapperAccess.setRootTag and calls invalidateAll. getLayoutId and
 * convertBrIdToString translate through the LayoutMap and BrIdStrings tables, and
 * collectDependencies names three further mappers.
 */
package com.example.baseproject;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.MapperAccess;
import androidx.databinding.ViewDataBinding;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.baseproject.common.TextOutlineView;
import com.example.baseproject.databinding.DialogConfirmBindingImpl;
import com.example.baseproject.databinding.DialogIssueBindingImpl;
import com.example.baseproject.databinding.DialogOtherIssueBindingImpl;
import com.example.baseproject.databinding.DialogRateBindingImpl;
import com.example.baseproject.databinding.DialogRateThankBindingImpl;
import com.example.baseproject.databinding.DialogRequestBindingImpl;
import com.example.baseproject.databinding.DialogRewardBindingImpl;
import com.example.baseproject.databinding.ItemBannerIapBindingImpl;
import com.example.baseproject.databinding.ItemBannerRequestTemplateBindingImpl;
import com.example.baseproject.databinding.ItemCategoryChooseTemplateBindingImpl;
import com.example.baseproject.databinding.ItemCategoryPagerBindingImpl;
import com.example.baseproject.databinding.ItemChooseTemplateBindingImpl;
import com.example.baseproject.databinding.ItemCommentBindingImpl;
import com.example.baseproject.databinding.ItemCreateCustomItemBindingImpl;
import com.example.baseproject.databinding.ItemGameTypeBindingImpl;
import com.example.baseproject.databinding.ItemHomeTrendingBindingImpl;
import com.example.baseproject.databinding.ItemHomeTrendingNativeBindingImpl;
import com.example.baseproject.databinding.ItemMusicBindingImpl;
import com.example.baseproject.databinding.ItemNotificationHeaderBindingImpl;
import com.example.baseproject.databinding.ItemNotificationRowBindingImpl;
import com.example.baseproject.databinding.ItemRecordedBindingImpl;
import com.example.baseproject.databinding.ItemTemplateAnimeBindingImpl;
import com.example.baseproject.databinding.ItemTemplateBindingImpl;
import com.example.baseproject.databinding.ItemTemplateResultBindingImpl;
import com.example.baseproject.databinding.ItemTrendingDetailBindingImpl;
import com.example.baseproject.helper.view.CartoonTextView;
import com.example.baseproject.presentation.customview.PercentageCardView;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

import app.core.BrIdStrings;
import app.core.CommonHelper;
import app.core.LayoutMap;

/**
 * Holds no instance state of its own; every lookup goes through static tables, so any instance
 * gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local codes run from 1 upward with no gaps, and none is 0. SparseIntArray.get returns 0
   * for a key it lacks, and getDataBinder treats 0 as a layout this mapper does not know. A new
   * layout needs the next unused code, a put in the static block and a case in the switch.
   */
  private static final int LAYOUT_DIALOGCONFIRM = 1;

  private static final int LAYOUT_DIALOGISSUE = 2;

  private static final int LAYOUT_DIALOGOTHERISSUE = 3;

  private static final int LAYOUT_DIALOGRATE = 4;

  private static final int LAYOUT_DIALOGRATETHANK = 5;

  private static final int LAYOUT_DIALOGREQUEST = 6;

  private static final int LAYOUT_DIALOGREWARD = 7;

  private static final int LAYOUT_ITEMBANNERIAP = 8;

  private static final int LAYOUT_ITEMBANNERREQUESTTEMPLATE = 9;

  private static final int LAYOUT_ITEMCATEGORYCHOOSETEMPLATE = 10;

  private static final int LAYOUT_ITEMCATEGORYPAGER = 11;

  private static final int LAYOUT_ITEMCHOOSETEMPLATE = 12;

  private static final int LAYOUT_ITEMCOMMENT = 13;

  private static final int LAYOUT_ITEMCREATECUSTOMITEM = 14;

  private static final int LAYOUT_ITEMGAMETYPE = 15;

  private static final int LAYOUT_ITEMHOMETRENDING = 16;

  private static final int LAYOUT_ITEMHOMETRENDINGNATIVE = 17;

  private static final int LAYOUT_ITEMMUSIC = 18;

  private static final int LAYOUT_ITEMNOTIFICATIONHEADER = 19;

  private static final int LAYOUT_ITEMNOTIFICATIONROW = 20;

  private static final int LAYOUT_ITEMRECORDED = 21;

  private static final int LAYOUT_ITEMTEMPLATE = 22;

  private static final int LAYOUT_ITEMTEMPLATEANIME = 23;

  private static final int LAYOUT_ITEMTEMPLATERESULT = 24;

  /**
   * The highest code, 25, equals both the number of puts below and the initial capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static final int LAYOUT_ITEMTRENDINGDETAIL = 25;

  /**
   * Keys are R.layout resource ids and values are the local codes above. A capacity of 25 fits
   * every entry, so the array does not have to grow while the static block runs. The field is
   * public and the array is mutable, so any later put changes which layouts getDataBinder accepts.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each put pairs one layout resource with its code, and that pairing must agree with the
    // switch in getDataBinder. For example, R.layout.dialog_rate is stored as 4 and so reaches
    // case LAYOUT_DIALOGRATE. A second put for the same key would overwrite the first value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.dialog_confirm, LAYOUT_DIALOGCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.dialog_issue, LAYOUT_DIALOGISSUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.dialog_other_issue, LAYOUT_DIALOGOTHERISSUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.dialog_rate, LAYOUT_DIALOGRATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.dialog_rate_thank, LAYOUT_DIALOGRATETHANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.dialog_request, LAYOUT_DIALOGREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.dialog_reward, LAYOUT_DIALOGREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_banner_iap, LAYOUT_ITEMBANNERIAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_banner_request_template, LAYOUT_ITEMBANNERREQUESTTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_category_choose_template, LAYOUT_ITEMCATEGORYCHOOSETEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_category_pager, LAYOUT_ITEMCATEGORYPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_choose_template, LAYOUT_ITEMCHOOSETEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_comment, LAYOUT_ITEMCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_create_custom_item, LAYOUT_ITEMCREATECUSTOMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_game_type, LAYOUT_ITEMGAMETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_home_trending, LAYOUT_ITEMHOMETRENDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_home_trending_native, LAYOUT_ITEMHOMETRENDINGNATIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_music, LAYOUT_ITEMMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_notification_header, LAYOUT_ITEMNOTIFICATIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_notification_row, LAYOUT_ITEMNOTIFICATIONROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_recorded, LAYOUT_ITEMRECORDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_template, LAYOUT_ITEMTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_template_anime, LAYOUT_ITEMTEMPLATEANIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_template_result, LAYOUT_ITEMTEMPLATERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.baseproject.R.layout.item_trending_detail, LAYOUT_ITEMTRENDINGDETAIL);
  }

  /**
   * Builds the binding for a layout inflated as a single root view. Returns null when layoutId is
   * absent from the lookup table. Throws RuntimeException when the root has no tag, and
   * IllegalArgumentException when the tag differs from the one string each layout accepts.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that was never stored yields 0 here, which fails the test below and falls through to
    // the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Because every stored code is between 1 and 25, the > 0 test separates known layouts from
    // misses without a separate contains check.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout with a null tag fails here, before any branch runs, so no cast or
        // constructor is reached. The message is the same for every layout.
        throw new RuntimeException("view must have a tag");
      }
      // Each branch maps the bound views, checks their types and builds the binding directly.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGCONFIRM: {
          // equals is called on the literal, so a tag that is not a String just fails the match
          // and reaches the throw below instead of raising ClassCastException.
          if ("layout/dialog_confirm_0".equals(tag)) {
            Object viewsWithIds = DialogConfirmBindingImpl.sViewsWithIds;
            // The third argument is the length of the returned array. Here it is 8, so slots 0 to
            // 7 exist, and reading an index of 8 or more would throw
            // ArrayIndexOutOfBoundsException.
            Object[] bindings = MapperAccess.mapBindings(component, view, 8, null, DialogConfirmBindingImpl.sViewsWithIds);
            // A view whose class differs from the cast type throws ClassCastException at its cast,
            // while an empty slot passes the cast as null.
            ConstraintLayout constraint1 = (ConstraintLayout) bindings[1];
            AppCompatButton button6 = (AppCompatButton) bindings[6];
            AppCompatButton button7 = (AppCompatButton) bindings[7];
            AppCompatImageView image2 = (AppCompatImageView) bindings[2];
            LinearLayout linear5 = (LinearLayout) bindings[5];
            ConstraintLayout constraint0 = (ConstraintLayout) bindings[0];
            AppCompatTextView text4 = (AppCompatTextView) bindings[4];
            AppCompatTextView text3 = (AppCompatTextView) bindings[3];
            // The constructor's parameter order, not index order, decides which view fills which
            // field: button6 and button7 come before image2, and constraint1 comes after linear5.
            // Swapping two arguments of the same type would still compile but bind the wrong
            // views.
            DialogConfirmBindingImpl binding = new DialogConfirmBindingImpl(component, view, button6, button7,
                image2, linear5, constraint1, text3, text4);
            // -1L has all 64 bits set, so no bit of the flag word starts cleared before
            // invalidateAll runs.
            binding.mDirtyFlags = -1L;
            // The root is cleared through constraint0, which is the same array slot, bindings[0],
            // that other branches cast inline.
            constraint0.setTag(null);
            // In every branch, setRootTag comes after the tag clearing and before invalidateAll.
            // Edits to a branch should keep that order.
            MapperAccess.setRootTag(binding, view);
            // invalidateAll is the last step, once the binding has its fields, flags and root
            // association.
            binding.invalidateAll();
            return binding;
          }
          // Reached for a known layout whose tag is any other value, for instance a string ending
          // in _1. The tag and the message text are joined by CommonHelper.concatObject.
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for dialog_confirm is invalid. Received: "));
        }
        // dialog_issue requests 19 slots. Odd indices 3 to 17 hold ImageViews and even indices 2
        // to 16 hold LinearLayouts, eight of each. The constructor takes text1, then the eight
        // images in ascending order, then the eight layouts.
        case  LAYOUT_DIALOGISSUE: {
          if ("layout/dialog_issue_0".equals(tag)) {
            Object viewsWithIds = DialogIssueBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 19, null, DialogIssueBindingImpl.sViewsWithIds);
            TextView text18 = (TextView) bindings[18];
            ImageView image3 = (ImageView) bindings[3];
            ImageView image5 = (ImageView) bindings[5];
            ImageView image7 = (ImageView) bindings[7];
            ImageView image9 = (ImageView) bindings[9];
            ImageView image11 = (ImageView) bindings[11];
            ImageView image13 = (ImageView) bindings[13];
            ImageView image15 = (ImageView) bindings[15];
            ImageView image17 = (ImageView) bindings[17];
            LinearLayout linear2 = (LinearLayout) bindings[2];
            LinearLayout linear4 = (LinearLayout) bindings[4];
            LinearLayout linear6 = (LinearLayout) bindings[6];
            LinearLayout linear8 = (LinearLayout) bindings[8];
            LinearLayout linear10 = (LinearLayout) bindings[10];
            LinearLayout linear12 = (LinearLayout) bindings[12];
            LinearLayout linear14 = (LinearLayout) bindings[14];
            LinearLayout linear16 = (LinearLayout) bindings[16];
            TextView text1 = (TextView) bindings[1];
            // Because all eight images share one type, as do all eight layouts, a slip in their
            // argument order would go unnoticed at compile time and at run time.
            DialogIssueBindingImpl binding = new DialogIssueBindingImpl(component, view, text1, image3, image5,
                image7, image9, image11, image13, image15, linear2, linear4, linear6, linear8, linear10, linear12,
                linear14, linear16);
            binding.mDirtyFlags = -1L;
            ((LinearLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for dialog_issue is invalid. Received: "));
        }
        // dialog_other_issue uses 7 slots. Its root at index 0 is a LinearLayout, and the
        // constructor takes text1, text2, edit3 and text4 in index order.
        case  LAYOUT_DIALOGOTHERISSUE: {
          if ("layout/dialog_other_issue_0".equals(tag)) {
            Object viewsWithIds = DialogOtherIssueBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 7, null,
                DialogOtherIssueBindingImpl.sViewsWithIds);
            TextView text6 = (TextView) bindings[6];
            TextView text5 = (TextView) bindings[5];
            EditText edit3 = (EditText) bindings[3];
            TextView text2 = (TextView) bindings[2];
            TextView text1 = (TextView) bindings[1];
            TextView text4 = (TextView) bindings[4];
            DialogOtherIssueBindingImpl binding = new DialogOtherIssueBindingImpl(component, view, text1, text2,
                edit3, text4);
            binding.mDirtyFlags = -1L;
            ((LinearLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for dialog_other_issue is invalid. Received: "));
        }
        // dialog_rate uses 11 slots with a Flow helper at index 8. The five plain View slots 1 to
        // 5 reach the constructor after text9 and text10.
        case  LAYOUT_DIALOGRATE: {
          if ("layout/dialog_rate_0".equals(tag)) {
            Object viewsWithIds = DialogRateBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 11, null, DialogRateBindingImpl.sViewsWithIds);
            TextView text9 = (TextView) bindings[9];
            TextView text10 = (TextView) bindings[10];
            Flow flow8 = (Flow) bindings[8];
            TextView text7 = (TextView) bindings[7];
            TextView text6 = (TextView) bindings[6];
            View view1 = (View) bindings[1];
            View view2 = (View) bindings[2];
            View view3 = (View) bindings[3];
            View view4 = (View) bindings[4];
            View view5 = (View) bindings[5];
            DialogRateBindingImpl binding = new DialogRateBindingImpl(component, view, text9, text10, view1,
                view2, view3, view4, view5);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            // Unlike most branches, five star fields are cleared as well as the root. Each is read
            // back from the finished binding, so a field the constructor left null would throw
            // NullPointerException here.
            binding.star1.setTag(null);
            binding.star2.setTag(null);
            binding.star3.setTag(null);
            binding.star4.setTag(null);
            binding.star5.setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for dialog_rate is invalid. Received: "));
        }
        // dialog_rate_thank uses only 2 slots, the root LinearLayout at 0 and a TextView at 1. Its
        // constructor gets no views beyond component and view, only an int.
        case  LAYOUT_DIALOGRATETHANK: {
          if ("layout/dialog_rate_thank_0".equals(tag)) {
            Object viewsWithIds = DialogRateThankBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 2, null,
                DialogRateThankBindingImpl.sViewsWithIds);
            TextView text1 = (TextView) bindings[1];
            DialogRateThankBindingImpl binding = new DialogRateThankBindingImpl(component, view, 0);
            binding.mDirtyFlags = -1L;
            ((LinearLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for dialog_rate_thank is invalid. Received: "));
        }
        // dialog_request uses 18 slots. The constructor receives ten TextViews together with the
        // TextOutlineView at index 17 and the EditText at index 15, in an order unrelated to their
        // indices.
        case  LAYOUT_DIALOGREQUEST: {
          if ("layout/dialog_request_0".equals(tag)) {
            Object viewsWithIds = DialogRequestBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 18, null, DialogRequestBindingImpl.sViewsWithIds);
            TextView text6 = (TextView) bindings[6];
            TextView text10 = (TextView) bindings[10];
            TextView text8 = (TextView) bindings[8];
            TextView text12 = (TextView) bindings[12];
            TextView text11 = (TextView) bindings[11];
            TextView text7 = (TextView) bindings[7];
            TextView text5 = (TextView) bindings[5];
            TextView text9 = (TextView) bindings[9];
            TextView text13 = (TextView) bindings[13];
            TextOutlineView outlineText17 = (TextOutlineView) bindings[17];
            EditText edit15 = (EditText) bindings[15];
            Flow flow4 = (Flow) bindings[4];
            TextView text3 = (TextView) bindings[3];
            TextView text16 = (TextView) bindings[16];
            TextView text14 = (TextView) bindings[14];
            TextView text2 = (TextView) bindings[2];
            TextView text1 = (TextView) bindings[1];
            DialogRequestBindingImpl binding = new DialogRequestBindingImpl(component, view, text6, text10,
                text8, text12, text11, text7, text5, text9, text13, outlineText17, edit15, text16);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for dialog_request is invalid. Received: "));
        }
        // dialog_reward uses 8 slots with a LottieAnimationView at index 6. The constructor takes
        // linear5, linear3, text7 and text4.
        case  LAYOUT_DIALOGREWARD: {
          if ("layout/dialog_reward_0".equals(tag)) {
            Object viewsWithIds = DialogRewardBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 8, null, DialogRewardBindingImpl.sViewsWithIds);
            LottieAnimationView lottie6 = (LottieAnimationView) bindings[6];
            LinearLayout linear5 = (LinearLayout) bindings[5];
            LinearLayout linear3 = (LinearLayout) bindings[3];
            TextView text2 = (TextView) bindings[2];
            TextView text1 = (TextView) bindings[1];
            TextView text7 = (TextView) bindings[7];
            TextView text4 = (TextView) bindings[4];
            DialogRewardBindingImpl binding = new DialogRewardBindingImpl(component, view, linear5, linear3,
                text7, text4);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for dialog_reward is invalid. Received: "));
        }
        // This impl names its index table viewIdIndices and its flag field dirtyFlags, unlike the
        // dialog branches. Each branch has to use the names its own class declares.
        case  LAYOUT_ITEMBANNERIAP: {
          if ("layout/item_banner_iap_0".equals(tag)) {
            Object viewsWithIds = ItemBannerIapBindingImpl.viewIdIndices;
            // 6 slots, indices 0 to 5. The constructor receives the three TextViews at 5, 2 and 4
            // in that order.
            Object[] bindings = MapperAccess.mapBindings(component, view, 6, null, ItemBannerIapBindingImpl.viewIdIndices);
            ImageView image1 = (ImageView) bindings[1];
            ImageView image3 = (ImageView) bindings[3];
            TextView text5 = (TextView) bindings[5];
            TextView text2 = (TextView) bindings[2];
            TextView text4 = (TextView) bindings[4];
            ItemBannerIapBindingImpl binding = new ItemBannerIapBindingImpl(component, view, text5, text2,
                text4);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_banner_iap is invalid. Received: "));
        }
        // 5 slots, indices 0 to 4. Like dialog_rate_thank, the constructor takes only component,
        // view and an int.
        case  LAYOUT_ITEMBANNERREQUESTTEMPLATE: {
          if ("layout/item_banner_request_template_0".equals(tag)) {
            Object viewsWithIds = ItemBannerRequestTemplateBindingImpl.viewIdIndices;
            Object[] bindings = MapperAccess.mapBindings(component, view, 5, null,
                ItemBannerRequestTemplateBindingImpl.viewIdIndices);
            ImageView image1 = (ImageView) bindings[1];
            ImageView image2 = (ImageView) bindings[2];
            ImageView image4 = (ImageView) bindings[4];
            TextView text3 = (TextView) bindings[3];
            ItemBannerRequestTemplateBindingImpl binding = new ItemBannerRequestTemplateBindingImpl(component,
                view, 0);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_banner_request_template is invalid. Received: "));
        }
        // 2 slots. The TextView at index 1 is the one view handed to the constructor.
        case  LAYOUT_ITEMCATEGORYCHOOSETEMPLATE: {
          if ("layout/item_category_choose_template_0".equals(tag)) {
            Object viewsWithIds = ItemCategoryChooseTemplateBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 2, null,
                ItemCategoryChooseTemplateBindingImpl.sViewsWithIds);
            TextView text1 = (TextView) bindings[1];
            ItemCategoryChooseTemplateBindingImpl binding = new ItemCategoryChooseTemplateBindingImpl(component,
                view, text1);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_category_choose_template is invalid. Received: "));
        }
        // 3 slots: the root, a LinearLayout at 1 and a RecyclerView at 2, with the last two passed
        // on in that order.
        case  LAYOUT_ITEMCATEGORYPAGER: {
          if ("layout/item_category_pager_0".equals(tag)) {
            Object viewsWithIds = ItemCategoryPagerBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 3, null,
                ItemCategoryPagerBindingImpl.sViewsWithIds);
            LinearLayout linear1 = (LinearLayout) bindings[1];
            RecyclerView recycler2 = (RecyclerView) bindings[2];
            ItemCategoryPagerBindingImpl binding = new ItemCategoryPagerBindingImpl(component, view, linear1,
                recycler2);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_category_pager is invalid. Received: "));
        }
        // 14 slots, including a PercentageCardView at 1, a ShapeableImageView at 2 and a
        // LottieAnimationView at 13. The constructor takes seven of the cast views, ordered as its
        // parameters require.
        case  LAYOUT_ITEMCHOOSETEMPLATE: {
          if ("layout/item_choose_template_0".equals(tag)) {
            Object viewsWithIds = ItemChooseTemplateBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 14, null,
                ItemChooseTemplateBindingImpl.sViewsWithIds);
            ConstraintLayout constraint3 = (ConstraintLayout) bindings[3];
            ConstraintLayout constraint5 = (ConstraintLayout) bindings[5];
            PercentageCardView card1 = (PercentageCardView) bindings[1];
            ImageView image10 = (ImageView) bindings[10];
            LinearLayout linear9 = (LinearLayout) bindings[9];
            LinearLayout linear7 = (LinearLayout) bindings[7];
            LottieAnimationView lottie13 = (LottieAnimationView) bindings[13];
            ImageFilterView filterImage12 = (ImageFilterView) bindings[12];
            TextView text8 = (TextView) bindings[8];
            ShapeableImageView shapeImage2 = (ShapeableImageView) bindings[2];
            TextView text4 = (TextView) bindings[4];
            TextView text11 = (TextView) bindings[11];
            View view6 = (View) bindings[6];
            ItemChooseTemplateBindingImpl binding = new ItemChooseTemplateBindingImpl(component, view, constraint3,
                constraint5, image10, text4, shapeImage2, text11, filterImage12);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_choose_template is invalid. Received: "));
        }
        // 5 slots. The constructor takes filterImage3, text2, text4 and text1 in that order, not
        // by index.
        case  LAYOUT_ITEMCOMMENT: {
          if ("layout/item_comment_0".equals(tag)) {
            Object viewsWithIds = ItemCommentBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 5, null, ItemCommentBindingImpl.sViewsWithIds);
            ImageFilterView filterImage3 = (ImageFilterView) bindings[3];
            TextView text2 = (TextView) bindings[2];
            TextView text4 = (TextView) bindings[4];
            TextView text1 = (TextView) bindings[1];
            ItemCommentBindingImpl binding = new ItemCommentBindingImpl(component, view, filterImage3, text2, text4,
                text1);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            // The two text fields are read from the built binding and cleared along with the root,
            // so either one being null would throw NullPointerException.
            binding.textUsername.setTag(null);
            binding.textContent.setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_comment is invalid. Received: "));
        }
        // 2 slots, with an ImageFilterView at index 1. The constructor receives only component,
        // view and an int.
        case  LAYOUT_ITEMCREATECUSTOMITEM: {
          if ("layout/item_create_custom_item_0".equals(tag)) {
            Object viewsWithIds = ItemCreateCustomItemBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 2, null,
                ItemCreateCustomItemBindingImpl.sViewsWithIds);
            ImageFilterView filterImage1 = (ImageFilterView) bindings[1];
            ItemCreateCustomItemBindingImpl binding = new ItemCreateCustomItemBindingImpl(component, view, 0);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_create_custom_item is invalid. Received: "));
        }
        // Here the index table is named viewIds. 2 slots, with a TextView at index 1.
        case  LAYOUT_ITEMGAMETYPE: {
          if ("layout/item_game_type_0".equals(tag)) {
            Object viewsWithIds = ItemGameTypeBindingImpl.viewIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 2, null, ItemGameTypeBindingImpl.viewIds);
            TextView text1 = (TextView) bindings[1];
            ItemGameTypeBindingImpl binding = new ItemGameTypeBindingImpl(component, view, 0);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_game_type is invalid. Received: "));
        }
        // 6 slots. Only view5, from index 5, goes to the constructor.
        case  LAYOUT_ITEMHOMETRENDING: {
          if ("layout/item_home_trending_0".equals(tag)) {
            Object viewsWithIds = ItemHomeTrendingBindingImpl.viewIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 6, null,
                ItemHomeTrendingBindingImpl.viewIds);
            LottieAnimationView lottie2 = (LottieAnimationView) bindings[2];
            ImageFilterView filterImage3 = (ImageFilterView) bindings[3];
            ImageFilterView filterImage1 = (ImageFilterView) bindings[1];
            TextView text4 = (TextView) bindings[4];
            View view5 = (View) bindings[5];
            ItemHomeTrendingBindingImpl binding = new ItemHomeTrendingBindingImpl(component, view, view5);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_home_trending is invalid. Received: "));
        }
        // 3 slots: the root FrameLayout at 0, another FrameLayout at 1 and a View at 2. All three
        // reach the constructor.
        case  LAYOUT_ITEMHOMETRENDINGNATIVE: {
          if ("layout/item_home_trending_native_0".equals(tag)) {
            Object viewsWithIds = ItemHomeTrendingNativeBindingImpl.viewIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 3, null,
                ItemHomeTrendingNativeBindingImpl.viewIds);
            // This layout's root is itself a bound field, frame0 at index 0, so it is cleared
            // below as viewLayout instead of through bindings[0].
            View view2 = (View) bindings[2];
            FrameLayout frame1 = (FrameLayout) bindings[1];
            FrameLayout frame0 = (FrameLayout) bindings[0];
            ItemHomeTrendingNativeBindingImpl binding = new ItemHomeTrendingNativeBindingImpl(component, view,
                view2, frame1, frame0);
            binding.dirtyFlags = -1L;
            binding.viewLayout.setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_home_trending_native is invalid. Received: "));
        }
        // 6 slots. The root ConstraintLayout at index 0 is among the six views passed to the
        // constructor, and its tag clearing goes through the binding's songsCl field.
        case  LAYOUT_ITEMMUSIC: {
          if ("layout/item_music_0".equals(tag)) {
            Object viewsWithIds = ItemMusicBindingImpl.viewIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 6, null, ItemMusicBindingImpl.viewIds);
            View view1 = (View) bindings[1];
            ImageView image3 = (ImageView) bindings[3];
            ImageFilterView filterImage4 = (ImageFilterView) bindings[4];
            ImageFilterView filterImage2 = (ImageFilterView) bindings[2];
            ConstraintLayout constraint0 = (ConstraintLayout) bindings[0];
            CartoonTextView cartoonText5 = (CartoonTextView) bindings[5];
            ItemMusicBindingImpl binding = new ItemMusicBindingImpl(component, view, view1, filterImage2, image3,
                filterImage4, constraint0, cartoonText5);
            binding.dirtyFlags = -1L;
            binding.songsCl.setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_music is invalid. Received: "));
        }
        // No index table is given and one slot is requested, so index 0 is the only entry. It is
        // read straight from the returned array and cast to TextView.
        case  LAYOUT_ITEMNOTIFICATIONHEADER: {
          if ("layout/item_notification_header_0".equals(tag)) {
            TextView text0 = (TextView) MapperAccess.mapBindings(component, view, 1, null, null)[0];
            ItemNotificationHeaderBindingImpl binding = new ItemNotificationHeaderBindingImpl(component, view,
                text0);
            binding.dirtyFlags = -1L;
            // headerText is read back from the built binding, so a null field would throw
            // NullPointerException.
            binding.headerText.setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_notification_header is invalid. Received: "));
        }
        // 5 slots. The root ConstraintLayout at index 0 is passed to the constructor, and tag
        // clearing goes through binding.root.
        case  LAYOUT_ITEMNOTIFICATIONROW: {
          if ("layout/item_notification_row_0".equals(tag)) {
            Object viewsWithIds = ItemNotificationRowBindingImpl.viewIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 5, null,
                ItemNotificationRowBindingImpl.viewIds);
            ConstraintLayout constraint0 = (ConstraintLayout) bindings[0];
            ImageFilterView filterImage2 = (ImageFilterView) bindings[2];
            ImageView image4 = (ImageView) bindings[4];
            RelativeLayout relative1 = (RelativeLayout) bindings[1];
            TextView text3 = (TextView) bindings[3];
            ItemNotificationRowBindingImpl binding = new ItemNotificationRowBindingImpl(component, view,
                constraint0, filterImage2, image4, text3);
            binding.dirtyFlags = -1L;
            binding.root.setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_notification_row is invalid. Received: "));
        }
        // 6 slots. The constructor takes filterImage2, image3 and text5.
        case  LAYOUT_ITEMRECORDED: {
          if ("layout/item_recorded_0".equals(tag)) {
            Object viewsWithIds = ItemRecordedBindingImpl.viewIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 6, null, ItemRecordedBindingImpl.viewIds);
            ImageFilterView filterImage1 = (ImageFilterView) bindings[1];
            ImageFilterView filterImage2 = (ImageFilterView) bindings[2];
            ImageView image4 = (ImageView) bindings[4];
            ImageView image3 = (ImageView) bindings[3];
            TextView text5 = (TextView) bindings[5];
            ItemRecordedBindingImpl binding = new ItemRecordedBindingImpl(component, view, filterImage2, image3,
                text5);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_recorded is invalid. Received: "));
        }
        // 13 slots, one fewer than item_choose_template and without a Lottie view. The root at
        // index 0 is cast inline and passed as the first view argument.
        case  LAYOUT_ITEMTEMPLATE: {
          if ("layout/item_template_0".equals(tag)) {
            Object viewsWithIds = ItemTemplateBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 13, null, ItemTemplateBindingImpl.sViewsWithIds);
            ConstraintLayout constraint3 = (ConstraintLayout) bindings[3];
            ConstraintLayout constraint5 = (ConstraintLayout) bindings[5];
            PercentageCardView card1 = (PercentageCardView) bindings[1];
            ImageView image10 = (ImageView) bindings[10];
            LinearLayout linear9 = (LinearLayout) bindings[9];
            LinearLayout linear7 = (LinearLayout) bindings[7];
            ImageFilterView filterImage12 = (ImageFilterView) bindings[12];
            TextView text8 = (TextView) bindings[8];
            ShapeableImageView shapeImage2 = (ShapeableImageView) bindings[2];
            TextView text4 = (TextView) bindings[4];
            TextView text11 = (TextView) bindings[11];
            View view6 = (View) bindings[6];
            // bindings[0] is cast twice, once as an argument and once below for clearing the tag;
            // both casts read the same slot.
            ItemTemplateBindingImpl binding = new ItemTemplateBindingImpl(component, view, (ConstraintLayout) bindings[0], constraint3,
                card1, linear7, text8, shapeImage2, text4, filterImage12);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_template is invalid. Received: "));
        }
        // 11 slots. The root again goes first, followed by constraint6, image2, text7, text9 and
        // the three plain Views at indices 3 to 5.
        case  LAYOUT_ITEMTEMPLATEANIME: {
          if ("layout/item_template_anime_0".equals(tag)) {
            Object viewsWithIds = ItemTemplateAnimeBindingImpl.sViewsWithIds;
            Object[] bindings = MapperAccess.mapBindings(component, view, 11, null,
                ItemTemplateAnimeBindingImpl.sViewsWithIds);
            ConstraintLayout constraint6 = (ConstraintLayout) bindings[6];
            ConstraintLayout constraint8 = (ConstraintLayout) bindings[8];
            PercentageCardView card1 = (PercentageCardView) bindings[1];
            ImageView image2 = (ImageView) bindings[2];
            TextView text10 = (TextView) bindings[10];
            TextView text7 = (TextView) bindings[7];
            TextView text9 = (TextView) bindings[9];
            View view3 = (View) bindings[3];
            View view4 = (View) bindings[4];
            View view5 = (View) bindings[5];
            ItemTemplateAnimeBindingImpl binding = new ItemTemplateAnimeBindingImpl(component, view, (ConstraintLayout) bindings[0],
                constraint6, image2, text7, text9, view3, view4, view5);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_template_anime is invalid. Received: "));
        }
        // Same 14-slot shape and cast types as item_choose_template, but read through the table
        // named viewIdIndexes. The root goes first, and the constructor takes nine views in all.
        case  LAYOUT_ITEMTEMPLATERESULT: {
          if ("layout/item_template_result_0".equals(tag)) {
            Object viewsWithIds = ItemTemplateResultBindingImpl.viewIdIndexes;
            Object[] bindings = MapperAccess.mapBindings(component, view, 14, null,
                ItemTemplateResultBindingImpl.viewIdIndexes);
            ConstraintLayout constraint3 = (ConstraintLayout) bindings[3];
            ConstraintLayout constraint5 = (ConstraintLayout) bindings[5];
            PercentageCardView card1 = (PercentageCardView) bindings[1];
            ImageView image10 = (ImageView) bindings[10];
            LinearLayout linear9 = (LinearLayout) bindings[9];
            LinearLayout linear7 = (LinearLayout) bindings[7];
            LottieAnimationView lottie13 = (LottieAnimationView) bindings[13];
            ImageFilterView filterImage12 = (ImageFilterView) bindings[12];
            TextView text8 = (TextView) bindings[8];
            ShapeableImageView shapeImage2 = (ShapeableImageView) bindings[2];
            TextView text4 = (TextView) bindings[4];
            TextView text11 = (TextView) bindings[11];
            View view6 = (View) bindings[6];
            ItemTemplateResultBindingImpl binding = new ItemTemplateResultBindingImpl(component, view, (ConstraintLayout) bindings[0],
                constraint5, image10, linear9, linear7, text8, shapeImage2, text11, view6);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_template_result is invalid. Received: "));
        }
        // The largest layout, with 35 slots (0 to 34). It mixes media views: a PlayerView at 1, a
        // FrameLayout at 2, an AspectRatioFrameLayout at 3 and a TextureView at 4. The constructor
        // receives 23 of the cast views in an order unrelated to their indices.
        case  LAYOUT_ITEMTRENDINGDETAIL: {
          if ("layout/item_trending_detail_0".equals(tag)) {
            Object viewsWithIds = ItemTrendingDetailBindingImpl.viewIdIndexes;
            // Any new index of 35 or more would also need this count raised, or its read would
            // fall outside the returned array.
            Object[] bindings = MapperAccess.mapBindings(component, view, 35, null,
                ItemTrendingDetailBindingImpl.viewIdIndexes);
            LottieAnimationView lottie6 = (LottieAnimationView) bindings[6];
            AspectRatioFrameLayout aspectFrame3 = (AspectRatioFrameLayout) bindings[3];
            TextView text29 = (TextView) bindings[29];
            ConstraintLayout constraint8 = (ConstraintLayout) bindings[8];
            ConstraintLayout constraint23 = (ConstraintLayout) bindings[23];
            ConstraintLayout constraint22 = (ConstraintLayout) bindings[22];
            ImageView image7 = (ImageView) bindings[7];
            ImageView image28 = (ImageView) bindings[28];
            ImageFilterView filterImage10 = (ImageFilterView) bindings[10];
            ImageView image15 = (ImageView) bindings[15];
            ImageView image12 = (ImageView) bindings[12];
            ImageView image25 = (ImageView) bindings[25];
            ImageView image21 = (ImageView) bindings[21];
            ImageView image31 = (ImageView) bindings[31];
            ImageView image18 = (ImageView) bindings[18];
            LinearLayout linear14 = (LinearLayout) bindings[14];
            LinearLayout linear11 = (LinearLayout) bindings[11];
            LinearLayout linear20 = (LinearLayout) bindings[20];
            LinearLayout linear17 = (LinearLayout) bindings[17];
            RelativeLayout relative9 = (RelativeLayout) bindings[9];
            FrameLayout frame34 = (FrameLayout) bindings[34];
            Group group33 = (Group) bindings[33];
            ImageView image5 = (ImageView) bindings[5];
            TextView text16 = (TextView) bindings[16];
            TextView text30 = (TextView) bindings[30];
            TextView text13 = (TextView) bindings[13];
            TextView text26 = (TextView) bindings[26];
            TextView text32 = (TextView) bindings[32];
            TextView text24 = (TextView) bindings[24];
            TextView text19 = (TextView) bindings[19];
            ConstraintLayout constraint27 = (ConstraintLayout) bindings[27];
            FrameLayout frame2 = (FrameLayout) bindings[2];
            PlayerView player1 = (PlayerView) bindings[1];
            TextureView texture4 = (TextureView) bindings[4];
            ItemTrendingDetailBindingImpl binding = new ItemTrendingDetailBindingImpl(component, view, lottie6,
                aspectFrame3, text29, image7, filterImage10, image12, linear14, linear11, linear20, linear17, frame34,
                group33, image5, text16, text30, text13, text26, text32, text24, constraint27, frame2,
                player1, texture4);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            MapperAccess.setRootTag(binding, view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(CommonHelper.concatObject(tag, "The tag for item_trending_detail is invalid. Received: "));
        }
      }
    }
    // Reached for ids missing from the lookup, because every stored code has a case that either
    // returns or throws. A null result marks the layout as unknown to this mapper.
    return null;
  }

  /**
   * Variant for a layout inflated as several root views. It returns null for a null or empty array
   * and for unknown ids, throws RuntimeException when the first view of a known layout has no tag,
   * and returns null in every remaining case.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is examined here; the tags of the other roots are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a layout tag string to a layout id through LayoutMap.LAYOUTS. It returns 0 both for a
   * null tag and for a tag the map does not hold.
   */
  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The cast assumes every value stored in LayoutMap.LAYOUTS is an Integer. Any other type throws
    // ClassCastException here.
    Integer tmpVal = (Integer) LayoutMap.LAYOUTS.get(tag);
    // The Integer is unboxed only when it is non-null, so a missing entry yields 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name for a binding-variable id in BrIdStrings.sKeys and returns the stored value
   * cast to String, with no default applied.
   */
  @Override
  public final String convertBrIdToString(int localId) {
    String tmpVal = (String) BrIdStrings.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Names the mappers for layouts outside this one's lookup table: androidx base adapters, the
   * Epoxy data binding mapper and the com.sdk.android_xcore mapper. Each call creates fresh
   * instances in that fixed order.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // A capacity of 3 matches the three adds below, so the list does not need to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.airbnb.epoxy.databinding.DataBinderMapperImpl());
    result.add(new com.sdk.android_xcore.DataBinderMapperImpl());
    return result;
  }
}
