/*
 * Applies a picked country: stores its code in the activity's country field, which
 * SaveClickListener requires to be non-empty, shows its flag and name in the views held by
 * CountryClickListener, and closes the dialog.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import d.l.a.CountryPickerDialog;
import d.l.a.CountryPickerListener;

public class CountryPickedListener implements CountryPickerListener {
    public final CountryClickListener clickListener;
    public final CountryPickerDialog dialog;

    public CountryPickedListener(final CountryClickListener clickListener, final CountryPickerDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onSelectCountry(String name, String code, int flagResId) {
        clickListener.activity.country = code;
        clickListener.flagView.setVisibility(android.view.View.VISIBLE);
        clickListener.flagView.setImageResource(flagResId);
        clickListener.countryView.setText(name);
        dialog.dismiss();
    }
}
