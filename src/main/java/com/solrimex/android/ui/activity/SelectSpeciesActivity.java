package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrimex.android.R;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.SpeciesItems;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of filling a form: the animal species of the organisation that the form is limited
 * to (all when it has no FormSpecies rows); the choice goes on to the location step with the
 * form's extras or, with no form (the home's Catching), to the catching forms of the species.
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
        Form form = getIntent().getParcelableExtra("form");
        List<SpeciesItems> species = new ArrayList<>();
        for (SpeciesItems item : manager.getAllSpecies(appPreference.getBusinessId()))
            if (form == null || offers(item, form))
                species.add(item);
        List<String> names = new ArrayList<>();
        for (SpeciesItems item : species)
            names.add(item.getName());
        ListView list = findViewById(R.id.species_list);
        list.setEmptyView(findViewById(R.id.species_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, form == null ? CatchingFormsActivity.class : FormLocationActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("species", species.get(position));
            startActivity(intent);
            finish();
        });
    }

    /** Whether the form is limited to this species or to none (the FormSpecies rule of getSimpleForms). */
    private boolean offers(SpeciesItems item, Form form) {
        // moduleId 0 leaves no module out
        for (Form limited : manager.getSimpleForms(item.getId(), appPreference.getCurrentProject(), 0))
            if (limited.getId() == form.getId())
                return true;
        return false;
    }
}
