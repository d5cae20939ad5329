/*
 * Lists each font name with a sample text drawn in that font, for a font picker. Each row is
 * inflated from list_layout. Its text is set to the shared AppHelper.fonttxt string, and its
 * typeface comes from the FontProvider by the row's name, so the provider's cached typefaces are
 * reused across rows.
 */
package com.melbelia.background.erasor.FontStylle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melbelia.background.erasor.JavaClasses.AppHelper;
import com.melbelia.background.erasor.R;

import java.util.List;

public class FontsAdapter extends ArrayAdapter<String> {
    private Activity context;
    private final FontProvider fontProvider;
    private List<String> fontNames = null;
    private final LayoutInflater inflater;

    public FontsAdapter(Activity context, List<String> fontNames, FontProvider fontProvider) {
        super(context, R.layout.list_layout, fontNames);
        this.context = context;
        this.fontNames = fontNames;
        this.inflater = LayoutInflater.from(context);
        this.fontProvider = fontProvider;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View rowView = this.context.getLayoutInflater().inflate(R.layout.list_layout, null, true);
        TextView textView = rowView.findViewById(R.id.textViewName);
        // getItem reads from the list passed to super, which is the same list kept in fontNames.
        String name = getItem(position);
        textView.setTypeface(this.fontProvider.getTypeface(name));
        textView.setText(AppHelper.fonttxt);
        return rowView;
    }
}
