/*
 * Holds app-wide interstitial and banner ad state in a companion object. initManager must run
 * first, as ModApp does in onCreate, because it creates the InterstitialAd and request that
 * showInterstitial uses. After each close, the listener reloads the ad and runs the callback
 * stored by the latest showInterstitial call. showInterstitial keeps a timestamp under "d" in the
 * "PF" preferences and shows at most one ad per 60 seconds; otherwise it runs the callback at
 * once. loadBanner works independently.
 */
package com.mc.modsmc

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import java.util.concurrent.atomic.AtomicReference
import org.joda.time.DateTime
import org.joda.time.Seconds

class ExtraAdsManager {
    companion object {
        val app = AtomicReference<Application>()
        val interistial_admob = AtomicReference<String>()
        lateinit var interstitialAd: InterstitialAd
        lateinit var  request: AdRequest
        /**
         * Callback run when the shown ad closes; leaving the app through the ad replaces it with a
         * no-op.
         */
        lateinit var onClose:()->Unit

    public  fun initManager(app:Application, interistial_admob:String, interistial_facebook:String?, admob_id:String? ){
        this.app.set(app)
        this.interistial_admob.set(interistial_admob)
         interstitialAd= InterstitialAd(this.app.get())
        interstitialAd.adUnitId=interistial_admob
         request = AdRequest.Builder().build()
        interstitialAd.adListener = (object : AdListener() {
            override fun onAdClosed() {
                Log.d("Ads","Ads close")

                // The ad reloads before the callback runs, so a later call can find an ad ready.
                interstitialAd.loadAd(request)
                onClose.invoke()
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                onClose={}
                Log.d("Ads","Ads left application")

            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Log.d("admob","Admob Interistial loaded")

            }
        })
        interstitialAd.loadAd(request)
        }

     fun showInterstitial( action_close: () -> Unit) {

        // Stored before any branch so that the ad listener can invoke it when the shown ad closes.
        onClose=action_close
        val pf = app.get().getSharedPreferences("PF", Context.MODE_PRIVATE)
        val date= pf.getLong("d",0).toInt()
        // 0 is the preference default, meaning no ad time has been recorded yet.
        if (date==0){
            pf.edit().putLong("d",(DateTime().millis)).commit()
            if(interstitialAd.isLoaded) {
                Log.d("AdMob", "Admob Interistial showed")

                interstitialAd.show()
            }else{

                interstitialAd.loadAd(request)
                // With no ad ready, a load starts and the caller continues at once instead of
                // waiting.
                action_close.invoke()
            }
        }else{
           // Example: a stored time 45 s ago gives sec=45, so only the callback runs; at 75 s the
           // ad is shown and the time is reset.
           val sec=Seconds.secondsBetween(DateTime(pf.getLong("d",0)),DateTime()).seconds

            if (sec>=60){
                pf.edit().putLong("d",(DateTime().millis)).commit()
                if(interstitialAd.isLoaded) {
                    Log.d("AdMob", "Admob Interistial showed")

                    interstitialAd.show()
                }else{

                    interstitialAd.loadAd(request)
                    action_close.invoke()

                }
            }else{
                action_close.invoke()

            }
        }



    }
     fun  loadBanner(banner: AdView){
         val rq = AdRequest.Builder().build()
         banner.loadAd(rq)
         // The banner appears when an ad loads and is removed from layout when loading fails.
         banner.adListener = (object : AdListener() {
             override fun onAdLoaded() {
                 super.onAdLoaded()
                 banner.visibility = View.VISIBLE
             }

             override fun onAdFailedToLoad(errorCode: Int) {
                 super.onAdFailedToLoad(errorCode)
                 banner.visibility = View.GONE

             }
         }
                 )
     }

    }

}
