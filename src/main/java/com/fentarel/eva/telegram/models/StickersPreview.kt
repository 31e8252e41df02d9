/*
 * Holds sticker preview fields. Only id_main, image and imageLink are set by a constructor.
 */
package com.fentarel.eva.telegram.models

class StickersPreview {

    internal var name: String? = null
    internal var image: String? = null
    internal var imageLink: String? = null
    internal var id_main: Int = 0
    internal var thumbnail: Int = 0

    constructor(id: Int, image: String, imageLink: String) {
        id_main = id
        this.image = image
        this.imageLink = imageLink
    }

    /**
     * Delegates to the primary constructor, leaving name null and thumbnail 0.
     */
    constructor() : this(0, "Random", "Random")

    // Public accessor alongside the module-internal property getter
    fun getImage(): String? {
        return image
    }

}
