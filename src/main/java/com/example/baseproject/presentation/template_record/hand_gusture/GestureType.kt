/*
 * Gesture kinds; GestureEvent subclasses report some, while the animal names and the two open-hand
 * distance values have no matching subclass.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

enum class GestureType {
    HEART,
    RAT, BOAR, DOG, MONKEY, SNAKE, HORSE, DRAGON, TIGER, ROOSTER, OX, RABBIT, SHEEP,
    HAND_OPENED, HAND_CLOSED, ONE_FINGER, TWO_FINGERS, THREE_FINGERS,
    SWIPE_LEFT, SWIPE_RIGHT, PICK_IMAGE, UNPICK_IMAGE, HAND_CIRCLE,
    INDEX_AND_MIDDLE_CROSS, FAR_AWAY_OPEN_HAND, CLOSER_OPEN_HAND, PALM_UP, PALM_DOWN
}
