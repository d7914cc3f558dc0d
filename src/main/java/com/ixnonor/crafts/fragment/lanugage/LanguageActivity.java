/*
 * Builds a single-choice list from a JSON object stored under "appLanguages" and checks the entry
 * saved as "languageset", which defaults to "en". Choosing an entry saves its code and relaunches
 * the app in a cleared task.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import love.learn.sex.app.R;

/**
 * Lists the language codes the server gave in "appLanguages" ({"languages": ["en", ...]}), each
 * named in its own language. A choice is stored as "languageset" and the app restarts at its
 * launcher (SplashScreen), which applies it.
 */
public class LanguageActivity extends AppCompatActivity {
    ListView languageList;
    SharedPreferences prefs;
    /**
     * Kept parallel to the adapter's names, so index i in both lists is the same language and a
     * click position maps straight to its code.
     */
    ArrayList<String> codes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        languageList = findViewById(R.id.languageList);

        ArrayList<String> names = new ArrayList<>();
        try {
            // A missing or malformed value throws here. The catch leaves both lists empty, and the
            // screen then shows no languages.
            JSONArray languages = new JSONObject(prefs.getString("appLanguages", "")).getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                String code = languages.getString(i);
                Locale locale = new Locale(code);
                // Each language is named in its own locale; code "fr" gives "français", shown as
                // "Français" once the first letter is uppercased below. An empty name falls back
                // to the code.
                String name = locale.getDisplayLanguage(locale);
                codes.add(code);
                names.add(name.isEmpty() ? code : name.substring(0, 1).toUpperCase(locale) + name.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf gives -1 when the stored code is not in the server's list, and then no row is
        // checked.
        int current = codes.indexOf(prefs.getString("languageset", "en"));
        if (current >= 0) languageList.setItemChecked(current, true);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseLanguage(codes.get(position));
            }
        });
    }

    void chooseLanguage(String code) {
        Log.d("languagechosen", code);
        // apply updates the in-memory preferences at once, so the relaunched app already reads the
        // new code.
        prefs.edit().putString("languageset", code).apply();
        try {
            Intent restart = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // NEW_TASK together with CLEAR_TASK removes this task's activities, so the app starts
            // over from its launcher activity.
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(restart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the relaunch threw, for example with no launch intent, so the screen
        // always closes.
        finish();
    }
}
