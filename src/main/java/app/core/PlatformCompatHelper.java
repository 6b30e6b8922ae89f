/*
 * Static one-call wrappers around Android framework APIs. They cover view-inspector property
 * mapping, MediaFormat reads with defaults, surface transactions, render nodes, the notification
 * delegate, and shortcut builder setters. Each wrapper only forwards its arguments or literal keys
 * to a single framework call and keeps no state.
 */
package app.core;

import android.app.NotificationManager;
import android.app.Person;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.graphics.RenderNode;
import android.media.MediaFormat;
import android.view.SurfaceControl;
import android.view.inspector.PropertyMapper;

public abstract class PlatformCompatHelper {
   /**
    * Returns the id that PropertyMapper assigns to this property name, which the inspector later
    * uses to read the value. Some wrappers take the attribute id from the caller, while others
    * pass an android.R.attr constant.
    */
   public static int mapTrack(PropertyMapper mapper, int propertyId) {
      return mapper.mapObject("track", propertyId);
   }

   public static int mapTrackTint(PropertyMapper mapper, int propertyId) {
      return mapper.mapObject("trackTint", propertyId);
   }

   public static int mapTrackTintMode(PropertyMapper mapper, int propertyId) {
      return mapper.mapObject("trackTintMode", propertyId);
   }

   public static int mapShowText(PropertyMapper mapper, int propertyId) {
      return mapper.mapBoolean("showText", propertyId);
   }

   public static int getCaptionServiceNumber(MediaFormat format) {
      // Returns -1 when the format has no such key.
      return format.getInteger("caption-service-number", -1);
   }

   public static int mapImeOptions(PropertyMapper mapper) {
      return mapper.mapInt("imeOptions", android.R.attr.imeOptions);
   }

   public static int mapIconifiedByDefault(PropertyMapper mapper, int propertyId) {
      return mapper.mapBoolean("iconifiedByDefault", propertyId);
   }

   public static long getSubsampleOffsetUs(MediaFormat format) {
      // Returns Long.MAX_VALUE when the key is absent.
      return format.getLong("subsample-offset-us-long", Long.MAX_VALUE);
   }

   public static SurfaceControl.Transaction createSurfaceTransaction() {
      return new SurfaceControl.Transaction();
   }

   public static void createBlurNode() {
      new RenderNode("BlurViewNode");
   }

   public static void enableGmsNotificationDelegate(NotificationManager manager) {
      // Makes the package named here the notification delegate.
      manager.setNotificationDelegate("com.google.android.gms");
   }

   public static void setShortcutLocusId(ShortcutInfo.Builder builder, LocusId locusId) {
      builder.setLocusId(locusId);
   }

   public static void setShortcutLongLived(ShortcutInfo.Builder builder, boolean longLived) {
      builder.setLongLived(longLived);
   }

   public static void setShortcutPersons(ShortcutInfo.Builder builder, Person[] persons) {
      builder.setPersons(persons);
   }

   public static int mapMaxWidth(PropertyMapper mapper) {
      return mapper.mapInt("maxWidth", android.R.attr.maxWidth);
   }

   public static int mapQueryHint(PropertyMapper mapper, int propertyId) {
      return mapper.mapObject("queryHint", propertyId);
   }

   public static void clearNotificationDelegate(NotificationManager manager) {
      // Passing null removes any delegate that was set.
      manager.setNotificationDelegate(null);
   }

   public static int mapTextOff(PropertyMapper mapper) {
      return mapper.mapObject("textOff", android.R.attr.textOff);
   }

   public static int mapThumbTextPadding(PropertyMapper mapper, int propertyId) {
      return mapper.mapInt("thumbTextPadding", propertyId);
   }

   public static int mapTextOn(PropertyMapper mapper) {
      return mapper.mapObject("textOn", android.R.attr.textOn);
   }

   public static int mapThumbTint(PropertyMapper mapper, int propertyId) {
      return mapper.mapObject("thumbTint", propertyId);
   }

   public static int mapThumb(PropertyMapper mapper) {
      return mapper.mapObject("thumb", android.R.attr.thumb);
   }

   public static int mapThumbTintMode(PropertyMapper mapper, int propertyId) {
      return mapper.mapObject("thumbTintMode", propertyId);
   }
}
