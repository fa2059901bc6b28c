/*
 * Maps fixed English tag names to string resources and returns the text for the current locale.
 * When no resource is mapped, it returns the given name unchanged. All the work is in one static
 * method: a string switch picks a resource id, and only a matched tag reaches the Context lookup.
 * Adding a tag means adding both a case here and a matching string resource; otherwise the tag is
 * shown under its raw name.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;

import photo.view.hd.gallery.R;

/**
 * Stateless holder; its only method is static, so no instance is needed.
 */
public class TagLocalizer {

    /**
     * 将英文标签名转换为本地化字符串，未知标签原样返回
     */
    public static String localizeTag(Context context, String englishTag) {
        // Exactly one case assigns this before it is used, and the default returns early, so the
        // final lookup never sees an unassigned id.
        int resId;
        // A switch on a String compares with equals, so matching is exact and case-sensitive:
        // "cat" or "Cat " falls to the default and is returned as given. A null tag makes the
        // switch throw a NullPointerException instead of reaching the default.
        switch (englishTag) {
            case "Tags": resId = R.string.tags; break;
            case "Weather": resId = R.string.weather; break;
            // Two names share one resource, so "Cat" and "Cat 2" both display the same localized
            // word and the suffix does not appear in the result.
            case "Cat": case "Cat 2": resId = R.string.cat; break;
            case "Cute": resId = R.string.cute; break;
            case "Raindrop": resId = R.string.raindrop; break;
            case "Cloud": resId = R.string.cloud; break;
            case "Flower": resId = R.string.flower; break;
            case "Dreamy": resId = R.string.dreamy; break;
            case "Animal Print": resId = R.string.animalPrint; break;
            case "Gradient": resId = R.string.gradient; break;
            case "Flash": resId = R.string.flash; break;
            case "Cartoon": resId = R.string.cartoon; break;

            // Labels must match the incoming tag character for character, including spaces and
            // apostrophes as in "Happy Valentine's Day".
            case "Holo": resId = R.string.holo; break;
            case "Cloth Pattern": resId = R.string.clothPattern; break;
            case "Emoji": resId = R.string.emoji; break;
            case "Geometric Collage": resId = R.string.geometricCollage; break;
            case "Retro Dots": resId = R.string.retroDots; break;
            case "Paper": resId = R.string.paper; break;
            case "Metallic Feel": resId = R.string.metallicFeel; break;
            case "Macaroon": resId = R.string.macaroon; break;
            case "Memphis": resId = R.string.memphis; break;
            case "Painting": resId = R.string.painting; break;
            case "Texture": resId = R.string.texture; break;
            case "Marble": resId = R.string.marble; break;
            case "Graphics": resId = R.string.graphics; break;
            case "Shining": resId = R.string.shining; break;
            case "Festival": resId = R.string.festival; break;
            case "Love Story": resId = R.string.loveStory; break;
            case "Winter Holiday": resId = R.string.winterHoliday; break;
            case "Color Cartoon": resId = R.string.colorCartoon; break;
            case "Birthday": resId = R.string.birthday; break;
            case "Jewellery Box": resId = R.string.jewelleryBox; break;
            case "Neon": resId = R.string.neon; break;
            case "Happy Valentine's Day": resId = R.string.happyValentinesDay; break;
            case "Heart": resId = R.string.heart; break;
            case "I Love U": resId = R.string.iLoveU; break;
            case "Love Diary": resId = R.string.loveDiary; break;
            case "Love Latter": resId = R.string.loveLatter; break;
            case "True Love": resId = R.string.trueLove; break;
            case "Valentine's Day": resId = R.string.valentinesDay; break;
            case "Colorful World": resId = R.string.colorfulWorld; break;
            case "Comic Face": resId = R.string.comicFace; break;
            case "Confession": resId = R.string.confession; break;
            case "Delicious Food": resId = R.string.deliciousFood; break;
            // Unlike the Cat pair above, "Emoji #2" has its own resource separate from "Emoji", so
            // the two can show different text.
            case "Emoji #2": resId = R.string.emoji2; break;
            case "Fireworks Show": resId = R.string.fireworksShow; break;
            case "Happy Day": resId = R.string.happyDay; break;
            case "Line": resId = R.string.line; break;
            case "Afternoon Tea": resId = R.string.afternoonTea; break;
            case "Spring Prelude": resId = R.string.springPrelude; break;
            case "Cute Expression": resId = R.string.cuteExpression; break;
            case "Halloween": resId = R.string.halloween; break;
            case "Happy Halloween": resId = R.string.happyHalloween; break;
            case "Trick Treat": resId = R.string.trickTreat; break;
            case "Mood": resId = R.string.mood; break;
            case "Accessories": resId = R.string.accessories; break;
            case "Kitten": resId = R.string.kitten; break;
            case "Summer": resId = R.string.summer; break;
            case "Panda": resId = R.string.panda; break;
            case "Animal Family": resId = R.string.animalFamily; break;
            case "Sunny Doll": resId = R.string.sunnyDoll; break;
            case "Christmas": resId = R.string.christmas; break;
            case "Christmas Gifts": resId = R.string.christmasGifts; break;
            case "Happy New Year": resId = R.string.happyNewYear; break;
            // Section names such as "Recent" and "Tags" go through the same table as content tags.
            case "Recent": resId = R.string.recent; break;
            case "Animation": resId = R.string.animation; break;
            case "Animal": resId = R.string.animal; break;
            case "Celebration": resId = R.string.celebration; break;
            case "Food": resId = R.string.food; break;
            case "Fruit": resId = R.string.fruit; break;
            case "Other": resId = R.string.other; break;
            case "Hairstyle": resId = R.string.hairstyle; break;
            case "Abs": resId = R.string.abs; break;
            case "Beard": resId = R.string.beard; break;
            case "Chests": resId = R.string.chests; break;
            case "Tattoo": resId = R.string.tattoo; break;
            case "Choker": resId = R.string.choker; break;
            case "Masquerade Ball": resId = R.string.masqueradeBall; break;
            case "Hot": resId = R.string.hot; break;
            case "Children's Day": resId = R.string.childrensDay; break;
            case "Family": resId = R.string.family; break;
            case "Fashion": resId = R.string.fashion; break;
            case "Frame": resId = R.string.frame; break;
            case "Life": resId = R.string.life; break;
            case "Love": resId = R.string.love; break;
            case "Mother's Day": resId = R.string.mothersDay; break;
            case "Father's Day": resId = R.string.fathersDay; break;
            case "Spring": resId = R.string.spring; break;
            case "Story": resId = R.string.story; break;
            case "Travel": resId = R.string.travel; break;
            case "Baby": resId = R.string.baby; break;
            case "India": resId = R.string.india; break;
            case "Japan": resId = R.string.japan; break;
            case "Mexico": resId = R.string.mexico; break;
            case "Brazil": resId = R.string.brazil; break;
            case "Thanksgiving": resId = R.string.thanksgiving; break;
            case "New Year": resId = R.string.newYear; break;
            case "Simple": resId = R.string.simple; break;
            case "Dazzle": resId = R.string.dazzle; break;
            case "Polaroid": resId = R.string.polaroid; break;
            case "Graffiti": resId = R.string.graffiti; break;
            case "Normal": resId = R.string.normal; break;

            // Unknown tags come back exactly as passed, and the Context is not used on this path.
            default:
                return englishTag;
        }
        // Resolves the id against this Context's current configuration, so the returned text
        // follows the active locale.
        return context.getString(resId);
    }
}
