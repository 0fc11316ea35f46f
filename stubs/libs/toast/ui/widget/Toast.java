// Part of the stand-in for the toast.ui.widget Toast helper, which no registry here serves (see README).
package toast.ui.widget;

import android.content.Context;

/**
 * Stand-in for the toast.ui.widget toast library, which no registry here serves: create wraps a
 * short android.widget.Toast, and show shows it.
 */
public class Toast {

    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    public static Toast create(Context context, String message) {
        return new Toast(android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
