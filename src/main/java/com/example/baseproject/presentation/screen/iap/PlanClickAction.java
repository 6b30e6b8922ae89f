/*
 * Click handler for the plan choices on the monthly upgrade screen: when invoked, it logs a click
 * event and then selects the matching plan on the fragment, using the binding it was built with.
 */
package com.example.baseproject.presentation.screen.iap;

import com.example.baseproject.databinding.FragmentIapUpdateMonthBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlanClickAction implements Function0 {
    /**
     * 0 selects the monthly plan; every other value, not just 1, selects the yearly plan.
     */
    public final int planKind;
    public final IapUpdateMonthFragment fragment;
    public final FragmentIapUpdateMonthBinding binding;

    public PlanClickAction(IapUpdateMonthFragment iapUpdateMonthFragment, FragmentIapUpdateMonthBinding fragmentIapUpdateMonthBinding, int n) {
        this.planKind = n;
        this.fragment = iapUpdateMonthFragment;
        this.binding = fragmentIapUpdateMonthBinding;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each branch logs its event before calling selectPlan, and returning Unit.INSTANCE meets
        // the Function0 contract for Kotlin callers.
        switch (this.planKind) {
            case 0:
                IapUpdateMonthFragment iapUpdateMonthFragment = this.fragment;
                iapUpdateMonthFragment.logEventWithVersion("iap_udm_monthly_click");
                iapUpdateMonthFragment.selectPlan(this.binding, IapUpdateMonthFragment.PlanType.MONTHLY);
                return Unit.INSTANCE;
            default:
                IapUpdateMonthFragment iapUpdateMonthFragment3 = this.fragment;
                iapUpdateMonthFragment3.logEventWithVersion("iap_udm_yearly_click");
                iapUpdateMonthFragment3.selectPlan(this.binding, IapUpdateMonthFragment.PlanType.YEARLY);
                return Unit.INSTANCE;
        }
    }
}
