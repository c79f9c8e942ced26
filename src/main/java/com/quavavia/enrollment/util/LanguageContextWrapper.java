/*
 * Produces a context whose resources follow a chosen language. wrap switches the configuration to
 * the requested locale when it differs from the current one. Every wrapper routes view inflation
 * through ViewPump and hands out its resources wrapped in MaxResources.
 */
package com.quavavia.enrollment.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.quavavia.enrollment.api.strings.MaxResources;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

public class LanguageContextWrapper extends ContextWrapper {

    public LanguageContextWrapper(Context base) {
        super(ViewPumpContextWrapper.wrap(base));
    }

    public static ContextWrapper wrap(Context context, String localeCode) {
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = getSystemLocale(config);
        // For example, "es" while the first configured locale is English sets the default locale,
        // rewrites the configuration and builds a new context from it. A matching or empty code
        // keeps the original context.
        if (!localeCode.equals("") && !sysLocale.getLanguage().equals(localeCode)) {
            Locale locale = new Locale(localeCode);
            Locale.setDefault(locale);
            setSystemLocale(config, locale);
            context = context.createConfigurationContext(config);
        }
        return new LanguageContextWrapper(context);
    }

    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    public static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

    @Override
    public Resources getResources() {
        return new MaxResources(super.getResources());
    }
}
