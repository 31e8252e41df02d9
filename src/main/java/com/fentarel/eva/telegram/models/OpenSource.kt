/*
 * Holds a name and description, copied at construction into mutable nullable properties.
 */
package com.fentarel.eva.telegram.models

class OpenSource(name: String, description: String) {

    var name: String? = null
    var description: String? = null

    init {
        this.name = name
        this.description = description
    }

}
