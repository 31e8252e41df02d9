/*
 * Holds one sticker listing as plain strings: name, link, category, image, author, ad, home,
 * language and an animated marker. Where Bot and Channel have a description, this class has an
 * author. The empty constructor leaves every field null, and each getter returns its field as
 * stored.
 */
package com.fentarel.eva.telegram.models;

/**
 * This is sticker model class
 */

public class Sticker {
    public String stickerName;
    public String stickerLink;
    public String stickerCategory;
    public String stickerImage;
    public String stickerAuthor;
    public String stickerAd;
    public String stickerHome;
    public String stickerLanguage;
    /**
     * Stored as a String, not a boolean; getStickerAnimated returns it as stored, so callers must
     * interpret its value themselves.
     */
    public String stickerAnimated;

    public Sticker() {

    }

    /**
     * Nine positional String arguments, with animated last. All share one type, so a misordered
     * call compiles without error.
     */
    public Sticker(String stickerName, String stickerLink, String stickerCategory, String stickerImage, String stickerAuthor, String stickerAd, String stickerHome, String stickerLanguage, String stickerAnimated) {
        this.stickerName = stickerName;
        this.stickerLink = stickerLink;
        this.stickerCategory = stickerCategory;
        this.stickerImage = stickerImage;
        this.stickerAuthor = stickerAuthor;
        this.stickerAd = stickerAd;
        this.stickerHome = stickerHome;
        this.stickerLanguage = stickerLanguage;
        this.stickerAnimated = stickerAnimated;
        }

    public String getStickerAd() {
        return stickerAd;
    }

    public String getStickerAnimated() {
        return stickerAnimated;
    }

    public String getStickerAuthor() {
        return stickerAuthor;
    }

    public String getStickerCategory() {
        return stickerCategory;
    }

    public String getStickerHome() {
        return stickerHome;
    }

    public String getStickerImage() {
        return stickerImage;
    }

    public String getStickerLanguage() {
        return stickerLanguage;
    }

    public String getStickerLink() {
        return stickerLink;
    }

    public String getStickerName() {
        return stickerName;
    }

}
