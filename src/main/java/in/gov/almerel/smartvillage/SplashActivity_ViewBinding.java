/*
 * Sets SplashActivity.appUri from the devUrlstaging string resource, reached through the given
 * view's context. The public constructor only adds the step from view to context, and unbind
 * leaves the string in place.
 */
package in.gov.almerel.smartvillage;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity_ViewBinding(SplashActivity target, Context context) {
        target.appUri = context.getResources().getString(R.string.devUrlstaging);
    }

    @Deprecated
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this(target, source.getContext());
    }

    @Override
    public void unbind() {
        // Only strings are bound here; they keep their values.
    }
}
