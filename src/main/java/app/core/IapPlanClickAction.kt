package app.core

import com.example.baseproject.databinding.FragmentIapThirdWallBinding
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment

/** Selects a plan card of the third-wall paywall: 1 the monthly plan, any other value the yearly. */
class IapPlanClickAction(
    val fragment: IAPThirdWallFragment,
    val binding: FragmentIapThirdWallBinding,
    val planKind: Int
) : () -> Unit {
    override fun invoke() {
        fragment.selectedIndex = if (planKind == 1) 1 else 2
        fragment.updateSelectedPlan()
    }
}
