package in.gov.almerel.smartvillage.Frames.Auth;

import com.google.android.material.tabs.TabLayout;

final class MLoginFrame$1 implements TabLayout.c_2 {

    final MLoginFrame frame;

    MLoginFrame$1(MLoginFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void a(TabLayout.f tab) {
        // Only tabs 0 and 1 act, each showing the ViewSwitcher child with the same number.
        if (tab.e == 0) {
            frame.viewSwitcher.setDisplayedChild(0);
        }
        if (tab.e == 1) {
            frame.viewSwitcher.setDisplayedChild(1);
        }
    }
}
