package com.example.baseproject.network

/**
 * A value a repository flow emits (collectPrankSoundCategories).
 */
class Resource<out T>
