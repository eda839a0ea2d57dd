/*
 * Opens the country picker when the country row is tapped. It keeps the activity and the flag and
 * name views so that each dialog's CountryPickedListener can write the chosen code and update
 * those views.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import d.l.a.CountryPickerDialog;

public class CountryClickListener implements View.OnClickListener {

    public final ChatActivityUserInfo activity;

    public final ImageView flagView;
    public final TextView countryView;

    public CountryClickListener(final ChatActivityUserInfo activity, final ImageView flagView,
                                final TextView countryView) {
        this.activity = activity;
        this.flagView = flagView;
        this.countryView = countryView;
    }

    @Override
    public void onClick(final View v) {
        final CountryPickerDialog dialog = new CountryPickerDialog();
        final Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", "Select Country");
        dialog.setArguments(arguments);
        // A new dialog and listener are made on each tap; the listener keeps its dialog so it can
        // dismiss it after a pick.
        dialog.listener = new CountryPickedListener(this, dialog);
        dialog.show(activity.getSupportFragmentManager(), "COUNTRY_PICKER");
    }
}
