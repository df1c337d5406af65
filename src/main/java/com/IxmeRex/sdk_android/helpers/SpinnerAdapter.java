/*
 * Adapts a list of IItem values for a Spinner, drawing both the selected view and the dropdown
 * rows with one builder that shows each item's getValue text. The adapter keeps the list it was
 * given, so count and items always reflect that list's current contents.
 */
package com.IxmeRex.sdk_android.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.IxmeRex.sdk_android.models.interfaces.IItem;

import java.util.ArrayList;

public class SpinnerAdapter<T extends IItem> extends ArrayAdapter<T> {

    private final ArrayList<T> localDataSet;

    public SpinnerAdapter(Context context, int textViewResourceId, ArrayList<T> objects) {
        super(context, textViewResourceId, objects);
        localDataSet = objects;
    }

    @Override
    public int getCount() {
        return localDataSet.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public T getItem(int position) {
        return localDataSet.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    // Always inflates a fresh row showing the item's value
    private View getCustomView(int position, ViewGroup parent) {
        T item = getItem(position);
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        TextView textView = view.findViewById(android.R.id.text1);
        // A null item shows as an empty string, while a null getValue result is formatted by %s as
        // the text "null".
        textView.setText(String.format("%s", item != null ? item.getValue() : ""));
        return view;
    }
}
