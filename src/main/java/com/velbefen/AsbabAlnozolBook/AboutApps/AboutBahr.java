/*
 * Shows an about screen for another app and opens that app's store page from its download button.
 * The GooglePlay string resource picks the store twice, once for the button image and again on
 * each click for the link, so the image and the link match.
 */
package com.velbefen.AsbabAlnozolBook.AboutApps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velbefen.AsbabAlnozolBook.R;

/**
 * About screen for com.velbefen.BahrAldomo3Book, with one button that opens its store listing.
 */
public class AboutBahr extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_bahr);

        Button download = findViewById(R.id.btn_download);

        // Only the exact text "True" picks Google Play. "true" or any other value selects the
        // other store's image, and the click listener then uses the appmarket link.
        if(getString(R.string.GooglePlay).equals("True")) download.setBackgroundResource(R.drawable.download_google_play);
        else
            download.setBackgroundResource(R.drawable.download_app_gallery);

        download.setOnClickListener(v -> {

            if(getString(R.string.GooglePlay).equals("True")){

                try {

                    // The market: scheme needs an installed store app to handle it. Without one,
                    // startActivity throws ActivityNotFoundException, and the catch opens the
                    // play.google.com web page instead.
                    startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velbefen.BahrAldomo3Book")));
                }
                catch (ActivityNotFoundException ex)  {

                    startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.velbefen.BahrAldomo3Book")));
                }
            }
            else
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=com.velbefen.BahrAldomo3Book")));
        });

        // Forces a right-to-left layout whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        TextView titleView = findViewById(R.id.textTitle);
        TextView engTitleView = findViewById(R.id.textEngTitle);

        // Both fonts load from the assets folder by path, so renaming a font file there means
        // changing the path here too.
        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/israr.otf");
        Typeface engTitleFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        titleView.setTypeface(titleFont);
        engTitleView.setTypeface(engTitleFont);

        // setStatusBarColor exists only from API 21, and the color takes effect only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
