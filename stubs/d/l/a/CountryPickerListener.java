// Stand-in for the country picker library (not the real library): told which country was picked.
package d.l.a;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, int flagResId);
}
