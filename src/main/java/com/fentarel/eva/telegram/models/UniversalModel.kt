/*
 * Holds nine read-only string fields describing one item, each assigned once in init from the
 * matching constructor parameter.
 */
package com.fentarel.eva.telegram.models

class UniversalModel(name: String, link: String, category: String, image: String, description: String, home: String, ad: String, language: String, animated: String) {

    /**
     * Typed String? though each is set from a non-null String parameter. Vals without initializers
     * must be assigned in init.
     */
    val name: String?
    val link: String?
    val category: String?
    val image: String?
    val description: String?
    val home: String?
    val ad: String?
    val language: String?
    val animated: String?

    init {
        this.name = name
        this.link = link
        this.category = category
        this.image = image
        this.description = description
        this.home = home
        this.ad = ad
        this.language = language
        this.animated = animated
    }
}
