/*
 * Holds one bot listing as plain strings: name, link, category, image, description, ad, home and
 * language. The empty constructor leaves every field null. The full constructor takes the values
 * in field order, and each getter returns its field as stored.
 */
package com.fentarel.eva.telegram.models;

/**
 * This is bot model class
 */

public class Bot {
    public String botName;
    public String botLink;
    public String botCategory;
    public String botImage;
    public String botDescription;
    public String botAd;
    public String botHome;
    public String botLanguage;


    public Bot() {

    }

    /**
     * Every argument is a String and is matched by position, so swapping two compiles without
     * error; callers must keep this order, with ad before home.
     */
    public Bot(String botName, String botLink, String botCategory, String botImage, String botDescription, String botAd, String botHome, String botLanguage) {
        this.botName = botName;
        this.botLink = botLink;
        this.botCategory = botCategory;
        this.botImage = botImage;
        this.botDescription = botDescription;
        this.botAd = botAd;
        this.botHome = botHome;
        this.botLanguage = botLanguage;
        }

    public String getBotAd() {
        return botAd;
    }

    public String getBotCategory() {
        return botCategory;
    }

    public String getBotDescription() {
        return botDescription;
    }

    public String getBotHome() {
        return botHome;
    }

    public String getBotImage() {
        return botImage;
    }

    public String getBotLanguage() {
        return botLanguage;
    }

    public String getBotLink() {
        return botLink;
    }

    public String getBotName() {
        return botName;
    }
}
