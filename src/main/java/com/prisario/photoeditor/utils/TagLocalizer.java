package com.prisario.photoeditor.utils;

import android.content.Context;

import app.res.StringIds;

/**
 * Maps the fixed set of English tag names to localized string resources; anything not listed
 * passes through unchanged.
 */
public class TagLocalizer {

    /**
     * 将英文标签名转换为本地化字符串，未知标签原样返回
     */
    public static String localizeTag(Context context, String englishTag) {
        int resId;
        // The match is exact and case-sensitive, so spaces, apostrophes and "#" must equal the
        // incoming tag character for character. A null tag throws NullPointerException here,
        // before any lookup.
        switch (englishTag) {
            case "Tags": resId = StringIds.tags; break;
            case "Weather": resId = StringIds.weather; break;
            // Both tag spellings share one resource, so they display identically.
            case "Cat": case "Cat 2": resId = StringIds.cat; break;
            case "Cute": resId = StringIds.cute; break;
            case "Raindrop": resId = StringIds.raindrop; break;
            case "Cloud": resId = StringIds.cloud; break;
            case "Flower": resId = StringIds.flower; break;
            case "Dreamy": resId = StringIds.dreamy; break;
            case "Animal Print": resId = StringIds.animalPrint; break;
            case "Gradient": resId = StringIds.gradient; break;
            case "Flash": resId = StringIds.flash; break;
            case "Cartoon": resId = StringIds.cartoon; break;

            case "Holo": resId = StringIds.holo; break;
            case "Cloth Pattern": resId = StringIds.clothPattern; break;
            case "Emoji": resId = StringIds.emoji; break;
            case "Geometric Collage": resId = StringIds.geometricCollage; break;
            case "Retro Dots": resId = StringIds.retroDots; break;
            case "Paper": resId = StringIds.paper; break;
            case "Metallic Feel": resId = StringIds.metallicFeel; break;
            case "Macaroon": resId = StringIds.macaroon; break;
            case "Memphis": resId = StringIds.memphis; break;
            case "Painting": resId = StringIds.painting; break;
            case "Texture": resId = StringIds.texture; break;
            case "Marble": resId = StringIds.marble; break;
            case "Graphics": resId = StringIds.graphics; break;
            case "Shining": resId = StringIds.shining; break;
            case "Festival": resId = StringIds.festival; break;
            case "Love Story": resId = StringIds.loveStory; break;
            case "Winter Holiday": resId = StringIds.winterHoliday; break;
            case "Color Cartoon": resId = StringIds.colorCartoon; break;
            case "Birthday": resId = StringIds.birthday; break;
            case "Jewellery Box": resId = StringIds.jewelleryBox; break;
            case "Neon": resId = StringIds.neon; break;
            case "Happy Valentine's Day": resId = StringIds.happyValentinesDay; break;
            case "Heart": resId = StringIds.heart; break;
            case "I Love U": resId = StringIds.iLoveU; break;
            case "Love Diary": resId = StringIds.loveDiary; break;
            case "Love Latter": resId = StringIds.loveLatter; break;
            case "True Love": resId = StringIds.trueLove; break;
            case "Valentine's Day": resId = StringIds.valentinesDay; break;
            case "Colorful World": resId = StringIds.colorfulWorld; break;
            case "Comic Face": resId = StringIds.comicFace; break;
            case "Confession": resId = StringIds.confession; break;
            case "Delicious Food": resId = StringIds.deliciousFood; break;
            // This is a separate key from "Emoji" and resolves to its own resource.
            case "Emoji #2": resId = StringIds.emoji2; break;
            case "Fireworks Show": resId = StringIds.fireworksShow; break;
            case "Happy Day": resId = StringIds.happyDay; break;
            case "Line": resId = StringIds.line; break;
            case "Afternoon Tea": resId = StringIds.afternoonTea; break;
            case "Spring Prelude": resId = StringIds.springPrelude; break;
            case "Cute Expression": resId = StringIds.cuteExpression; break;
            case "Halloween": resId = StringIds.halloween; break;
            // Plain and "Happy" variants are distinct labels, like "New Year" and "Happy New
            // Year"; each needs its own case.
            case "Happy Halloween": resId = StringIds.happyHalloween; break;
            case "Trick Treat": resId = StringIds.trickTreat; break;
            case "Mood": resId = StringIds.mood; break;
            case "Accessories": resId = StringIds.accessories; break;
            case "Kitten": resId = StringIds.kitten; break;
            case "Summer": resId = StringIds.summer; break;
            case "Panda": resId = StringIds.panda; break;
            case "Animal Family": resId = StringIds.animalFamily; break;
            case "Sunny Doll": resId = StringIds.sunnyDoll; break;
            case "Christmas": resId = StringIds.christmas; break;
            case "Christmas Gifts": resId = StringIds.christmasGifts; break;
            case "Happy New Year": resId = StringIds.happyNewYear; break;
            case "Recent": resId = StringIds.recent; break;
            case "Animation": resId = StringIds.animation; break;
            case "Animal": resId = StringIds.animal; break;
            case "Celebration": resId = StringIds.celebration; break;
            case "Food": resId = StringIds.food; break;
            case "Fruit": resId = StringIds.fruit; break;
            case "Other": resId = StringIds.other; break;
            case "Hairstyle": resId = StringIds.hairstyle; break;
            case "Abs": resId = StringIds.abs; break;
            case "Beard": resId = StringIds.beard; break;
            case "Chests": resId = StringIds.chests; break;
            case "Tattoo": resId = StringIds.tattoo; break;
            case "Choker": resId = StringIds.choker; break;
            case "Masquerade Ball": resId = StringIds.masqueradeBall; break;
            case "Hot": resId = StringIds.hot; break;
            case "Children's Day": resId = StringIds.childrensDay; break;
            case "Family": resId = StringIds.family; break;
            case "Fashion": resId = StringIds.fashion; break;
            case "Frame": resId = StringIds.frame; break;
            case "Life": resId = StringIds.life; break;
            case "Love": resId = StringIds.love; break;
            case "Mother's Day": resId = StringIds.mothersDay; break;
            case "Father's Day": resId = StringIds.fathersDay; break;
            case "Spring": resId = StringIds.spring; break;
            case "Story": resId = StringIds.story; break;
            case "Travel": resId = StringIds.travel; break;
            case "Baby": resId = StringIds.baby; break;
            case "India": resId = StringIds.india; break;
            case "Japan": resId = StringIds.japan; break;
            case "Mexico": resId = StringIds.mexico; break;
            case "Brazil": resId = StringIds.brazil; break;
            case "Thanksgiving": resId = StringIds.thanksgiving; break;
            case "New Year": resId = StringIds.newYear; break;
            case "Simple": resId = StringIds.simple; break;
            case "Dazzle": resId = StringIds.dazzle; break;
            case "Polaroid": resId = StringIds.polaroid; break;
            case "Graffiti": resId = StringIds.graffiti; break;
            case "Normal": resId = StringIds.normal; break;

            // Unknown tags come back as the same English text. The context is not touched on this
            // path, so a new tag shows untranslated until it gets a case here.
            default:
                return englishTag;
        }
        // Every case assigns resId before breaking and the default returns early, so resId is
        // always set by this point. The text follows the locale of the given context.
        return context.getString(resId);
    }
}
