/*
 * Fills MainActivity's five string fields from resources; the public constructor takes a view and
 * resolves the strings through its context.
 */
package in.gov.almerel.smartvillage;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity_ViewBinding(MainActivity target, Context context) {

        // Strings resolve against the context's configuration at bind time, so a later locale
        // change does not update these fields.
        Resources res = context.getResources();
        target.yes = res.getString(R.string.yes);
        target.no = res.getString(R.string.no);
        target.logout = res.getString(R.string.logout);
        target.logoutInfo = res.getString(R.string.logoutInfo);
        target.logoutSuccess = res.getString(R.string.logoutSuccess);
    }

    @Deprecated
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this(target, source.getContext());
    }

    @Override
    public void unbind() {
        // Only strings are bound here; they keep their values.
    }
}
