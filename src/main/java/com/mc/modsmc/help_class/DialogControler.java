/*
 * Builds the app's AlertDialogs on a given Context: a rate prompt, a one-time data-use notice and
 * a promotion dialog driven by an Ad. Outcomes are stored in private SharedPreferences
 * ("apprate"/isRate, "EULA"/show, "myAdClicked"/isClicked), which the is* methods read back, while
 * is_Rate_Show lives only in this object. Each dialog method replaces the shared builder field.
 * setAd must be called before myAd, since the dialog and its positive button read from the stored
 * Ad.
 */
package com.mc.modsmc.help_class;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.mc.modsmc.R;

public class DialogControler {

    Context context;
    /**
     * Set when the rate dialog is cancelled or declined. It is not persisted, so a new controller
     * starts with it false.
     */
    boolean  is_Rate_Show;
    AlertDialog.Builder dialog;
    boolean canShowMyAd = false;
    private Ad ad;


    public boolean isCanShowMyAd() {
        return canShowMyAd;
    }

    public DialogControler(Context context) {

        this.context=context;
    }
    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
        // Copies the Ad's flag at this moment; later changes to the same Ad do not update
        // canShowMyAd.
        setCanShowMyAd(ad.isCanShowMyAd());

    }
    public boolean isRate(){
        return context.getSharedPreferences("apprate",Context.MODE_PRIVATE).getBoolean("isRate",false);
    }
    public boolean isRateShow() {
        return is_Rate_Show;
    }

    @SuppressLint("StringFormatInvalid")
    public void rateApp(){
        String appname=context.getString(R.string.appirator_app_title);
        // Every title and button string is formatted with the app name, and any exception while
        // building or showing the dialog is printed and swallowed.
        try {

            dialog=new AlertDialog.Builder(context);
            dialog.setCancelable(true);
            dialog.setTitle(String.format(context.getString(R.string.rate_title), appname));
            dialog.setMessage(String.format(context.getString(R.string.rate_message),appname));
            dialog.setPositiveButton(String.format(context.getString(R.string.rate),appname),new RateConfirmListener());
            dialog.setNegativeButton(String.format(context.getString(R.string.rate_cancel),appname),new RateCancelListener());
            dialog.setOnCancelListener(new RateDismissListener());
            dialog.show();

        } catch (Exception e) {

            e.printStackTrace();
          }
    }

    /**
     * Cancelling with back or an outside touch counts the same as pressing the decline button.
     */
    class RateDismissListener implements DialogInterface.OnCancelListener{

        @Override
        public void onCancel(DialogInterface dialog) {
            is_Rate_Show=true;
        }
    }

    class RateConfirmListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Records isRate before opening the market URL, which is formatted with this app's
            // package name.
            SharedPreferences preferences=context.getSharedPreferences("apprate",Context.MODE_PRIVATE);
            preferences.edit().putBoolean("isRate",true).apply();
            String app_name=context.getPackageName();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format(context.getString(R.string.appirator_market_url),app_name))));}
    }

    class RateCancelListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            is_Rate_Show=true;
        }
    }
    public void firstLaunch(){
        SharedPreferences preferences=context.getSharedPreferences("EULA",Context.MODE_PRIVATE);
        boolean show_eula=preferences.getBoolean("show",false);
        // Shown until Ok is pressed. The dialog cannot be cancelled, so Ok is the only way to
        // close it and the only path that stores the flag.
        if(!show_eula){
        dialog=new AlertDialog.Builder(context);
        dialog.setTitle("Just so you know...");
        dialog.setMessage("We use device identifiers to personalise content and ads, " +
                "to provide social media features and to analyse our traffic. " +
                "We also share such identifiers and other information from your device with our " +
                "social media, advertising and analytics partners.");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Ok",new EulaOkListener());
        dialog.show();}
   }
    class EulaOkListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {  SharedPreferences preferences=context.getSharedPreferences("EULA",Context.MODE_PRIVATE);

            preferences.edit().putBoolean("show",true).apply();
        }
    }

   public boolean isMyAdClicked(){
       SharedPreferences preferences=context.getSharedPreferences("myAdClicked",Context.MODE_PRIVATE);
       return preferences.getBoolean("isClicked",false);
   }

    public void setCanShowMyAd(boolean canShowMyAd) {
        this.canShowMyAd = canShowMyAd;
    }

    public void myAd(){
        dialog=new AlertDialog.Builder(context);
        dialog.setTitle(ad.getMyAdTitle());
        dialog.setMessage(ad.getMyAdMessage());
        dialog.setPositiveButton("Ok",new MyAdPositiveListener());
        dialog.setNegativeButton("Cancel",new MyAdNegativeListener());
        dialog.show();
    }
    class MyAdPositiveListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            SharedPreferences preferences=context.getSharedPreferences("myAdClicked",Context.MODE_PRIVATE);
            preferences.edit().putBoolean("isClicked",true).apply();
          // A package value takes priority and opens through the market URL format; otherwise a
          // plain URL opens directly, and if both are empty only the click is recorded.
          if(!ad.getMyAdUrl_p().contentEquals("")){
              context.startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse(String.format(context.getString(R.string.appirator_market_url), ad.getMyAdUrl_p()))));

          } else if(!ad.getMyAdUrl().contentEquals("")) {
              context.startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse(ad.getMyAdUrl())));
          }
        }
    }

    class MyAdNegativeListener implements DialogInterface.OnClickListener{

        /**
         * Closes without storing anything, so isMyAdClicked stays false.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
    }
}
