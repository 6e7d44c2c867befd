package own.appclass;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import uvz.videoeditor.backgroundchanger.videobackgroundchanger.R;

/**
 * The app's entry: sets the ad settings that the editor screens read, then opens the start
 * screen in its place.
 */
public class LauncherActivity extends AppCompatActivity {

    public static AdSettings adSettings;

    public static class AdSettings {
        public String adMobInter;
        public String fbInter;

        public String getAdMobInter() {
            return adMobInter;
        }

        public String getFbInter() {
            return fbInter;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled on every launch before the start screen opens, so screens opened after this find
        // adSettings set from the string resources.
        adSettings = new AdSettings();
        adSettings.adMobInter = getString(R.string.admob_inter);
        adSettings.fbInter = getString(R.string.fb_inter);
        startActivity(new Intent(this, StartActivity.class));
        // Finishing takes the launcher off the back stack, so Back from the start screen does not
        // return here.
        finish();
    }
}
