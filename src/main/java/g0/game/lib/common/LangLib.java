/*
 * Applies a saved language code to an activity's resources and maps the current locale back to a
 * position in R.array.LanguageCodes. LanguageInit reads the code from shared preferences named by
 * the application's AppID. GetLangIdx and GetResLangCode read the live configuration. All three go
 * through GetLocale to turn a code into a Locale.
 */
package g0.game.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

import java.util.Locale;

//介面語言: Dlg_Settings 存下的語言代碼 (R.array.LanguageCodes) 套用到 resources
public class LangLib {

    //套用已儲存的語言, 沒有選過時用系統語言
    public static void LanguageInit(Activity act) {
        GlobalVariable gv = (GlobalVariable) act.getApplication();
        String LangCode = act.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE)
                .getString(MyActivity.PREF_LANGUAGE, "");
        if (LangCode.isEmpty()) return;

        Resources res = act.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(GetLocale(LangCode));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    //目前語言在 LanguageCodes 的序號, 沒有時為 -1
    public static int GetLangIdx(Context ctx) {
        Locale cur = ctx.getResources().getConfiguration().locale;
        String[] aryLangCodes = ctx.getResources().getStringArray(R.array.LanguageCodes);
        for (int i = 0; i < aryLangCodes.length; i++) {
            Locale locale = GetLocale(aryLangCodes[i]);
            // Country is compared only when the code names one, so "en" matches both en-US and
            // en-GB; the first matching entry in array order wins.
            if (locale.getLanguage().equals(cur.getLanguage())
                    && (locale.getCountry().isEmpty() || locale.getCountry().equals(cur.getCountry())))
                return i;
        }
        return -1;
    }

    //使用中的語言代碼
    public static String GetResLangCode(Context ctx) {
        int idx = GetLangIdx(ctx);
        if (idx >= 0) return ctx.getResources().getStringArray(R.array.LanguageCodes)[idx];
        // The fallback is the bare language of the current locale, which need not be in
        // LanguageCodes.
        return ctx.getResources().getConfiguration().locale.getLanguage();
    }

    //語言代碼轉 Locale: tw/cn 為繁/簡中文, 其餘如 en, es, zh-TW
    static Locale GetLocale(String LangCode) {
        if (LangCode.equals("tw")) return Locale.TRADITIONAL_CHINESE;
        if (LangCode.equals("cn")) return Locale.SIMPLIFIED_CHINESE;
        // Underscores become hyphens, so "zh_TW" is read as language zh with country TW.
        return Locale.forLanguageTag(LangCode.replace('_', '-'));
    }
}
