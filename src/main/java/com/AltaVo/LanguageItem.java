/*
 * Wraps a Locale for the language spinner. It picks a flag drawable once from the locale's ISO3
 * codes, and it displays and sorts by the locale's display name.
 */
package com.AltaVo;

import java.util.Locale;

public final class LanguageItem implements Comparable {

    private Locale locale;
    private int flagResId;

    public LanguageItem(Locale locale) {
        this.locale = locale;
        // getISO3Language and getISO3Country throw MissingResourceException for codes with no
        // three-letter form, which aborts construction.
        String lang = this.locale.getISO3Language(); 
        String country = this.locale.getISO3Country(); 
                
       // English in the USA gets en_us and English with any other country gets en_uk; German,
       // Spanish, French and Italian map by language alone, and the rest get unknown. For example,
       // Locale("en","CA") gives "eng" with "CAN", so it gets en_uk.
       if ("eng".equals(lang)) {
            if ("USA".equals(country)) {
                flagResId = R.drawable.en_us;
            } else {
                flagResId = R.drawable.en_uk;
            }
        }
        else
            if ("deu".equals(lang)) {
                flagResId = R.drawable.deu;
            }
        else  if ("spa".equals(lang)) {
                flagResId = R.drawable.spa;
            }
        else  if ("fra".equals(lang)) {
                flagResId = R.drawable.fra;
            }
        else  if ("ita".equals(lang)) {
                flagResId = R.drawable.ita;
            }else
            {
            	 flagResId=R.drawable.unknown;}
        }

    public int getFlagResId() {
        return flagResId;
    }

    public Locale getLocale()
    {
        return this.locale;
    }

    /**
     * Comparing with a non-LanguageItem throws ClassCastException, and the order follows display
     * names, which change with the device's default locale.
     */
    public int compareTo(Object object) {
        LanguageItem item = (LanguageItem) object;
        return this.toString().compareTo(item.toString());
    }

    @Override
    public String toString() {
        return locale.getDisplayName();
    }
}
