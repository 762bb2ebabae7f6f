/*
 * Adapter that shows a list of Form models as single-line text rows, one per form, in the
 * platform's simple_list_item_1 layout. getItem returns the Form itself and getItemId its id, so a
 * selection callback can identify the form directly.
 */
package com.solrimex.android.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrimex.android.model.Form;

import java.util.List;

/**
 * Rows of the form drop-down (pop_up_list): one form name each.
 */
public class CustomAdapter_DropDown extends BaseAdapter {

    private final Context context;
    private final List<Form> forms;

    public CustomAdapter_DropDown(Context context, List<Form> forms) {
        this.context = context;
        this.forms = forms;
    }

    @Override
    public int getCount() {
        return forms.size();
    }

    @Override
    public Form getItem(int position) {
        return forms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return forms.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in; the cast below relies on
        // simple_list_item_1 having a TextView as its root.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(forms.get(position).getName());
        return convertView;
    }
}
