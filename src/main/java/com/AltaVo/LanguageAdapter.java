/*
 * Spinner adapter that lets ArrayAdapter build each row from R.layout.language, with the item's
 * toString in R.id.text. It then puts the item's flag drawable into R.id.image. The closed view
 * and the drop-down rows follow the same steps, and every item must be a LanguageItem or the cast
 * fails.
 */
package com.AltaVo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public final class LanguageAdapter extends ArrayAdapter {

    private int imageViewId = R.id.image;

    public LanguageAdapter(Context context) {
        super(context, R.layout.language, R.id.text);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = null;
        // For an out-of-range position the base call throws, the exception is only logged, and
        // null is returned.
        try {
            row = super.getDropDownView(position, convertView, parent);
            LanguageItem item = (LanguageItem) this.getItem(position);
            ImageView imageView = (ImageView) row.findViewById(this.imageViewId);
            imageView.setImageResource(item.getFlagResId());
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        // Same steps as the drop-down row: a stale position is logged and yields null rather than
        // crashing the spinner.
        try {
            row = super.getView(position, convertView, parent);
            LanguageItem item = (LanguageItem) this.getItem(position);
            ImageView imageView = (ImageView) row.findViewById(this.imageViewId);
            imageView.setImageResource(item.getFlagResId());
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return row;
    }
}
