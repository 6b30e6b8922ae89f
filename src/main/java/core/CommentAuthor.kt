package core

import java.util.concurrent.atomic.AtomicInteger

/*
 * Name and avatar given to a comment written in the comment sheet: taken in turn from a short list
 * of viewer names and the comment avatars under assets/avatar_noti.
 */

private val names = listOf("Juju", "Mimi", "Kiki", "Luna", "Nana", "Bibi", "Toto", "Niko", "Zoe", "Anna")
private val nameCursor = AtomicInteger(0)
private val avatarCursor = AtomicInteger(0)

fun nextName(): String = names[Math.floorMod(nameCursor.getAndIncrement(), names.size)]

fun nextAvatar(): String =
    "file:///android_asset/avatar_noti/avt_cmt_${Math.floorMod(avatarCursor.getAndIncrement(), 79) + 1}.webp"
