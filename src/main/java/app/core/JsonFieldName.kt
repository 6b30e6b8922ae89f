package app.core

/** The JSON key of a field (PrankSoundCategories, SoundModel): Gson's SerializedName under this name. */
typealias JsonFieldName = com.google.gson.annotations.SerializedName
