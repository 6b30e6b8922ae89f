/*
 * Builds a static lookup from layout key strings to the matching layout resource IDs in R, filled
 * once when the class loads. Each key is the layout name with a layout/ prefix and a _0 suffix,
 * and a lookup must use exactly that form to find an entry.
 */
package app.core;

import com.example.baseproject.R;


import java.util.HashMap;

public abstract class LayoutMap {
	/**
	 * A raw HashMap sized for its 25 entries. The values are int resource IDs boxed as Integer, so
	 * callers unbox the result, and a key with no entry yields null.
	 */
	public static final HashMap LAYOUTS = new HashMap<>(25);

	static {
		// Dialog layouts are put first, then list item layouts; insertion order has no effect on
		// lookups in a HashMap.
		LAYOUTS.put("layout/dialog_confirm_0", R.layout.dialog_confirm);
		LAYOUTS.put("layout/dialog_issue_0", R.layout.dialog_issue);
		LAYOUTS.put("layout/dialog_other_issue_0", R.layout.dialog_other_issue);
		LAYOUTS.put("layout/dialog_rate_0", R.layout.dialog_rate);
		LAYOUTS.put("layout/dialog_rate_thank_0", R.layout.dialog_rate_thank);
		LAYOUTS.put("layout/dialog_request_0", R.layout.dialog_request);
		LAYOUTS.put("layout/dialog_reward_0", R.layout.dialog_reward);
		LAYOUTS.put("layout/item_banner_iap_0", R.layout.item_banner_iap);
		LAYOUTS.put("layout/item_banner_request_template_0", R.layout.item_banner_request_template);
		LAYOUTS.put("layout/item_category_choose_template_0", R.layout.item_category_choose_template);
		LAYOUTS.put("layout/item_category_pager_0", R.layout.item_category_pager);
		LAYOUTS.put("layout/item_choose_template_0", R.layout.item_choose_template);
		LAYOUTS.put("layout/item_comment_0", R.layout.item_comment);
		LAYOUTS.put("layout/item_create_custom_item_0", R.layout.item_create_custom_item);
		LAYOUTS.put("layout/item_game_type_0", R.layout.item_game_type);
		LAYOUTS.put("layout/item_home_trending_0", R.layout.item_home_trending);
		LAYOUTS.put("layout/item_home_trending_native_0", R.layout.item_home_trending_native);
		LAYOUTS.put("layout/item_music_0", R.layout.item_music);
		LAYOUTS.put("layout/item_notification_header_0", R.layout.item_notification_header);
		LAYOUTS.put("layout/item_notification_row_0", R.layout.item_notification_row);
		LAYOUTS.put("layout/item_recorded_0", R.layout.item_recorded);
		LAYOUTS.put("layout/item_template_0", R.layout.item_template);
		LAYOUTS.put("layout/item_template_anime_0", R.layout.item_template_anime);
		LAYOUTS.put("layout/item_template_result_0", R.layout.item_template_result);
		LAYOUTS.put("layout/item_trending_detail_0", R.layout.item_trending_detail);
	}
}
