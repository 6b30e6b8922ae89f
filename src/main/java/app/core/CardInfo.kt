package app.core

/** A tarot card of template/tarot_data.json: its key, its name and what it tells. */
data class CardInfo(val key: String, val cardName: String, val description: String)
