/*
 * Pairs a category name with its TrendingData list; defaults give an empty page.
 */
package com.example.baseproject.model

data class CategoryTrendingPager(
    val name: String = "",
    val data: List<TrendingData> = emptyList()
)
