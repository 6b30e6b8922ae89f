/*
 * Exposes shader source text held in the native vippro library to Kotlin. The singleton loads that
 * library once. Two JNI entry points then return vertex and fragment shader source for an integer
 * index. A table of named integer ids sits alongside them.
 */
package com.milevel.vippro

object NativeLib {
    /**
     * Runs once, on the first access to NativeLib, so the library is bound before either external
     * function can be called. If the library cannot be found, that first access fails with
     * UnsatisfiedLinkError.
     */
    init {
        System.loadLibrary("vippro")
    }

    /**
     * The bodies are JNI functions in the vippro library, resolved by this package, object and
     * method name. Renaming or moving either declaration breaks that link at call time.
     */
    external fun getVertexShaderSource(index: Int): String
    external fun getFragmentShaderSource(index: Int): String

    // Mapping ID Shader
    val MAIN = 1
    /**
     * These ids are plain vals, not const. Reading any of them also triggers the object's init and
     * loads the native library.
     */
    val CAROUSEL = 2
    val QUAD = 3
    val CAKE = 4
    val COUPLE_RING = 5
    val GIFT = 6
    val SNOWMAN = 7
    val MAGIC_CIRCLE = 8
    val NEW_YEAR_CIRCLE = 9
    val TREE_CHRISTMAS = 10
    val A_HEART = 11
    val A_KEY = 12
    val CANDY = 13
    val DOUBLE_HEART = 14
    val FIREWORK = 15
    val HEART_BURNING = 16
    val SNOW_HAT = 17
    val LOVE = 18
    val ROSE_RAIN = 19
    val HEART_ARROW = 20
    val LINEAR_HEART=21
    /**
     * Ids are not in numeric order. BASE_NO_TXT takes 99 here, between 21 and 22, so scan the
     * whole table when choosing a new id.
     */
    val BASE_NO_TXT=99
    val LILY_FLOWER=22
    val SATURN=23
    val SPIRAL=24
    val WRITE_TEX=25
    val CHRISTMAS_EXPLORE = 26
    val FLOWERS_FOREST = 27
    val TAROT = 28
    val FIRE_HAND = 29
    val FIRE_HAND_STROKE = 30
    val HAND_DRAW_TEXT = 31
    val HAND_TEXT = 32
    val MAGIC_CIRCLE_HAS_IMAGE = 33
    val NARUTO_RASENGAN = 34
    val NARUTO_ENERGY_BALL = 35
    val GENERIC_COPY = 36
    val NARUTO_EYE = 37
    /**
     * No id uses 38, so the numbering is not contiguous. A loop over a numeric range would hit
     * unassigned values.
     */
    val NARUTO_FIRE_BREATH = 39
    val SPIRAL_CHRISTMAS_PARTICLE = 40
    val SPIRAL_CHRISTMAS_DECO = 41
    val UI_SOLID = 42
    val UI_TEXTURE = 43
    val FLOWER_VFX = 44
    val FLOWER_VFX_TRAIL = 45
    val FLOWER_VFX_LIGHT = 46
    val CANVAS = 47
    val COLORED_PIXEL = 48
    val COLORED_PIXEL_LINE = 49
    val DOCTOR_STRANGE_SPELL = 50
    val DOMAIN_EXPANSION = 51
    val EARTH_TEMPLATE = 52
    val FIREWORK_CANVAS = 53
    val FISH_AQUAMAN = 54
    val GLOBE_PLASMA = 55
    val GLOBE_RING = 56
    val GLOBE_EXTRACT = 57
    val GLOBE_BLUR = 58
    val GLOBE_COMPOSITE = 59
    val LOVE_STEM = 60
    val ZIPPER_PARTICLE = 61
    val LIZARD_SOLID = 62
    val LIZARD_TEXTURE = 63
    val SQUARE_INTERACT = 64
    val SWORD_STAR = 65
    val SWORD_WEAPON = 66
    val TAROT_CIRCLE = 67
    val VALENTINE_SOLID = 68
    val WHITE_GALAXY = 69
    val SWORD_UPDATE_STAR = 70
    val SWORD_UPDATE_WEAPON = 71
    val HAND_DRAW_STROKE = 72
    val HAND_DRAW_SPARK = 73
    val HAND_DRAW_REGION = 74
    val CAMERA_RENDERER = 75
    val HAND_DEBUG_OVERLAY = 76
    val CHRISTMAS_STAR_BG = 77
    val NARUTO_DEBUG = 78
    val PIANO_SOLID = 79
    val PIANO_TEXTURE = 80
    val PRAYING_DEBUG = 81
    val NARUTO_SMOKE = 82
    val GOJO_PARTICLE = 83
    val GOJO_QUAD = 84
    val JUJUTSU_SPIRAL = 85
    val JUJUTSU_MERGE = 86
    val JUJUTSU_SPARK = 87
    val JUJUTSU_GALAXY = 88
    val JUJUTSU_QUAD = 89
    val KAME_SOLID = 90
    val KAME_BLUE = 91
    val KAME_PARTICLE = 92
    val KAME_WHITE = 93
    val KAME_LIGHTNING = 94
    val KOI_FISH = 95
    val CIRCLE_RUN = 96
    val CIRCLE_RING = 97
    val CIRCLE_AURA = 98
    /**
     * No id uses 100, so the ids jump from 99 to 101.
     */
    val CIRCLE_OUTER_GLOW = 101
    val CIRCLE_CORE = 102
    val RASENGAN_THUNDER = 103
    val WATER_DRAGON = 104
    val STRANGER_THINGS_MONSTER = 105
    val DOMAIN_BATTLE_PARTICLE = 106
    val DOMAIN_BATTLE_QUAD = 107
    val GOJO_SPACE_SPIRAL = 108
    val GOJO_SPACE_MERGE = 109
    val GOJO_SPACE_SPARK = 110
    val GOJO_SPACE_GALAXY = 111
    val GOJO_SPACE_QUAD = 112
}
