package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrimex.android.R;
import com.solrimex.android.model.SpeciesItems;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of filling a form: the animal species of the organisation; the choice goes on to
 * the location step with the form's extras.
 */
public class SelectSpeciesActivity extends BaseNavigationActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_species;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.form_select_species);
        List<SpeciesItems> species = manager.getAllSpecies(appPreference.getBusinessId());
        List<String> names = new ArrayList<>();
        for (SpeciesItems item : species)
            names.add(item.getName());
        ListView list = findViewById(R.id.species_list);
        list.setEmptyView(findViewById(R.id.species_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, FormLocationActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("species", species.get(position));
            startActivity(intent);
            finish();
        });
    }
}
