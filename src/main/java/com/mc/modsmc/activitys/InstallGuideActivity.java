/*
 * Shows one of several guide screens, chosen once in onCreate from an integer intent extra. Only
 * the submit screen has behaviour: its button opens an email app with a prefilled subject and a
 * body template to fill in.
 */
package com.mc.modsmc.activitys;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mc.modsmc.R;
import com.mc.modsmc.help_class.Constant;

public class InstallGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "guide_type" extra falls back to GUIDE_MASTER. A value that matches no case
        // leaves the activity with no content view at all.
        int type=getIntent().getIntExtra("guide_type",Constant.GUIDE_MASTER);
        switch (type){
            case Constant.GUIDE_MASTER:
                setContentView(R.layout.guide_master);
                break;
            case Constant.GUIDE_BlOCKLAUNCHER:
                setContentView(R.layout.activity_guide);
                break;
            case Constant.GUIDE_ADDON:
                setContentView(R.layout.guide_addon);
                break;
            case Constant.GUIDE_SUBMIT:
                setContentView(R.layout.activity_submit);
                // Only the submit layout gets wired code; the other guides are static layouts.
                Button button=findViewById(R.id.button_submit);
                button.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {
                        // Subject and body go through Uri.encode so that spaces, colons and
                        // newlines survive inside the mailto query string.
                        StringBuilder uriText= new StringBuilder();
                        uriText.append("mailto:")
                             .append("support@mail.example")
                             .append("?subject=")
                             .append(Uri.encode("Submit work or ask Question"))
                             .append("&body=")
                        .append(Uri.encode("If you submit your work to us, fill in the following fields:\n" +
                                "    1. Title:\n" +
                                "    2. Type: \n" +
                                "    3. Version:\n" +
                                "    4. Creator:\n" +
                                "    5. Description:\n" +
                                "    6. Don't forget attach Screenshot(s) and Work file (.zip)\n"));
                        // ACTION_SENDTO with mailto data reaches email clients rather than every
                        // app that accepts shared text.
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse(uriText.toString()));

                        // When no installed app handles mailto, startActivity throws
                        // ActivityNotFoundException, and the toast reports this instead of the
                        // activity crashing.
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Emails apps not found! Try send email through browser.", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
                break;
        }

    }
}
