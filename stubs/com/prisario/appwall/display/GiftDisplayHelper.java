// Stand-in for the maker's app wall (com.prisario.appwall), which no registry serves: it has no gifts and an empty wall.
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.DialogInterface;

import com.prisario.appwall.GiftEntity;

public class GiftDisplayHelper {

    /**
     * There are no gifts, so there is no gift dialog to show.
     */
    public static void showGiftDialog(Activity activity, GiftEntity gift, DialogInterface.OnDismissListener listener) {
    }
}
