/*
 * Reads one picture's EXIF tags once in parse and keeps them as display-ready text: the model,
 * focal length, aperture, ISO and exposure time. White balance and flash are kept as raw numbers,
 * and their getters turn them into localised strings using a Context.
 */
package com.prisario.gallery.entity;

import android.content.Context;

import androidx.exifinterface.media.ExifInterface;

import java.text.DecimalFormat;

import photo.view.hd.gallery.R;

/**
 * The camera facts of a picture, read from its EXIF tags. A getter returns null when the picture
 * has no such tag.
 */
public class ExifInfo {

    private String model;
    private String focalLength;
    private String aperture;
    private String iso;
    private String exposureTime;
    /**
     * −1 marks a missing tag; parse sets a value only when the tag exists.
     */
    private int whiteBalance = -1;
    private int flash = -1;

    /**
     * An unreadable file gives an ExifInfo without values.
     */
    public static ExifInfo parse(String path) {
        ExifInfo info = new ExifInfo();
        try {
            ExifInterface exif = new ExifInterface(path);
            // Up to two decimals, with trailing zeros dropped: 4.2 stays "4.2" and 26.0 becomes
            // "26".
            DecimalFormat format = new DecimalFormat("0.##");
            info.model = exif.getAttribute(ExifInterface.TAG_MODEL);
            double focalLength = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
            // A missing tag gives the default 0, so a tag stored as 0 is treated as missing too.
            if (focalLength > 0) {
                info.focalLength = format.format(focalLength) + "mm";
            }
            double aperture = exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
            if (aperture > 0) {
                info.aperture = format.format(aperture);
            }
            info.iso = exif.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY);
            double exposure = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
            if (exposure > 0) {
                // Short exposures read as a fraction: 0.01 s gives "1/100s".
                info.exposureTime = exposure < 1 ? "1/" + Math.round(1 / exposure) + "s" : format.format(exposure) + "s";
            }
            if (exif.hasAttribute(ExifInterface.TAG_WHITE_BALANCE)) {
                info.whiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, 0);
            }
            if (exif.hasAttribute(ExifInterface.TAG_FLASH)) {
                info.flash = exif.getAttributeInt(ExifInterface.TAG_FLASH, 0);
            }
        } catch (Exception e) {
            // Whatever was read before the failure is kept; the remaining fields stay null or −1.
            e.printStackTrace();
        }
        return info;
    }

    public String getModel() {
        return model;
    }

    public String getFocalLength() {
        return focalLength;
    }

    public String getAperture() {
        return aperture;
    }

    public String getIso() {
        return iso;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    /**
     * Auto (EXIF 0) or manual (EXIF 1).
     */
    public String getWhiteBalance(Context context) {
        if (whiteBalance < 0) {
            return null;
        }
        // Any value other than 0 reads as manual.
        return context.getString(whiteBalance == 0 ? R.string.white_balance_auto : R.string.white_balance_manual);
    }

    /**
     * Bit 0 of the EXIF flash value tells whether the flash fired.
     */
    public String getFlash(Context context) {
        if (flash < 0) {
            return null;
        }
        // For example, 16 has bit 0 clear and gives "not fired", while 25 has it set and gives
        // "fired".
        return context.getString((flash & 1) != 0 ? R.string.flash_fired : R.string.flash_not_fired);
    }
}
