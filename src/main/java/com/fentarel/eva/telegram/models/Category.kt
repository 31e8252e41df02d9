/*
 * Holds a category's name, image and firebase strings, copied from the constructor into mutable
 * nullable properties.
 */
package com.fentarel.eva.telegram.models

class Category(name: String, image: String, firebase: String) {

    var categoryName: String? = null
    var categoryImage: String? = null
    var categoryFirebase: String? = null

    init {
        categoryName = name
        categoryImage = image
        categoryFirebase = firebase
    }

}
