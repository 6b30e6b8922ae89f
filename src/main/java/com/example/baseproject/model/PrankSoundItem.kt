package com.example.baseproject.model

/** The prank-sound category list item that AppService.getPrankSound returns. */
typealias PrankSoundItem = PrankSoundCategories
