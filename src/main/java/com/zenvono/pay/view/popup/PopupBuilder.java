package com.zenvono.pay.view.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public final class PopupBuilder {

    /**
     * A short popup holding the view at the top of the screen; show() shows it.
     */
    public static Toast with(Activity activity, View view) {
        // The TOP gravity replaces the toast's usual placement, and the 0, 0 offsets keep it flush
        // at the top centre.
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        return toast;
    }
}
