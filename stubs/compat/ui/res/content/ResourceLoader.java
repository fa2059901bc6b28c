// Stand-in for the resource-loading helper of a UI compat library that no registry serves: only the member the app calls.
package compat.ui.res.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class ResourceLoader {

    /** The drawable of the given id (vector drawables included), or null for id 0. */
    public static Drawable getDrawable(Context context, int resId) {
        return resId == 0 ? null : AppCompatResources.getDrawable(context, resId);
    }
}
