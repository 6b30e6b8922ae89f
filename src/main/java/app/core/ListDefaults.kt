package app.core

/**
 * Has only a private constructor and no members, so code outside the class cannot create an
 * instance.
 */
class ListDefaults private constructor() {

}
