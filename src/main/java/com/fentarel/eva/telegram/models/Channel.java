/*
 * Holds one channel listing as plain strings: name, link, category, image, description, home, ad
 * and language. The empty constructor leaves every field null. The full constructor takes the
 * values in field order, and each getter returns its field as stored.
 */
package com.fentarel.eva.telegram.models;

/**
 * This is channel model class
 */

public class Channel {
    public String channelName;
    public String channelLink;
    public String channelCategory;
    public String channelImage;
    public String channelDescription;
    public String channelHome;
    public String channelAd;
    public String channelLanguage;

    public Channel() {

    }

    /**
     * Unlike Bot, home comes before ad here. All arguments are Strings matched by position, so a
     * call written in Bot's order compiles but swaps those two values.
     */
    public Channel(String channelName, String channelLink, String channelCategory, String channelImage, String channelDescription, String channelHome, String channelAd, String channelLanguage) {
        this.channelName = channelName;
        this.channelLink = channelLink;
        this.channelCategory = channelCategory;
        this.channelImage = channelImage;
        this.channelDescription = channelDescription;
        this.channelHome = channelHome;
        this.channelAd = channelAd;
        this.channelLanguage = channelLanguage;
    }

    public String getChannelAd() {
        return channelAd;
    }

    public String getChannelCategory() {
        return channelCategory;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public String getChannelHome() {
        return channelHome;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public String getChannelLanguage() {
        return channelLanguage;
    }

    public String getChannelLink() {
        return channelLink;
    }

    public String getChannelName() {
        return channelName;
    }
}
