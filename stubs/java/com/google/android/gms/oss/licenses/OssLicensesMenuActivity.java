/*
 * Stand-in for play-services-oss-licenses' OssLicensesMenuActivity, which no registry here serves:
 * the members that the app calls, and a screen that shows the title set with setActivityTitle over
 * the names and licences of the libraries that the app ships with, read from licenses.txt beside
 * this file.
 */
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class OssLicensesMenuActivity extends AppCompatActivity {
    private static String activityTitle;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) {
            setTitle(activityTitle);
        }
        TextView licenses = new TextView(this);
        licenses.setPadding(32, 32, 32, 32);
        try (InputStream in = OssLicensesMenuActivity.class.getResourceAsStream("licenses.txt")) {
            licenses.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            licenses.setText(e.toString());
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(licenses);
        setContentView(scroll);
    }
}
