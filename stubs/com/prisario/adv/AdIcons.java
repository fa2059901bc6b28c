// Stand-in for the maker's ad library (com.prisario.adv), which no registry serves: it shows no ad.
package com.prisario.adv;

/**
 * Drawable ids of the ad library; the stand-in has no drawables of its own.
 */
public class AdIcons {

    public static final int appwall_icon_package_name = android.R.drawable.sym_def_app_icon;
}
