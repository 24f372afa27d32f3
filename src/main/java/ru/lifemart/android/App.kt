/*
 * Builds the app's Dagger graph once, as the Application is created; flows read it from here.
 */
package ru.lifemart.android

import android.app.Application
import component.AppComponent
import component.DaggerAppComponent

class App : Application() {

    val appComponent: AppComponent = DaggerAppComponent.create()
}
