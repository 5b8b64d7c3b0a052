/*
 * Application startup hooks. attachBaseContext also receives the Context as its own argument.
 */
package cn.elrero.gamesdk.base.internal

import android.app.Application
import android.content.Context

interface IApplication {

    fun attachBaseContext(application: Application, context: Context)

    fun initApplication(application: Application)
}
