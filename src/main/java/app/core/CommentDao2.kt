package app.core

import android.content.Context
import com.example.baseproject.data.local.AppDatabase_Impl
import com.example.baseproject.model.CommentAssets
import com.example.baseproject.model.CommentItem
import com.google.gson.Gson

/**
 * Two roles under one name, told apart by [kind]: kind 0 is the Room DAO of the comment table
 * (its queries run through DbTask kind 0 and CommentQueryCallable); kind 11 holds the viewer
 * comments of the asset `fake_comments.json` that seed the feed and the simulated notifications.
 */
class CommentDao2 private constructor(
    @JvmField val kind: Int,
    private val owner: AppDatabase_Impl?,
    /** Kind 11: every comment of the asset, empty when it is missing or unreadable. */
    val items: List<CommentItem>
) {
    constructor(db: AppDatabase_Impl) : this(0, db, emptyList())

    constructor(context: Context, kind: Int) : this(kind, null, loadItems(context))

    @JvmField
    val db: AppDatabase_Impl? = owner

    val database: AppDatabase_Impl get() = owner!!

    /** Kind 0: inserts a CommentEntity, replacing the row with the same id. */
    @JvmField
    val insertAdapter: RowInsertAdapter? = owner?.let { RowInsertAdapter(it, 0) }

    /** Kind 11: [count] comments picked at random, repeats allowed; none when the asset is empty. */
    fun randomComments(count: Int): List<CommentItem> =
        if (items.isEmpty()) emptyList() else List(count) { items.random() }

    companion object {
        private fun loadItems(context: Context): List<CommentItem> = try {
            val json = context.assets.open("fake_comments.json").bufferedReader().use { it.readText() }
            Gson().fromJson(json, CommentAssets::class.java)?.comments.orEmpty()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
