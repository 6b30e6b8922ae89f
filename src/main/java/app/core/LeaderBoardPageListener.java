/*
 * Function1 used for leader board updates; its kind chooses what an incoming value does to the
 * fragment's pager. Kind 0 refreshes the speed page on a map update, kind 1 refreshes the level
 * page on an integer update, and any other kind switches to a requested tab. Every branch does
 * nothing when the fragment's binding is null.
 */
package app.core;

import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.databinding.FragmentLeaderboardBinding;
import com.example.baseproject.presentation.screen.leaderboard.LeaderBoardFragment;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LeaderBoardPageListener implements Function1 {

    public final LeaderBoardFragment fragment;


    public final int kind;


    public LeaderBoardPageListener(LeaderBoardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                // The map's content is ignored; its arrival only triggers a refresh.
                Map it = (Map) obj;
                FragmentLeaderboardBinding fragmentLeaderboardBinding = (FragmentLeaderboardBinding) fragment.binding;
                if (fragmentLeaderboardBinding != null) {
                    ViewPager2 viewPager = fragmentLeaderboardBinding.viewPager;
                    // Refreshes only while page 0 is showing, so updates for a hidden page cause
                    // no work.
                    if (viewPager != null && viewPager.getCurrentItem() == 0) {
                        fragment.syncSpeedFragment();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Integer it2 = (Integer) obj;
                FragmentLeaderboardBinding fragmentLeaderboardBinding2 = (FragmentLeaderboardBinding) fragment.binding;
                if (fragmentLeaderboardBinding2 != null) {
                    ViewPager2 viewPager = fragmentLeaderboardBinding2.viewPager;
                    // The same rule for page 1: a level update is applied only while that page is
                    // showing.
                    if (viewPager != null && viewPager.getCurrentItem() == 1) {
                        fragment.syncLevelFragment();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Integer index = (Integer) obj;
                // A null index skips all work, including clearing selectedTab.
                if (index != null) {
                    LeaderBoardFragment leaderBoardFragment = fragment;
                    FragmentLeaderboardBinding fragmentLeaderboardBinding3 = (FragmentLeaderboardBinding) leaderBoardFragment.binding;
                    if (fragmentLeaderboardBinding3 != null) {
                        // Moves the pager first, then updates the user info from the binding and
                        // index; for index 1 the pager shows page 1.
                        fragmentLeaderboardBinding3.viewPager.setCurrentItem(index.intValue());
                        leaderBoardFragment.updateUserInfo(fragmentLeaderboardBinding3, index);
                    }
                    // Clearing selectedTab runs even when the binding is null, so a handled
                    // request is cleared whether or not the view could apply it.
                    fragment.getViewModel().selectedTab.setValue(null);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
