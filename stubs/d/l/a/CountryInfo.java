// Stand-in for the country picker library (not the real library): countries from the platform's locale data.
package d.l.a;

import com.callara.livecall.saxvideocall.livetalk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryInfo {
    public String countryCode;
    public String name;
    public int flagResId = R.drawable.flag_placeholder;

    public static List<CountryInfo> getAll() {
        List<CountryInfo> all = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            CountryInfo info = new CountryInfo();
            info.countryCode = code;
            info.name = new Locale("", code).getDisplayCountry();
            all.add(info);
        }
        Collections.sort(all, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return all;
    }
}
