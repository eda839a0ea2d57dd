// Stand-in for the country picker library (not the real library): a list dialog of all countries.
package d.l.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.List;

public class CountryPickerDialog extends DialogFragment {
    public CountryPickerListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<CountryInfo> all = CountryInfo.getAll();
        String[] names = new String[all.size()];
        for (int i = 0; i < names.length; i++) names[i] = all.get(i).name;
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments() == null ? null : getArguments().getString("dialogTitle"))
                .setItems(names, (d, i) -> {
                    CountryInfo info = all.get(i);
                    if (listener != null) listener.onSelectCountry(info.name, info.countryCode, info.flagResId);
                })
                .create();
    }
}
