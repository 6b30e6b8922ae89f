/*
 * Holds a RecordInfo together with the string versionKey it is stored under.
 */
package app.core

import com.example.baseproject.model.RecordInfo

data class CachedProfileRecord(
    val versionKey: String,
    val record: RecordInfo
)
