/*
 * Starts OneSignal and sets up ExtraAdsManager with the interstitial unit id when the app starts.
 */
package com.mc.modsmc

import android.support.multidex.MultiDexApplication
import com.onesignal.OneSignal

class ModApp : MultiDexApplication(){
    override fun onCreate() {
        super.onCreate()
        OneSignal.startInit(this).init()
        val id=getString(R.string.inter)

        ExtraAdsManager.initManager(this,id, "","")
    }
}
