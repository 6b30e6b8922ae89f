/*
 * Joins Consumable and Kotlin's Function1 into one type without adding any members.
 */
package app.core;

import kotlin.jvm.functions.Function1;

public interface ConsumerFunction extends Consumable, Function1
{
}
