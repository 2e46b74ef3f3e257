/*
 * Looks up resource ids at run time from a name and a type in the current package; each public
 * method fixes the type and passes it to getId.
 */
package com.zenvono.pay.util;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app's package.
 */
public final class ResUtils {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so a 0 result
        // means not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
