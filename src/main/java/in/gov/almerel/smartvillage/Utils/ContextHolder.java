/*
 * Wraps a Context in a public field, so it can be passed along and reassigned.
 */
package in.gov.almerel.smartvillage.Utils;

import android.content.Context;

public class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
