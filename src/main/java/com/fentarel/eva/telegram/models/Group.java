/*
 * Holds one group listing as plain strings: name, link, image, description, ad, home and language.
 * Unlike Bot and Channel it has no category. The empty constructor leaves every field null, and
 * each getter returns its field as stored.
 */
package com.fentarel.eva.telegram.models;

/**
 * This is group model class
 */

public class Group {
    public String groupName;
    public String groupLink;
    public String groupImage;
    public String groupDescription;
    public String groupAd;
    public String groupHome;
    public String groupLanguage;

    public Group() {

    }

    /**
     * Takes seven positional String arguments with no category. A swapped pair, such as ad and
     * home, compiles without error.
     */
    public Group(String groupName, String groupLink, String groupImage, String groupDescription, String groupAd, String groupHome, String groupLanguage) {
        this.groupName = groupName;
        this.groupLink = groupLink;
        this.groupImage = groupImage;
        this.groupDescription = groupDescription;
        this.groupAd = groupAd;
        this.groupHome = groupHome;
        this.groupLanguage = groupLanguage;
        }

    public String getGroupAd() {
        return groupAd;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupHome() {
        return groupHome;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public String getGroupLanguage() {
        return groupLanguage;
    }

    public String getGroupLink() {
        return groupLink;
    }

    public String getGroupName() {
        return groupName;
    }
}
