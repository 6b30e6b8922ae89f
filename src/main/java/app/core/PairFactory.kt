package app.core

import com.example.baseproject.iap.BillingProductConfig

/**
 * The configured (base plan id, offer id) of a subscription product, read from the product config
 * by product id; (null, null) for a product with none.
 */
object PairFactory {
    fun create(config: BillingProductConfig, productId: String): Pair<String?, String?> =
        when (productId) {
            config.SUB_YEARLY -> Pair(config.YEARLY_PLAN, config.YEARLY_OFFER)
            config.SUB_MONTHLY -> Pair(config.MONTHLY_PLAN, config.MONTHLY_OFFER)
            config.SUB_MONTHLY_SALE -> Pair(config.MONTHLY_SALE_PLAN, config.MONTHLY_SALE_OFFER)
            config.SUB_WEEKLY -> Pair(config.WEEKLY_PLAN, config.WEEKLY_OFFER)
            config.SUB_YEARLY_SALE -> Pair(config.SUB_YEARLY_SALE_PLAN, null)
            config.SUB_WEEKLY_SALE -> Pair(config.SUB_WEEKLY_SALE_PLAN, null)
            config.SUB_3_DAY -> Pair(config.THREE_DAY_PLAN, config.THREE_DAY_OFFER)
            else -> Pair(null, null)
        }
}
