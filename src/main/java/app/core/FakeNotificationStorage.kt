/*
 * Persists notification-related lists as JSON strings in preferences through PreferenceHelper and
 * one shared Gson instance. Every getter reads its key, returns a new empty mutable collection
 * when the stored text is blank, and otherwise parses it with a type token and copies the result
 * into a fresh mutable collection. Events, posts and aggregates each have a save that overwrites
 * the whole stored list, so callers update by loading, changing and saving back. Scheduled event
 * IDs can only be read here.
 */
package app.core

import com.google.gson.Gson
import com.example.baseproject.presentation.screen.notification.engine.FakeNotificationStoreLoadAggregatesType
import com.example.baseproject.presentation.screen.notification.engine.FakeNotificationStoreLoadEventsType
import com.example.baseproject.presentation.screen.notification.engine.FakeNotificationStoreLoadPostsType
import com.example.baseproject.presentation.screen.notification.engine.FakeNotificationStoreLoadScheduledEventIdsType
import com.sdk.android_xcore.utils.PreferenceHelper

object FakeNotificationStorage {

    /**
     * Changing any key string leaves data saved under the old key unreachable.
     */
    private const val KEY_SCHEDULED_EVENT_IDS = "FAKE_NOTI_SCHEDULED_EVENT_IDS_V1"
    private const val KEY_EVENTS = "FAKE_NOTI_EVENTS_V1"
    private const val KEY_AGGREGATES = "FAKE_NOTI_AGGREGATES_V1"
    private const val KEY_POSTS = "FAKE_NOTI_POSTS_V1"

    val gson = Gson()

    fun getScheduledEventIds(): LinkedHashSet<String> {
        val json = PreferenceHelper.instance.getValue(KEY_SCHEDULED_EVENT_IDS, "")
        // isBlank also treats whitespace-only text as empty, so parsing is skipped for it.
        return if (json.isBlank()) {
            linkedSetOf()
        } else {
            val type = FakeNotificationStoreLoadScheduledEventIdsType().type
            // The parsed result may be null, for example when the stored text is the JSON literal
            // null. Malformed JSON makes fromJson throw, and nothing here catches it.
            val list: List<String>? = gson.fromJson(json, type)
            // The set drops duplicates and keeps first-seen order: ["a","b","a"] becomes {a, b}.
            LinkedHashSet(list ?: emptyList())
        }
    }

    fun getEvents(): ArrayList<ScheduledInteractionEvent> {
        val json = PreferenceHelper.instance.getValue(KEY_EVENTS, "")
        return if (json.isBlank()) {
            arrayListOf()
        } else {
            val type = FakeNotificationStoreLoadEventsType().type
            val list: List<ScheduledInteractionEvent>? = gson.fromJson(json, type)
            ArrayList(list ?: emptyList())
        }
    }

    fun saveEvents(events: List<ScheduledInteractionEvent>) {
        PreferenceHelper.instance.setValue(KEY_EVENTS, gson.toJson(events))
    }

    fun getPosts(): ArrayList<PostEntry> {
        val json = PreferenceHelper.instance.getValue(KEY_POSTS, "")
        return if (json.isBlank()) {
            arrayListOf()
        } else {
            val type = FakeNotificationStoreLoadPostsType().type
            val list: List<PostEntry>? = gson.fromJson(json, type)
            ArrayList(list ?: emptyList())
        }
    }

    fun savePosts(posts: List<PostEntry>) {
        PreferenceHelper.instance.setValue(KEY_POSTS, gson.toJson(posts))
    }

    fun getAggregates(): ArrayList<NotificationAggregate> {
        val json = PreferenceHelper.instance.getValue(KEY_AGGREGATES, "")
        return if (json.isBlank()) {
            arrayListOf()
        } else {
            val type = FakeNotificationStoreLoadAggregatesType().type
            val list: List<NotificationAggregate>? = gson.fromJson(json, type)
            ArrayList(list ?: emptyList())
        }
    }

    fun saveAggregates(aggregates: List<NotificationAggregate>) {
        PreferenceHelper.instance.setValue(KEY_AGGREGATES, gson.toJson(aggregates))
    }
}
