package in.gov.almerel.smartvillage.Frames.Auth;

import com.google.android.material.tabs.TabLayout;

final class MLoginFrame$1 implements TabLayout.OnTabSelectedListener {

    final MLoginFrame frame;

    MLoginFrame$1(MLoginFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Only tabs 0 and 1 act, each showing the ViewSwitcher child with the same number.
        if (tab.getPosition() == 0) {
            frame.viewSwitcher.setDisplayedChild(0);
        }
        if (tab.getPosition() == 1) {
            frame.viewSwitcher.setDisplayedChild(1);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
