/*
 * Keeps one eagerly built shared instance whose state property can be read from anywhere but set
 * only inside the class.
 */
package com.nornenix

class AppSingleton private constructor() {
    var state: ImagePickerActivity? = null
        private set

    companion object {
        private val instance = AppSingleton()
        fun getInstance(): AppSingleton {
            return instance
        }
    }
}
