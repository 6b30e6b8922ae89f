/*
 * Gives sixteen attribute groups a lookup: each int[] lists attribute IDs in ascending order, and
 * each int field named with that array's prefix holds the index of one attribute's ID in it. For
 * example AnimatedDownloadButton_adb_trackColor = 7 selects 2130968637, the last of eight entries.
 * The fields are static but not final, so they are not compile-time constants and every read
 * fetches the current value.
 */
package com.example.baseproject;

public final class R$styleable {
    /**
     * Has no initializer, so it holds Java's default 0 and selects the first entry; every group's
     * first field works this way.
     */
    public static int AchievementTextView_achieveMainColor;

    public static int AchievementTextView_achieveOutlineColor = 1;

    public static int AchievementTextView_achieveOutlineWidth = 2;

    public static int AchievementTextView_achieveShadowColor = 3;

    /**
     * Index 4 picks 2130968582; indices 0 to 5 cover all six AchievementTextView entries.
     */
    public static int AchievementTextView_achieveShadowDx = 4;

    public static int AchievementTextView_achieveShadowDy = 5;

    /**
     * backgroundEndColor sorts before backgroundStartColor by name, so it gets 0 and 2130968630,
     * and the other gets 1 and 2130968631.
     */
    public static int AnimatedDownloadButton_adb_backgroundEndColor;

    public static int AnimatedDownloadButton_adb_backgroundStartColor = 1;

    public static int AnimatedDownloadButton_adb_cornerRadius = 2;

    public static int AnimatedDownloadButton_adb_idleBorderColor = 3;

    public static int AnimatedDownloadButton_adb_progressColor = 4;

    public static int AnimatedDownloadButton_adb_strokeWidth = 5;

    public static int AnimatedDownloadButton_adb_textColor = 6;

    public static int AnimatedDownloadButton_adb_trackColor = 7;

    /**
     * Index 0 here, in GradientStrokeShadowTextView and in StrokeShadowTextView selects the same
     * ID, 16842927, the smallest in each of those arrays, so it sits first in ascending order.
     */
    public static int CartoonTextView_android_gravity;

    public static int CartoonTextView_cartoonGradDirection = 1;

    public static int CartoonTextView_cartoonGradEnd = 2;

    public static int CartoonTextView_cartoonGradStart = 3;

    public static int CartoonTextView_cartoonShadowDx = 4;

    public static int CartoonTextView_cartoonShadowDy = 5;

    public static int CartoonTextView_cartoonShadowGradEnd = 6;

    public static int CartoonTextView_cartoonShadowGradStart = 7;

    public static int CartoonTextView_cartoonStrokeColor = 8;

    public static int CartoonTextView_cartoonStrokeGradDirection = 9;

    public static int CartoonTextView_cartoonStrokeGradEnd = 10;

    public static int CartoonTextView_cartoonStrokeGradStart = 11;

    /**
     * Index 12 picks 2130968851, the last of thirteen CartoonTextView entries.
     */
    public static int CartoonTextView_cartoonStrokeThickness = 12;

    /**
     * An index belongs to one array only: 2 gives 2130969694 here but 2130969695 in
     * CountdownCircleProgressView.
     */
    public static int CountDownView_backgroundColor;

    public static int CountDownView_cProgressColor = 1;

    public static int CountDownView_progress = 2;

    public static int CountDownView_strokeWidth = 3;

    public static int CountdownCircleProgressView_countdownDuration;

    public static int CountdownCircleProgressView_imageSrc = 1;

    public static int CountdownCircleProgressView_progressBackgroundColor = 2;

    /**
     * progressColor at 3 and progressStrokeWidth at 4 pick 2130969698 and 2130969699.
     */
    public static int CountdownCircleProgressView_progressColor = 3;

    public static int CountdownCircleProgressView_progressStrokeWidth = 4;

    public static int GradientStrokeShadowTextView_android_gravity;

    /**
     * The gss indices 1 to 9 pick the consecutive IDs 2130969236 through 2130969244.
     */
    public static int GradientStrokeShadowTextView_gssGradientCenter = 1;

    public static int GradientStrokeShadowTextView_gssGradientEnd = 2;

    public static int GradientStrokeShadowTextView_gssGradientOrientation = 3;

    public static int GradientStrokeShadowTextView_gssGradientStart = 4;

    public static int GradientStrokeShadowTextView_gssShadowColor = 5;

    public static int GradientStrokeShadowTextView_gssShadowDx = 6;

    public static int GradientStrokeShadowTextView_gssShadowDy = 7;

    public static int GradientStrokeShadowTextView_gssStrokeColor = 8;

    public static int GradientStrokeShadowTextView_gssStrokeThickness = 9;

    /**
     * Its array has one entry, so 0 is the only valid index, selecting 2130969023.
     */
    public static int PercentageCardView_cornerRadiusPercentage;

    /**
     * Nine indices, 0 to 8 in name order, over the consecutive IDs 2130969774 through 2130969782.
     */
    public static int ShadowImageView_shadowImageViewBottomLeftRadius;

    public static int ShadowImageView_shadowImageViewBottomRightRadius = 1;

    public static int ShadowImageView_shadowImageViewCornerRadius = 2;

    public static int ShadowImageView_shadowImageViewShadowColor = 3;

    public static int ShadowImageView_shadowImageViewShadowDx = 4;

    public static int ShadowImageView_shadowImageViewShadowDy = 5;

    public static int ShadowImageView_shadowImageViewShadowRadius = 6;

    public static int ShadowImageView_shadowImageViewTopLeftRadius = 7;

    public static int ShadowImageView_shadowImageViewTopRightRadius = 8;

    /**
     * Entries here are not consecutive: 0 to 2 give 2130969771 to 2130969773, but shadowRadius at
     * 3 gives 2130969783.
     */
    public static int ShadowTextView_shadowColor;

    public static int ShadowTextView_shadowDx = 1;

    public static int ShadowTextView_shadowDy = 2;

    public static int ShadowTextView_shadowRadius = 3;

    public static int StrokeShadowTextView_android_gravity;

    public static int StrokeShadowTextView_sstvShadowColor = 1;

    public static int StrokeShadowTextView_sstvShadowDx = 2;

    public static int StrokeShadowTextView_sstvShadowDy = 3;

    /**
     * strokeColor at 4 and strokeThickness at 5 pick 2130969883 and 2130969885; 2130969884 between
     * them is StrokeTextView's entry.
     */
    public static int StrokeShadowTextView_strokeColor = 4;

    public static int StrokeShadowTextView_strokeThickness = 5;

    public static int StrokeTextView_strokeColortv;

    public static int StrokeTextView_strokeWidthtv = 1;

    /**
     * gradientAngle sorts first, taking 0 and 2130969230; the colors and thickness follow at 1 to
     * 4.
     */
    public static int StrokedGradientTextView_gradientAngle;

    public static int StrokedGradientTextView_gradientCenterColor = 1;

    public static int StrokedGradientTextView_gradientEndColor = 2;

    public static int StrokedGradientTextView_gradientStartColor = 3;

    public static int StrokedGradientTextView_gradientStrokedThickness = 4;

    /**
     * Indices 0 to 6 cover the consecutive IDs 2130969889 to 2130969895.
     */
    public static int StrokedImageView_strokedImageViewBottomLeftRadius;

    public static int StrokedImageView_strokedImageViewBottomRightRadius = 1;

    public static int StrokedImageView_strokedImageViewCornerRadius = 2;

    public static int StrokedImageView_strokedImageViewStrokeColor = 3;

    public static int StrokedImageView_strokedImageViewStrokeWidth = 4;

    public static int StrokedImageView_strokedImageViewTopLeftRadius = 5;

    public static int StrokedImageView_strokedImageViewTopRightRadius = 6;

    public static int StrokedTextView_strokedColor;

    /**
     * strokedThickness at 1 and the stv shadow fields at 2 to 5 run 2130969896 to 2130969900,
     * after a gap from strokedColor's 2130969888.
     */
    public static int StrokedTextView_strokedThickness = 1;

    public static int StrokedTextView_stvShadowColor = 2;

    public static int StrokedTextView_stvShadowDx = 3;

    public static int StrokedTextView_stvShadowDy = 4;

    public static int StrokedTextView_stvShadowRadius = 5;

    /**
     * These five IDs are widely spaced, from 2130968853 at index 0 to 2130970048 for timeCheckMs
     * at 4.
     */
    public static int TapTimingGameView_centerRatio;

    public static int TapTimingGameView_introTimeMs = 1;

    public static int TapTimingGameView_playDurationMs = 2;

    public static int TapTimingGameView_rounds = 3;

    public static int TapTimingGameView_timeCheckMs = 4;

    /**
     * The four android_ shadow fields take 0 to 3, matching the array's four smallest IDs,
     * 16843105 to 16843108; outlineColor and outlineSize follow at 4 and 5.
     */
    public static int TextOutlineView_android_shadowColor;

    public static int TextOutlineView_android_shadowDx = 1;

    public static int TextOutlineView_android_shadowDy = 2;

    public static int TextOutlineView_android_shadowRadius = 3;

    public static int TextOutlineView_outlineColor = 4;

    public static int TextOutlineView_outlineSize = 5;

    /**
     * Adding an attribute to any array means inserting its ID at its ascending position and
     * raising every later index field by one, or lookups shift to the wrong entry.
     */
    public static int[] AchievementTextView = {
            2130968578,

            2130968579,

            2130968580,

            2130968581,

            2130968582,

            2130968583
    };

    /**
     * Eight entries, matching indices 0 to 7.
     */
    public static int[] AnimatedDownloadButton = {
            2130968630,

            2130968631,

            2130968632,

            2130968633,

            2130968634,

            2130968635,

            2130968636,

            2130968637
    };

    /**
     * Thirteen entries: the shared ID at 0, then twelve consecutive ones from 2130968840.
     */
    public static int[] CartoonTextView = {
            16842927,

            2130968840,

            2130968841,

            2130968842,

            2130968843,

            2130968844,

            2130968845,

            2130968846,

            2130968847,

            2130968848,

            2130968849,

            2130968850,

            2130968851
    };

    public static int[] CountDownView = {
            2130968716,

            2130968820,

            2130969694,

            2130969886
    };

    public static int[] CountdownCircleProgressView = {
            2130969029,

            2130969287,

            2130969695,

            2130969698,

            2130969699
    };

    public static int[] GradientStrokeShadowTextView = {
            16842927,

            2130969236,

            2130969237,

            2130969238,

            2130969239,

            2130969240,

            2130969241,

            2130969242,

            2130969243,

            2130969244
    };

    /**
     * Single entry, read through PercentageCardView_cornerRadiusPercentage.
     */
    public static int[] PercentageCardView = {
            2130969023
    };

    public static int[] ShadowImageView = {
            2130969774,

            2130969775,

            2130969776,

            2130969777,

            2130969778,

            2130969779,

            2130969780,

            2130969781,

            2130969782
    };

    /**
     * Four entries, one per ShadowTextView index field.
     */
    public static int[] ShadowTextView = {
            2130969771,

            2130969772,

            2130969773,

            2130969783
    };

    public static int[] StrokeShadowTextView = {
            16842927,

            2130969858,

            2130969859,

            2130969860,

            2130969883,

            2130969885
    };

    /**
     * Two entries for StrokeTextView's indices 0 and 1.
     */
    public static int[] StrokeTextView = {
            2130969884,

            2130969887
    };

    public static int[] StrokedGradientTextView = {
            2130969230,

            2130969231,

            2130969232,

            2130969233,

            2130969234
    };

    public static int[] StrokedImageView = {
            2130969889,

            2130969890,

            2130969891,

            2130969892,

            2130969893,

            2130969894,

            2130969895
    };

    public static int[] StrokedTextView = {
            2130969888,

            2130969896,

            2130969897,

            2130969898,

            2130969899,

            2130969900
    };

    /**
     * Five entries, one for each TapTimingGameView index field.
     */
    public static int[] TapTimingGameView = {
            2130968853,

            2130969301,

            2130969672,

            2130969745,

            2130970048
    };

    /**
     * The first four IDs sit far below the rest, so they take the lowest indices.
     */
    public static int[] TextOutlineView = {
            16843105,

            16843106,

            16843107,

            16843108,

            2130969637,

            2130969638
    };
}
